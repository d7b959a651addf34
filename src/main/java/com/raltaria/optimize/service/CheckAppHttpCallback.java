package com.raltaria.optimize.service;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.models.localApps.CheckAppSuper;

/**
 * The server's answer for a package found in neither local table: a game (check type 2) or a video
 * (1) is stored in its local table and starts the optimizer hint; anything else, or a failure, does
 * nothing.
 */
class CheckAppHttpCallback extends ResultCallback<CheckAppSuper> {

	final AboutRunningTasksService service;

	CheckAppHttpCallback(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(CheckAppSuper result) {
		if (result.getCheckType() == 2) {
			service.installedGamesFactory.add(result);
			service.notifyOptimizeStatus(1);
		} else if (result.getCheckType() == 1) {
			service.videoFactory.add(result);
			service.notifyOptimizeStatus(2);
		}
	}

	@Override
	public void onFailure() {
	}
}
