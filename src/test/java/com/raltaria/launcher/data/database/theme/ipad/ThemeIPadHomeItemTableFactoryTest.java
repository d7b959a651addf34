package com.raltaria.launcher.data.database.theme.ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeIPadHomeItemTableFactoryTest {

	ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(RuntimeEnvironment.getApplication());

	IPadAppItemInfo add(String id, String parentId, int page, int sort, int type) {
		IPadAppItemInfo item = new IPadAppItemInfo(id, id, parentId, "pkg." + id, page, 1, sort, type, 0);
		factory.addItem(item);
		return item;
	}

	@Test
	public void removingTheLastItemOfAPagePullsLaterPagesBack() {
		add("a", null, 0, 0, 0);
		add("b", null, 1, 0, 0);
		add("c", null, 2, 0, 0);

		factory.removeByPackageName("pkg.b");

		assertEquals(1, factory.findById("c").getPageIndex());
	}

	@Test
	public void removingAFoldersLastChildRemovesTheFolder() {
		add("a", null, 0, 0, 0);
		add("folder", null, 0, 1, 1);
		add("b", null, 0, 2, 0);
		add("child", "folder", 0, 0, 0);

		factory.removeById("child");

		assertNull(factory.findById("folder"));
		assertEquals(1, factory.findById("b").getSortNum());
	}
}
