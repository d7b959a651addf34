package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.raltaria.launcher.data.localApps.ObtainLocationApps;
import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.launcher.network.WifiUtils;
import com.raltaria.launcher.services.HomeCatchService;
import com.raltaria.launcher.services.ShiTouService;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.model.Js2Java;
import com.raltaria.preference.LauncherSP;
import com.raltaria.setting.service.CheckUpdateService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 启动器 Activity：接上 js 桥，建立本地应用表，启动其它地方不启动的服务
 */
public class AppActivity extends Cocos2dxActivity implements GameBridge {
	/** 界面在前台时为 true，优化和分数的推送只在这时发给 js */
	private boolean optimizeReady = false;

	/**
	 * 当前 Wi-Fi 的 IP 地址，没有时为 "0.0.0.0"
	 */
	public static String getWifiIpAddress() {
		return WifiUtils.ipToString(WifiConnector.getWifiManager(getContext()).getConnectionInfo().getIpAddress());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Js2Java.getInstance().setApp(this, Java2JsBridge.getInstance());
		Js2Java.getInstance().initOptimizeUtils();
		Java2JsBridge.getInstance().bind(this, Js2Java.getInstance());
		// 设置界面的 js 桥
		com.raltaria.setting.logit.Js2Java.getInstance().setApp(this);
		com.raltaria.setting.logit.Java2Js.getInstance().setActivity(this);

		// 首次使用时建立本地应用表，之后只补上缺少的应用
		if (new LauncherSP(this).isUseFlag()) {
			new ObtainLocationApps(this).checkLocalApps(this);
		} else {
			new ObtainLocationApps(this).updateInstallFlags(this);
		}
		startService(new Intent(this, ShiTouService.class));
		startService(new Intent(this, HomeCatchService.class));
		startService(new Intent(this, CheckUpdateService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		optimizeReady = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		optimizeReady = false;
	}

	/** 首次启动的引导已结束 */
	@Override
	public void disableFirstRun() {
		new LauncherSP(this).setFirstStart(false);
	}

	@Override
	public boolean isOptimizeReady() {
		return optimizeReady;
	}

	@Override
	public void runOnGlThread(Runnable runnable) {
		runOnGLThread(runnable);
	}
}
