package com.raltaria.launcher.activity;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.launcher.logit.dowload.DownloadService;
import com.raltaria.model.Js2Java;
import com.raltaria.shitouui.R;
import com.raltaria.stubserver.OutsideServer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Before
	public void start() {
		// both singletons keep the context of the first app that used them
		ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
		ReflectionHelpers.setStaticField(Js2Java.class, "gameDB", null);
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	static ActivityController<DialogActivity> dialogFor(String pkg) {
		Js2Java.launchInstalledApp(pkg);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		// the host gives every new window focus
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().windowFocusChanged(true);
	}

	@Test
	public void yesDownloadsTheAppWithTheStoresChecksumAndTheDownloadClosesTheDialog() throws Exception {
		ActivityController<DialogActivity> controller = dialogFor("com.moretv.android");
		DialogActivity dialog = controller.get();
		dialog.findViewById(R.id.bt_yes).performClick();
		controller.pause().resume(); // the screen goes off and on while it downloads
		waitFor(dialog::isFinishing);

		assertTrue(dialog.isFinishing());
		assertEquals(FileDigest.fileMd5("stubs/outside/files/application/apk/moretv256.apk"),
				new JSONObject(Js2Java.findGameById("20")).getString("md5"));
	}

	@Test
	public void noCloses() {
		DialogActivity dialog = dialogFor("hdpfans.com").get();
		dialog.findViewById(R.id.bt_no).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		// 没装的普通应用：不弹对话框，也不崩溃
		Js2Java.launchInstalledApp("com.example.absent");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutAPackageNameTheArrowKeysAreLeftAlone() {
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		assertFalse(dialog.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
	}
}
