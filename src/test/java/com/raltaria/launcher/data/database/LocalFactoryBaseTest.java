/*
 * Exercises the database factories on the Robolectric application context. It covers
 * LocalAppFactory lookups by flag and package name, the row limit of the holiday show cache, a Mac
 * home row insert, and the video table after the database file is preset to version 7. Each test
 * builds its own factory on the shared context field.
 */
package com.raltaria.launcher.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.holidayShow.HolidayShowInfoCachFactory;
import com.raltaria.launcher.data.database.theme.mac.ThemeMacHomeFactory;
import com.raltaria.launcher.data.database.video.VideoFactory;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.localApps.VideoInfo;
import com.raltaria.launcher.models.theme.mac.MacHomeItemInfo;
import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalFactoryBaseTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a LocalAppInfo carrying only a package name and a flag, the two columns the lookups
	 * below filter on.
	 */
	static LocalAppInfo app(String packageName, int flag) {
		LocalAppInfo info = new LocalAppInfo();
		info.setPackageName(packageName);
		info.setFlag(flag);
		return info;
	}

	@Test
	public void storedRowsComeBackByColumnInOrderColumnOrder() {
		LocalAppFactory factory = new LocalAppFactory(context);
		factory.add(app("b.game", 1));
		factory.add(app("a.video", 2));
		factory.add(app("c.game", 1));

		// Rows were added as b, a, c. Flag 1 must give b.game and then c.game, and a.video (flag
		// 2) is left out. All three rows still come back from getAll.
		ArrayList<LocalAppInfo> games = factory.getByFlag(1);
		assertEquals("b.game", games.get(0).getPackageName());
		assertEquals("c.game", games.get(1).getPackageName());
		assertEquals(2, factory.getByPackageName("a.video").getFlag());
		assertEquals(3, factory.getAll().size());
	}

	@Test
	public void cacheLimitDropsTheOldestRows() {
		HolidayShowInfoCachFactory factory = new HolidayShowInfoCachFactory(context);
		// Inserts 52 rows with ids 1 to 52. Only 50 may remain, and the first must be id 3, so the
		// two oldest, ids 1 and 2, were dropped.
		for (int id = 1; id <= 52; id++) {
			HolidayShowInfo info = new HolidayShowInfo();
			info.setId(id);
			factory.insert(info);
		}
		ArrayList<HolidayShowInfo> rows = factory.getAll();
		assertEquals(50, rows.size());
		assertEquals(3, rows.get(0).getId());
	}

	@Test
	public void macInsertWritesTheRow() {
		ThemeMacHomeFactory factory = new ThemeMacHomeFactory(context);
		factory.insert(new MacHomeItemInfo(0, "", "com.moretv.player", "Player", 1, "", 3));
		assertNotNull(factory.findByPackageName("com.moretv.player"));
	}

	@Test
	public void upgradeFromVersion7CreatesTheVideoTable() {
		// Creates stone_game.db before the factory does and stamps it version 7. Opening it
		// through VideoFactory then takes the upgrade path from 7. The insert and lookup only
		// succeed if that path created the video table.
		context.openOrCreateDatabase("stone_game.db", 0, null).setVersion(7);
		VideoFactory factory = new VideoFactory(context);
		VideoInfo video = new VideoInfo();
		video.setPackageName("com.video.app");
		factory.insert(video);
		assertNotNull(factory.findByColumn("packageName", "com.video.app"));
	}
}
