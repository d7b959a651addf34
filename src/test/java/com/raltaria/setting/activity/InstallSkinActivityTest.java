/*
 * Exercises InstallSkinActivity with skin zips built on the fly. skin() writes a temporary zip,
 * and open() launches the activity with an ACTION_VIEW intent for that file, then polls until the
 * install task shows either its button box or its message box. One test uses a zip with
 * Configure.json, clicks yes, and checks the stored theme, the unpacked files, the broadcast and
 * the relaunch of AppActivity. The other shows that a zip without Configure.json ends on the
 * failure message, and that destroying the activity leaves no receiver registered.
 */
package com.raltaria.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.raltaria.preference.LauncherSP;
import com.raltaria.stubserver.OutsideServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstallSkinActivityTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	/** A skin zip holding shitouSkin/bg.png and, when given, shitouSkin/Configure.json. */
	static File skin(String configure) throws Exception {
		File zip = File.createTempFile("skin", ".stsk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("shitouSkin/bg.png"));
		// A single byte is enough, because the tests only check that bg.png exists after
		// unpacking.
		out.write(1);
		if (configure != null) {
			out.putNextEntry(new ZipEntry("shitouSkin/Configure.json"));
			out.write(configure.getBytes("UTF-8"));
		}
		out.close();
		return zip;
	}

	/** Opens the zip as the system would and waits for the install task's result. */
	static ActivityController<InstallSkinActivity> open(File zip) throws Exception {
		// setup() runs create, start and resume, which sets off the install task.
		ActivityController<InstallSkinActivity> controller = Robolectric.buildActivity(InstallSkinActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip))).setup();
		InstallSkinActivity activity = controller.get();
		// Polls up to 100 times at 100 ms each, about 10 s in all, draining the main looper every
		// round so that the task's result, posted to the main thread, gets applied. Whichever box
		// becomes visible first ends the wait, and callers assert which one it was.
		for (int i = 0; i < 100 && activity.buttonBox.getVisibility() != View.VISIBLE
				&& activity.messageBox.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	@Test
	public void yesAppliesTheUnpackedSkin() throws Exception {
		InstallSkinActivity activity = open(skin(
				"{\"theme_id\":9,\"theme_name\":\"Win8 OS\",\"thumbnail\":\"bg.png\",\"urls\":[{\"value\":\"bg.png\"}]}")).get();
		assertEquals(View.VISIBLE, activity.buttonBox.getVisibility());
		activity.yesButton.performClick();
		// Advances the main looper's clock by 3 s so that delayed steps after the click run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(3, new LauncherSP(activity).getDesktopTheme());
		assertTrue(new File(new LauncherSP(activity).getSkinPath(), "bg.png").exists());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The theme-change broadcast must be the last one sent.
		Intent changed = sent.get(sent.size() - 1);
		assertEquals("com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED", changed.getAction());
		assertEquals(3, changed.getIntExtra("themeId", 0));
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aZipWithoutConfigureShowsTheFailureAndOk() throws Exception {
		ActivityController<InstallSkinActivity> controller = open(skin(null));
		InstallSkinActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.messageBox.getVisibility());
		assertEquals(View.GONE, activity.buttonBox.getVisibility());
		assertEquals("安装失败！", activity.messageInfo.getText().toString());
		// OK must already be selected when the failure message appears.
		assertTrue(activity.okButton.isSelected());
		activity.okButton.performClick();
		// Destroying the activity must unregister the receiver it registered for its
		// broadcastAction, which the last assertion checks.
		controller.destroy();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(activity.broadcastAction)));
	}
}
