/*
 * Sends toast-triggering intents through the Overlays helper and checks that the AddToastUtil
 * singleton shows the right icon and text for each one, then hides after its delay.
 * Overlays.newProcess() runs first. The first send waits until the text is fully visible and the
 * root layout is in the window list, while later sends are checked at once. The final wait
 * requires at least 4 s to pass before hasStarted turns false.
 */
package com.raltaria.systemUi.logic;

import static com.raltaria.systemUi.logic.Overlays.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.raltaria.shitouui.R;
import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddToastUtilTest {
	static final String TOAST = "raltaria.shitourom.action.TOAST";

	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	static void shows(int icon, String text) {
		// Compares the current text with the resource id the slide-in background was created from,
		// so that events sharing no text still show distinct icons.
		AddToastUtil toast = AddToastUtil.instance;
		assertEquals(text, toast.textView.getText().toString());
		assertEquals(icon, shadowOf(toast.slideInView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void eachEventSlidesInAToastThatHidesAfterItsDelay() throws Exception {
		Overlays.newProcess();
		send(new Intent(TOAST).putExtra("hint_type", 1).putExtra("hint_extra", "俄罗斯方块经典合集版"));
		AddToastUtil toast = AddToastUtil.instance;
		Overlays.waitFor(() -> toast.textView.getVisibility() == View.VISIBLE && toast.textView.getAlpha() == 1);
		assertTrue(Overlays.windowViews().contains(AddToastUtil.rootLayout));
		// The long app name is cut to its first seven characters and an ellipsis, followed by the
		// fixed suffix.
		shows(R.drawable.toast_type_install, "俄罗斯方块经典…安装完成");
		send(new Intent(TOAST).putExtra("hint_type", 5));
		shows(R.drawable.toast_type_update, "亲，有新版本升级哦！");
		send(new Intent("android.bluetooth.device.action.ACL_CONNECTED"));
		shows(R.drawable.toast_type_bluetooth, "蓝牙已连接");
		send(new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
		shows(R.drawable.toast_type_bluetooth, "蓝牙已断开");
		send(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		shows(R.drawable.toast_type_usb, "U盘已插入");
		send(new Intent(Intent.ACTION_MEDIA_EJECT));
		shows(R.drawable.toast_type_usb, "U盘已弹出");

		// The hide delay is measured from the last event: at least 4 s must pass before hasStarted
		// turns false.
		long last = System.currentTimeMillis();
		Overlays.waitFor(() -> !AddToastUtil.hasStarted);
		assertTrue(System.currentTimeMillis() - last >= 4000);
		// Once hidden, the background is cleared and the text is left invisible rather than gone.
		assertNull(toast.slideInView.getBackground());
		assertEquals(View.INVISIBLE, toast.textView.getVisibility());
	}
}
