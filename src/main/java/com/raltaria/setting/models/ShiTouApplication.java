/*
 * Sets up process-wide state when the app starts. onCreate first fills static screen metrics from
 * the default display, then installs a crash handler on the thread that runs onCreate. The metrics
 * live in public static fields so other code can read them without a Context.
 */
package com.raltaria.setting.models;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.raltaria.utils.app.Logger2;

import org.cocos2dx.javascript.CrashHandler;

/*
 * ShiTou Application
 */

public class ShiTouApplication extends Application {

	private final static String TAG = "ShiTouApplication";

	public static String lastState = "";
	public static String model = "";
	public static String isYunOs = "";
	public static boolean isFirstConedWifi = true;

    public static float density = -1;
    public static float pixelHeight = -1f;
    public static float dpiHeight = -1f;
    public static float pixelWidth = -1f;
    public static float dpiWidth = -1f;

	/**
	 * Returns false when Build.MODEL contains "_dev", and true otherwise.
	 */
	public static boolean checkIsPublic() {
		String deviceName = Build.MODEL;
		return !deviceName.contains("_dev") && !deviceName.equals("xiaomi_dev");
	}

	private void initScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// density starts at -1, so this block fills the metrics only once per process even if
		// initScreen is called again.
		if(density < 0){
			density = metrics.density;
			pixelHeight = metrics.heightPixels;
			// 将略小于标准值的高度修正为 720
			if(pixelHeight >= 672 && pixelHeight <= 720) {
			  pixelHeight = 720;
			}
			// 将略小于标准值的高度修正为 1080
			if(pixelHeight >= 1008 && pixelHeight <= 1080){
			  pixelHeight = 1080;
			}
			pixelWidth = metrics.widthPixels;
			// Uses the corrected pixelHeight, so dpiHeight reflects the snapped value while
			// dpiWidth uses the raw width.
			dpiHeight = pixelHeight / density;
			dpiWidth = pixelWidth / density;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.logInfo(TAG, "Enter the onCreate()");

		initScreen();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext(), 1);
		// Only the current thread gets this handler; other threads keep their own handler or the
		// default one.
		Thread.currentThread().setUncaughtExceptionHandler(crashHandler);
	}
}
