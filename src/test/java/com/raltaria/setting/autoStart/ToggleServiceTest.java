/*
 * Checks that a ToggleService that is already created accepts more components through its static
 * addComponents and applies them to the package manager at once. The service is only created, with
 * no start command. isRuning() must report it live, and a component passed with false must end up
 * disabled.
 */
package com.raltaria.setting.autoStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.raltaria.stubserver.OutsideServer;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ToggleServiceTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Test
	public void aRunningServiceTakesMoreComponentsThroughAddComponents() {
		// Only create() is called, so the running flag checked next must already be set by
		// onCreate.
		ServiceController<ToggleService> service = Robolectric.buildService(ToggleService.class, new Intent()).create();
		assertTrue(ToggleService.isRuning());
		ArrayList<ComponentInfo> list = new ArrayList<ComponentInfo>();
		list.add(new ComponentInfo("com.example.tv", "com.example.tv.Boot", false));
		// The false in this ComponentInfo is what the assertion below expects as
		// COMPONENT_ENABLED_STATE_DISABLED.
		ToggleService.addComponents(list);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				pm.getComponentEnabledSetting(new ComponentName("com.example.tv", "com.example.tv.Boot")));
		service.destroy();
	}
}
