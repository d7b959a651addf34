/*
 * Reads the bundled localvideos.json asset as a string through the base class and turns it with
 * Gson into a list of LocalAppInfo. The base class supplies the text, and this class supplies the
 * asset path and the parsing.
 */
package com.raltaria.launcher.data.localApps;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.raltaria.common.data.http.AssertStringFactoryBase;
import com.raltaria.launcher.models.localApps.LocalAppInfo;

import java.util.ArrayList;

public class CheckLocalAppFactory extends AssertStringFactoryBase {
	String content = "";

	public CheckLocalAppFactory(Context context) {
		super(context);
	}

	@Override
	protected Object parse(String content) {
		return parseLocalApps(content);
	}

	@Override
	protected String getAssetPath() {
		return "src" + "/localvideos.json";
	}

	/**
	 * 解析数据
	 *
	 * @param jsonStr
	 */
	protected ArrayList<LocalAppInfo> parseLocalApps(String jsonStr) {
		// 解析内容
		Log.i("checkLocalAppFactory", "AnalysisData");
		Gson gson = new Gson();
		// The TypeToken subclass keeps the generic type ArrayList<LocalAppInfo> at runtime, so
		// Gson builds LocalAppInfo elements instead of plain maps.
		return gson.fromJson(jsonStr, new LocalAppListTypeToken(this).getType());
	}

}
