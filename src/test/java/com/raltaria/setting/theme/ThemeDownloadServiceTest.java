package com.raltaria.setting.theme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.model.StoragePaths;
import com.raltaria.setting.logit.Java2Js;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeDownloadServiceTest {
	final ByteArrayOutputStream js = new ByteArrayOutputStream();

	Intent theme(int id, String md5) {
		ThemeInfo info = new ThemeInfo();
		info.setId(id);
		info.setUrl("http://download.tvstore.example/theme/macos.stsk");
		info.setPath(md5);
		return new Intent().putExtra("themeInfo", info);
	}

	void waitForJs(String text) throws Exception {
		for (int i = 0; i < 200 && !js.toString().contains(text); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(js.toString(), js.toString().contains(text));
	}

	@Test
	public void downloadsChecksAndInstallsThemeAndReportsAWrongMd5() throws Exception {
		// 其他测试可能清掉了代理设置，这里重新指向替代服务器
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + OutsideServer.start().port);
		Java2Js.getInstance().setActivity(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
		PrintStream out = System.out;
		System.setOut(new PrintStream(js, true));
		try {
			ThemeDownloadService service = Robolectric.buildService(ThemeDownloadService.class).create().get();
			service.onStartCommand(theme(3, FileDigest.fileMd5("stubs/outside/files/theme/macos.stsk")), 0, 1);
			waitForJs("updateDownloadThemeProgress(\"{\\\"theme_id\\\":3,\\\"theme_type\\\":\\\"MacOS\\\",\\\"progress\\\":100,\\\"status\\\":6");
			boolean installed = false;
			for (File dir : new File(StoragePaths.themeDir).listFiles()) {
				installed |= new File(dir, "dock.png").exists();
			}
			assertTrue(installed);

			service.onStartCommand(theme(4, "0123"), 0, 2);
			waitForJs("{\\\"theme_id\\\":4,\\\"progress\\\":0,\\\"status\\\":7}");
		} finally {
			System.setOut(out);
		}
	}
}
