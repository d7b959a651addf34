/*
 * Checks that stopping an optimize run halts its reports to the JavaScript side. Five killable
 * processes are put into the shadow ActivityManager and System.out is captured, since that output
 * holds the "js: " lines. The test starts Js2Java.optimize, waits for a first updateOptimizeStatus
 * line, and then calls setIsFinish. The count of those lines must then stay the same over the
 * following second.
 */
package com.raltaria.utils.optimize;

import static com.raltaria.model.Js2JavaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.raltaria.model.Js2Java;
import com.raltaria.optimize.logit.process.ProcessCleaner;
import com.raltaria.stubserver.OutsideServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptimizeThreadUtilsTest {
	@BeforeClass
	public static void server() {
		OutsideServer.start();
	}

	static int reports(ByteArrayOutputStream js) {
		shadowOf(Looper.getMainLooper()).idle();
		// Counts matches by splitting on the call text. The limit -1 keeps trailing empty pieces,
		// so a match at the very end still counts: two matches give three pieces, a count of 2.
		return js.toString().split("js: st.java2js.updateOptimizeStatus\\(", -1).length - 1;
	}

	@Test
	public void stoppedRunReportsNothingMore() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// five processes to kill, a report and 200 ms each; the cleaner keeps the first context it gets
		ReflectionHelpers.setStaticField(ProcessCleaner.class, "instance", null);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("p" + i, 100 + i, new String[] {"p" + i});
			// 400 is ActivityManager's background (cached) importance level.
			p.importance = 400;
			processes.add(p);
		}
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		ByteArrayOutputStream js = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush is on, so each println reaches the buffer at once and reports() sees it
		// without a flush.
		System.setOut(new PrintStream(js, true));
		try {
			Js2Java.optimize(1);
			waitFor(() -> reports(js) > 0);
			Js2Java.setIsFinish();
			Thread.sleep(50); // a report already past its check may still arrive
			int reported = reports(js);
			// At 200 ms a process, a run that kept going would add further reports well within
			// this second.
			Thread.sleep(1000);
			assertEquals(reported, reports(js));
		} finally {
			System.setOut(out);
			ReflectionHelpers.setStaticField(ProcessCleaner.class, "instance", null);
		}
	}
}
