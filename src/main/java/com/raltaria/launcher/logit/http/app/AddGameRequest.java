/*
 * Builds the add-game URL from four arguments in order (package name, signature, version code and
 * app name), URL-encoding only the app name, and its response parser always yields null.
 */
package com.raltaria.launcher.logit.http.app;

import android.util.JsonReader;

import com.raltaria.common.data.http.JsonFactoryBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddGameRequest extends JsonFactoryBase {

	@Override
	protected Object parseJson(JsonReader reader) {
		return parseGameResult(reader);
	}

	protected String parseGameResult(JsonReader reader) {
		return null;
	}

	@Override
	protected String buildUrl(Object... args) {
		String packageName = "" +args[0];
		String sign = "" + args[1];
		String vercode = "" +args[2];
		String appname = "" +args[3];
		String url = "";
		try {
			url = "http://api.launcher.example/games/libgame_addgame.action?"
					+ "packagename=" + packageName + "&sign=" + sign
					+ "&vercode=" + vercode + "&appname=" + URLEncoder.encode(appname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unsupported, the trace is printed and an empty URL is returned.
			e.printStackTrace();
		}
		return url;
	}
}
