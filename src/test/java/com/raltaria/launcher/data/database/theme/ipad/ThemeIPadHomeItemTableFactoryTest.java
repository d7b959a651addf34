/*
 * Checks that ThemeIPadHomeItemTableFactory keeps the iPad home grid compact on removal. Emptying
 * a page pulls every later page back by one. Removing a folder's only child removes the folder and
 * closes its sort gap. The add helper uses each id as the name and "pkg." plus the id as the
 * package, so removal by package name and by id can both be driven.
 */
package com.raltaria.launcher.data.database.theme.ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.stubserver.OutsideServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeIPadHomeItemTableFactoryTest {
	/** before the Application starts, so its address lookup reaches the replacement server */
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(RuntimeEnvironment.getApplication());

	IPadAppItemInfo add(String id, String parentId, int page, int sort, int type) {
		IPadAppItemInfo item = new IPadAppItemInfo(id, id, parentId, "pkg." + id, page, 1, sort, type, 0);
		factory.addItem(item);
		return item;
	}

	@Test
	public void removingTheLastItemOfAPagePullsLaterPagesBack() {
		// Four pages with one item each, at page indexes 0 to 3.
		add("a", null, 0, 0, 0);
		add("b", null, 1, 0, 0);
		add("c", null, 2, 0, 0);
		add("d", null, 3, 0, 0);

		// Removing b empties page 1, so c moves from page 2 to 1. Removing c then empties page 1
		// again, and d, already pulled to 2, moves to 1.
		factory.removeByPackageName("pkg.b");
		assertEquals(1, factory.findById("c").getPageIndex());
		factory.removeById("c");
		assertEquals(1, factory.findById("d").getPageIndex());
	}

	@Test
	public void removingAFoldersLastChildRemovesTheFolder() {
		add("a", null, 0, 0, 0);
		add("folder", null, 0, 1, 1);
		add("b", null, 0, 2, 0);
		// The child names "folder" as its parent. The folder sits at sort 1, between a (0) and b
		// (2).
		add("child", "folder", 0, 0, 0);

		factory.removeById("child");

		assertNull(factory.findById("folder"));
		// With the folder gone, b moves from sort 2 to sort 1.
		assertEquals(1, factory.findById("b").getSortNum());
	}
}
