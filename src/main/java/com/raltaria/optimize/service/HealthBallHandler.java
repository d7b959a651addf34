package com.raltaria.optimize.service;

import android.os.Handler;
import android.os.Message;

/**
 * Codes: 1 shows the ball with a score (-1 keeps the old one), 2 sets a new score, 3 hides. Show and
 * hide run only if the static visible still agrees when the message arrives.
 */
final class HealthBallHandler extends Handler {

	final HealthBallService service;

	HealthBallHandler(HealthBallService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (HealthBallService.visible) {
				service.showScore((Integer) msg.obj);
			}
			break;
		case 2:
			service.setScoreText((Integer) msg.obj);
			break;
		case 3:
			if (!HealthBallService.visible) {
				service.hideScore();
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
