/*
 * Broadcast receiver that reacts to launcher and system broadcasts. It shows or hides the
 * system-info overlays and the health ball, and starts background services. onReceive loads the
 * shared static AppConfig first, then passes every intent to handleAction and then to
 * handleResume, so a resume broadcast is handled by both. Static helpers let other code toggle the
 * overlays, ask whether the launcher is in front, and read the education flag from
 * ProviderLauncher through CursorResolver.
 */
package com.raltaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaria.model.AppConfig;
import com.raltaria.model.ShiTouApplication;
import com.raltaria.optimize.service.AboutRunningTasksService;
import com.raltaria.optimize.service.AutoCalcuScoreService;
import com.raltaria.optimize.service.HealthBallService;
import com.raltaria.provider.CursorResolver;
import com.raltaria.provider.ProviderUris;
import com.raltaria.systemUi.logic.AddSystemInfoUtils;
import com.raltaria.systemUi.logic.AddTrafficInfoUtils;
import com.raltaria.systemUi.logic.SystemInfoOverlay;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.system.SystemUiUtils;

public class LauncherReceiver extends BroadcastReceiver {

	private final String TAG = LauncherReceiver.class.getSimpleName();
	
	/**
	 * Static, so it is shared by all receiver instances and the static helpers; it is filled
	 * lazily from the first Context, and handleAction relies on onReceive having set it.
	 */
	private static AppConfig settings = null;
	
	//当打开一个新的应用
	private final String openNewAppAction = "com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP";
	//桌面resume
	private final String resumeAction = "com.raltaria.shitouUi.ONRESUME";
	//当主题被改变的时候发送的广播，具有参数主题id。
	private final String themeChangedAction = "com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED";
	
	private void handleAction(Context context, Intent intent, String action, String pkgName) {
		// Runs before the action is checked, so every broadcast starts it, including unrecognised
		// ones.
		AddTrafficInfoUtils.start(context, true);
		int desktopThemeId = settings.getSceneMode();
		if (action.equals(openNewAppAction)) {
			
			Logger2.logWarning(TAG, "action : " + action + "  pkgName_" + pkgName);
			
			// A null pkgName changes nothing. The launcher counts as in front only when the opened
			// app is this package; any other package hides both overlays.
			if (pkgName != null) {
				if (pkgName.equals(context.getPackageName())) {
					settings.setLauncherInFront(true);
					
					Logger2.logWarning(TAG, "√√√√√√√show  true");
					
					SystemInfoOverlay.show(context , true, desktopThemeId);
					
					AddSystemInfoUtils.onStateChange(context, true, desktopThemeId);
				} else {
					
					settings.setLauncherInFront(false);
					
					Logger2.logWarning(TAG, "×××××××hide");
					
					SystemInfoOverlay.hide(context);
					
					AddSystemInfoUtils.hide(context);
				}
			}

		} else if (action.equals(resumeAction)) {
			// Each overlay is reshown only when it is hidden or idle, so repeated resumes do not
			// show it again.
			if (SystemInfoOverlay.isHidden()) {
				Logger2.logWarning(TAG, "√√√√√√√Basic  true");
				settings.setLauncherInFront(true);
				SystemInfoOverlay.show(context , true, desktopThemeId);
			}
			
			if(AddSystemInfoUtils.isIdle()){
				Logger2.logWarning(TAG, "√√√√√√√System  true");
				settings.setLauncherInFront(true);
				AddSystemInfoUtils.onStateChange(context, true, desktopThemeId);
			}

		}else if(action.equals(themeChangedAction)){
			// -1 marks a missing extra. Only an explicit id updates ShiTouApplication.sceneMode;
			// otherwise the theme is read from SystemUiUtils with a default of 0 and only logged.
			int desktopTheme = intent.getIntExtra("themeId", -1);
			if(desktopTheme != -1){
				ShiTouApplication.sceneMode = desktopTheme;
			}else{
				desktopTheme = SystemUiUtils.getInstance().getDesktopTheme(context, 0);
			}
			Logger2.logWarning(TAG, "changed~~ desttopTheme_ " + desktopTheme);
		}else if(action.equals("com.raltaria.rom.setting.WHEN_COORDINATE_CHANGED")){
			//经度  纬度
			String latitude = intent.getStringExtra("latitude");
			String longitude = intent.getStringExtra("longitude");
			// The raw extras are passed through SystemUiUtils before the weather request, and
			// these returned values are the ones used.
			String newLatitude = SystemUiUtils.getInstance().getLatitude(context, latitude);
			String newLongitude = SystemUiUtils.getInstance().getLongitude(context, longitude);
			Logger2.logWarning(TAG, "changed~~ 经度longitude_" + newLongitude + "    纬度latitude_" + newLatitude);
			SystemInfoOverlay.requestWeather(context, newLatitude, newLongitude);
		}

	}

	/**
	 * Acts only on resumeAction. Every resume starts the scoring and running-tasks services, and
	 * only scene mode 1 goes on to touch the health ball.
	 */
	private void handleResume(Context context, String action) {

		if (action.equals(resumeAction)) {

			// 自动计分
			Intent scoreIntent = new Intent(context, AutoCalcuScoreService.class);
			context.startService(scoreIntent);

			Intent tasksIntent = new Intent(context, AboutRunningTasksService.class);
			context.startService(tasksIntent);

			if (settings == null)
				settings = AppConfig.getInstance(context);
			
			int desktopThemeId = settings.getSceneMode();

			// The health ball exists only when the scene mode is 1. Other values start just the two
			// services above.
			if (desktopThemeId == 1) {

				Intent ball = new Intent(context, HealthBallService.class);

				Logger2.logWarning(TAG, "ball isRuning : " + HealthBallService.isRunning());

				// 已经启动了 就更新球的状态
				if (HealthBallService.isRunning()) {
					Logger2.logWarning(TAG, "ONRESUME_ visibilty");
					HealthBallService.showBall(-1);
				} else {
					Logger2.logWarning(TAG, "ONRESUME_ start");
					// Marking the ball as running before startService means a resume that arrives
					// before the service is up takes the showBall branch instead of starting the
					// service a second time.
					HealthBallService.setRunning(true);
					context.startService(ball);
				}
			}

		}

	}

	/**
	 * true hides the ball and both overlays; false shows them again, using
	 * ShiTouApplication.sceneMode rather than AppConfig for the theme.
	 */
	public static void setOverlayHidden(Context context, boolean enable) {
		if (enable) {
			HealthBallService.hideBall();
			SystemInfoOverlay.hide(context);
			AddSystemInfoUtils.hide(context);
			
		} else {
			HealthBallService.showBall(-1);
			SystemInfoOverlay.show(context, true, ShiTouApplication.sceneMode);
			AddSystemInfoUtils.onStateChange(context, true, ShiTouApplication.sceneMode);
		}
	}

	public static boolean isLauncherInFront(Context context) {
		if (settings == null)
			settings = AppConfig.getInstance(context);
		return settings.isLauncherInFront();
	}

	public static boolean isEducateNeeded(Context context) {
		// The default "true" means education counts as needed when the provider gives no cursor or
		// no row. The flag is stored as text, so it is read back as a String.
		String educate = (String) CursorResolver.getInstance(context).query(String.class.getSimpleName(), ProviderUris.educatUri, "educate_isNeedShow", "true");
		return Boolean.valueOf(educate);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		Logger2.logWarning(TAG, "LauncherReceiver_ " +action);
		
		if (settings == null)
			settings = AppConfig.getInstance(context);
		
		// pkgName is used only for the open-new-app action; for the other actions it is passed
		// along unused.
		String pkgName = intent.getStringExtra("pkgName");
		
		handleAction(context, intent, action, pkgName);
		
		handleResume(context, action);
		
	}

}
