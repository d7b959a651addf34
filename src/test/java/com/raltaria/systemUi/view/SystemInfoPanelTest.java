/*
 * Checks two views. The first test looks at the info panel that desktop theme 1 brings. It feeds
 * fixed memory and storage figures to the shadow ActivityManager and StatFs, then sends the theme
 * and resume broadcasts. It then waits for the panel's target percentages and its line rotation,
 * and checks that the panel hides when another app opens. The second test draws the health ball
 * repeatedly under a German locale and checks the arc of its fill.
 */
package com.raltaria.systemUi.view;

import static com.raltaria.systemUi.logic.Overlays.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.raltaria.optimize.service.AutoCalcuScoreServiceTest;
import com.raltaria.stubserver.OutsideServer;
import com.raltaria.systemUi.logic.Overlays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

/** The panel's CPU reading makes ProcessCleaner, which keeps this ActivityManager for later tests, some with this shadow */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoCalcuScoreServiceTest.MemoryShadow.class)
public class SystemInfoPanelTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	@Test
	public void panelShowsCpuStorageAndMemoryAndRotates() throws Exception {
		Overlays.newProcess();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// With 1000 total and 250 available, memory in use is (1000 - 250) / 1000 = 75 percent,
		// the figure waited for below.
		memory.totalMem = 1000;
		memory.availMem = 250;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The arguments are 100 blocks, 40 free and 40 available, so storage in use is (100 - 40)
		// / 100 = 60 percent.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);
		// the panel belongs to desktop theme 1
		send(new Intent("com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED").putExtra("themeId", 1));
		send(new Intent(Overlays.RESUME));

		SystemInfoPanel panel = SystemInfoPanel.instance;
		assertTrue(Overlays.windowViews().contains(panel));
		Overlays.waitFor(() -> panel.memoryLine.targetPercent == 75 && panel.storageLine.targetPercent == 60);
		// Nothing in the test fixes the CPU figure, so only its 0 to 100 range is checked.
		assertTrue(panel.cpuLine.targetPercent >= 0 && panel.cpuLine.targetPercent <= 100);
		assertEquals("CPU 存储 内存", panel.cpuLine.title + " " + panel.storageLine.title + " " + panel.memoryLine.title);

		// after 5.7 s the middle line (CPU) moves up, the bottom one into the middle
		assertSame(panel.cpuLine, panel.middleLine);
		// The wait may take up to waitFor's 10 s. After it, the former top line, storage, must
		// have wrapped round to the bottom.
		Overlays.waitFor(() -> panel.topLine == panel.cpuLine);
		assertSame(panel.memoryLine, panel.middleLine);
		assertSame(panel.storageLine, panel.bottomLine);

		Overlays.openApp("com.example.other");
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	/** the optimizer's ball's twin (see AutoCalcuScoreServiceTest) */
	@Test
	public void ballFillsToItsLevelWhereTheDecimalSeparatorIsAComma() {
		// Under the German locale the comma is the decimal separator. The test expects the fill to
		// reach its level anyway.
		Locale.setDefault(Locale.GERMANY);
		HealthBallView ball = new HealthBallView(RuntimeEnvironment.getApplication());
		ball.layout(0, 0, 300, 300);
		HealthBallView.targetValue = 25;
		AutoCalcuScoreServiceTest.ArcCanvas canvas = new AutoCalcuScoreServiceTest.ArcCanvas();
		// 200 draws give the fill's animation time to reach targetValue; the assertions then read
		// the start and sweep that the canvas kept.
		for (int i = 0; i < 200; i++) {
			ball.draw(canvas);
		}
		// These figures match a water line a quarter of the way up the 300 px ball. That line is
		// 75 px below the centre, half the 150 px radius, so the half-angle from straight down is
		// acos(0.5) = 60°. That gives a start of 90 - 60 = 30° and a sweep of 120°.
		assertEquals(30, canvas.start, 0.5);
		assertEquals(120, canvas.sweep, 0.5);
	}
}
