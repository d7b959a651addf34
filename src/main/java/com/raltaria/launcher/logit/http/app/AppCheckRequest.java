/*
 * Queries the app-check endpoint for a package and turns the JSON reply into a video record, a
 * game record or a bare unknown result. parseCheckApp streams the root object, taking the integer
 * message as the kind flag and collecting data entries into a string map, then picks a builder by
 * that flag. buildUrl also keeps the package name in a field.
 */
package com.raltaria.launcher.logit.http.app;

import android.util.JsonReader;

import com.raltaria.common.data.http.JsonFactoryBase;
import com.raltaria.launcher.models.localApps.CheckAppSuper;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;
import com.raltaria.launcher.models.localApps.VideoInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppCheckRequest extends JsonFactoryBase {

	String packageName = "";

	/**
	 * Every listed key must be present: an absent value becomes the text "null", which
	 * Integer.parseInt rejects for vercode, gid and gametype.
	 */
	private LocationGameInfomation buildGameInfo(Map<String, String> data) {
		LocationGameInfomation info = new LocationGameInfomation();
		info.setCheckType(2);
		info.setPackageName("" + data.get("packagename"));
		info.setSignature("" +data.get("sign"));
		info.setAppLabel("" +data.get("appname"));
		info.setVersionCode(Integer.parseInt("" +data.get("vercode")));
		info.setIconUri("" +data.get("iconurl"));
		info.setGid(Integer.parseInt("" +data.get("gid")));
		info.setGametype(Integer.parseInt("" +data.get("gametype")));
		return info;
	}

	private VideoInfo buildVideoInfo(Map<String, String> data) {
		VideoInfo info = new VideoInfo();
		info.setCheckType(1);
		info.setPackageName("" +data.get("packagename"));
		info.setAppLabel("" +data.get("appname"));
		info.setLevel("" +data.get("datarate"));
		info.setLink("" +data.get("testlink1"));
		info.setLinkTwo("" +data.get("testlink2"));
		info.set_id(Integer.parseInt("" +data.get("id")));
		info.setApptype(Integer.parseInt("" +data.get("apptype")));
		return info;
	}

	@Override
	protected Object parseJson(JsonReader reader) throws IOException {
		return parseCheckApp(reader);
	}

	protected CheckAppSuper parseCheckApp(JsonReader reader) throws IOException {
		CheckAppSuper app = null;
		// 开始读取根对象
		reader.beginObject();
		// Defaults to 0, so a reply without message yields the unknown result.
		int appFlag = 0;
		Map<String, String> checkAppInfo = null;
		// The root may hold only message and data, because the value of any other name is never
		// consumed and the next nextName call throws.
		while (reader.hasNext()) {
			// 读取根对象节点
			String name = reader.nextName();
			// 当前节点标识版别
			// 版别1：视频，游戏：2
			if ("message".equals(name)) {
				appFlag = reader.nextInt();
			} else if ("data".equals(name)) {
				// 开始数组节点
				reader.beginArray();
				// 循环读取所有游戏
				while (reader.hasNext()) {
					// 创建游戏信息
					checkAppInfo = new HashMap<String, String>();
					// 开始读取游戏对象
					reader.beginObject();
					// 读取游戏信息
					while (reader.hasNext()) {
						// Each entry replaces the map, so with several entries only the last is
						// used; nextString also accepts numbers and returns their text.
						String key = reader.nextName();
						String value = reader.nextString();
						checkAppInfo.put(key, value);
					}
					// 读取完成一个游戏信息
					reader.endObject();
				}
				// 读数组结束符
				reader.endArray();
			}

		}
		// 等读数据结束后才能关闭读取对象
		reader.endObject();
		reader.close();
		// Flags other than 0, 1 and 2 return null, and flags 1 and 2 need at least one data entry
		// to build from.
		switch (appFlag) {
		// ==0 表示未知的应用类型
		case 0:
			app = new CheckAppSuper();
			app.setCheckType(0);
			break;
		case 1:
			app  = buildVideoInfo(checkAppInfo);
			break;
		case 2:
			app = buildGameInfo(checkAppInfo);
			break;
		default:
			break;
		}
		return app;
	}

	@Override
	protected String buildUrl(Object... args) {
		 packageName = "" +args[0];
		return "http://api.launcher.example/games/appcheck.action?packagename=" + packageName;
	}

}
