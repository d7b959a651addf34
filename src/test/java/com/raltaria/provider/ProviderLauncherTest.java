/*
 * Writes launcher settings through the content resolver, as another caller would, and reads each
 * one back. read passes the key as the selection and returns that column from the first row, and
 * the update must report one changed row.
 */
package com.raltaria.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderLauncherTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	static String read(ContentResolver resolver, String key) {
		Cursor cursor = resolver.query(ProviderUris.educatUri, null, key, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex(key));
	}

	@Test
	public void anotherCallerWritesAndReadsTheLauncherSettings() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		// Values of different types are written, yet each is read back as a string: false becomes
		// "false" and 4 becomes "4".
		values.put("educate_isNeedShow", false);
		values.put("theme", "video");
		values.put("desktop_theme", 4);
		values.put("skinpath", "/sdcard/shitouOS/Skin/1/");
		assertEquals(1, resolver.update(ProviderUris.educatUri, values, null, null));
		assertEquals("false", read(resolver, "educate_isNeedShow"));
		assertEquals("video", read(resolver, "theme"));
		assertEquals("4", read(resolver, "desktop_theme"));
		assertEquals("/sdcard/shitouOS/Skin/1/", read(resolver, "skinpath"));
	}
}
