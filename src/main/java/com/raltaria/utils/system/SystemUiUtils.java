package com.raltaria.utils.system;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.raltaria.model.ShiTouApplication;
import com.raltaria.preference.LauncherSP;
import com.raltaria.provider.CursorResolver;
import com.raltaria.provider.ProviderUris;

/**
 * 桌面样式、经纬度等系统界面用到的值
 */
public class SystemUiUtils {
	private static SystemUiUtils instance;

	public static SystemUiUtils getInstance() {
		if (instance == null) {
			instance = new SystemUiUtils();
		}
		return instance;
	}

	/**
	 * 通过 ProviderLauncher 读桌面样式，同时记入 ShiTouApplication.sceneMode
	 */
	public int getDesktopTheme(Context context, int def) {
		int theme = (Integer) CursorResolver.getInstance(context).query(Integer.class.getSimpleName(),
				ProviderUris.educatUri, "desktop_theme", def);
		ShiTouApplication.sceneMode = theme;
		return theme;
	}

	/**
	 * 传入非空值时保存并返回它，否则返回保存的纬度（没有时为 ""）
	 */
	public static String getLatitude(Context context, String latitude) {
		return savedOrNew(context, "geography_latitude", latitude);
	}

	public static String getLongitude(Context context, String longitude) {
		return savedOrNew(context, "geography_longitude", longitude);
	}

	private static String savedOrNew(Context context, String key, String value) {
		LauncherSP sp = new LauncherSP(context);
		if (TextUtils.isEmpty(value)) {
			return sp.getStringPref(key);
		}
		sp.saveString(key, value);
		return value;
	}

	public boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
