/*
 * Keeps one floating system-info panel over other windows, with all state in static fields.
 * onStateChange creates the shared handler before the instance, whose constructor loads the panel
 * and sizes, and then posts message 1. Later calls post message 3, and hide posts message 4.
 * attachView adds the panel as a bottom-left overlay that cannot take focus or touches. It reads
 * appContext and the sizes, so the constructor must have run first.
 */
package com.raltaria.systemUi.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.receiver.LauncherReceiver;
import com.raltaria.systemUi.view.SystemInfoPanel;

/**
 * 系统信息悬浮窗的业务类
 */
public class AddSystemInfoUtils {
	private static WindowManager windowManager = null;
	static Context appContext = null;

	private static Handler handler = null;
	static Resources resources = null;

	static WindowManager.LayoutParams layoutParams = null;
	static SystemInfoPanel systemInfoView;
	static AddSystemInfoUtils instance = null;
	static int iconSize, panelHeight;

	/**
	 * The constructor only fills static fields. Metrics are initialized only while density is
	 * still negative, so the scaling in initSizes has values to work with.
	 */
	public AddSystemInfoUtils(Context context) {
		appContext = context;
		if (ShiTouApplication.density < 0) {
			ShiTouApplication.initScreenMetrics(context);
		}
		initSizes();
	}

	/**
	 * 隐藏系统信息显示
	 * 
	 * @param context
	 */
	public static void hide(Context context) {
		// A hide (message 4) is posted only when an instance exists and the panel is showing.
		// Calls made earlier, or while the panel is hidden, are dropped.
		if (instance != null
				&& systemInfoView != null
				&& systemInfoView.getVisibility() == View.VISIBLE) {
			if (handler == null) {
				createHandler();
			}
			handler.sendEmptyMessage(4);
		}
	}

	public static void onStateChange(Context context, boolean isStart,
			int systemInfoType) {
		// Only type 1 is handled; any other type is ignored. When isStart is false, creation is
		// skipped while the launcher reports that education is needed.
		if (systemInfoType == 1) {
			if (instance == null) {
				if (!isStart) {
					if (LauncherReceiver.isEducateNeeded(context)) {
						return;
					}
				}
				if (handler == null) {
					createHandler();
				}
				instance = new AddSystemInfoUtils(context);
				handler.sendEmptyMessage(1);
			} else {
				// Here the handler needs no null check, because instance is assigned only after
				// createHandler has run in the branch above.
				if (systemInfoView != null
						&& LauncherReceiver.isLauncherInFront(appContext)) {
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	public static boolean isIdle() {
		return instance == null;
	}

	private static void createHandler() {
		handler = new AddSystemInfoHandler();
	}

	private void initSizes() {
		systemInfoView = SystemInfoPanel.getInstance(appContext);
		iconSize = ShiTouApplication.scaleToPixelHeight(60);
		panelHeight = ShiTouApplication.scaleToPixelHeight(72);
	}

	static void attachView() {
		if (systemInfoView != null) {
			if (windowManager == null) {
				windowManager = (WindowManager) appContext
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
			}
			// These params are built once and reused. The window height is the sum of the scaled
			// 72 and 60 heights from initSizes.
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = panelHeight + iconSize;
				layoutParams.format = PixelFormat.RGBA_8888;
			}
			// The view is added to the window even when the launcher is not in front; it is only made
			// invisible.
			if (LauncherReceiver.isLauncherInFront(appContext)) {
				systemInfoView.setVisibility(View.VISIBLE);
			} else {
				systemInfoView.setVisibility(View.INVISIBLE);
			}
			windowManager.addView(systemInfoView, layoutParams);
		}
	}
}
