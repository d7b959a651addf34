/*
 * Writes files of known sizes under external storage and checks what the cleaner's scan counts.
 * scanned() marks storage as mounted, gets the cleaner, and sets its apk and log lists to null. It
 * then scans, so each scan starts from empty lists.
 */
package com.raltaria.optimize.logit.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageCleanerTest {

	/**
	 * Creates the parent directories and writes size zero bytes, so the file length is exactly
	 * size.
	 */
	static File write(String path, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	StorageCleaner scanned() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageCleaner cleaner = StorageCleaner.getInstance(RuntimeEnvironment.getApplication());
		// Nulling both lists keeps the second scanned() call in the first test from adding to the
		// first scan's results.
		cleaner.apkFiles = null;
		cleaner.logFiles = null;
		cleaner.scanExternalStorage();
		return cleaner;
	}

	/** The app's own resource package stands in for an archive of an installed app. */
	@Test
	public void scanCountsLogsAndInstalledApksOnly() throws Exception {
		write("a/crash.log", 100);
		write("a/applog.txt", 20);
		write("a/notes.txt", 5000);
		write("b/broken.apk", 7000);
		File apk = new File(Environment.getExternalStorageDirectory(), "b/app.apk");
		Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());

		StorageCleaner cleaner = scanned();
		// Only crash.log (100) and applog.txt (20) count among the text files, plus the readable
		// apk: 120 plus its length. notes.txt and the 7000-byte broken.apk are not counted.
		assertEquals(120 + apk.length(), cleaner.totalSize);
		assertEquals(2, cleaner.logFiles.size());
		assertEquals(1, cleaner.apkFiles.size());

		// an archive older than the installed app is counted as well
		Application app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode makes the archive older than the app, and the expected
		// total is unchanged.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		assertEquals(120 + apk.length(), scanned().totalSize);
	}

	@Test
	public void logsAloneAreSomethingToClean() throws Exception {
		write("crash.log", 10);
		assertFalse(scanned().isNothingToClean());
	}
}
