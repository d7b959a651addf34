package com.raltaria.systemUi.logic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.raltaria.receiver.NetReceiver;
import com.raltaria.systemUi.view.SystemInfoPanel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the overlay tests share. */
public final class Overlays {
	public static final String RESUME = "com.raltaria.shitouUi.ONRESUME";

	/**
	 * Robolectric keeps the app's statics from test to test but gives each test a new Application,
	 * window manager and message queue: the statics that hold the old ones are set as a new process
	 * has them.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		if (AddToastUtil.instance != null) {
			// the old toast's timers still run: what they post now goes nowhere
			AddToastUtil.instance.handler = new Handler(Looper.getMainLooper());
		}
		Object[][] fields = { { SystemInfoOverlay.class, "instance", null }, { SystemInfoOverlay.class, "wm", null },
				{ SystemInfoOverlay.class, "params", null }, { AddSystemInfoUtils.class, "instance", null },
				{ AddSystemInfoUtils.class, "windowManager", null }, { SystemInfoPanel.class, "instance", null },
				{ AddTrafficInfoUtils.class, "instance", null }, { AddTrafficInfoUtils.class, "windowManager", null },
				{ AddToastUtil.class, "instance", null }, { AddToastUtil.class, "windowManager", null },
				{ AddToastUtil.class, "hasStarted", false }, { AddToastUtil.class, "isIdle", true },
				{ NetReceiver.class, "wifiManager", null }, { NetReceiver.class, "connectivityManager", null } };
		for (Object[] f : fields) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
	}

	/** The views the overlays have added to the window manager. */
	public static List<View> windowViews() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** Sends the broadcast as another app would and lets the main looper deliver it. */
	public static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void openApp(String pkg) {
		send(new Intent("com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP").putExtra("pkgName", pkg));
	}

	/** Runs the main looper in step with the clock until done; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("not within 10 s", done.getAsBoolean());
	}
}
