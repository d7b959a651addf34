package com.raltaria.model;

import android.os.Environment;

/**
 * Paths under external storage, built once at class load. configFile has no trailing slash, unlike
 * the directories, since it names a file.
 */
public class StoragePaths {
	public static final String jsLogDir = Environment.getExternalStorageDirectory() + "/shitouOS/jsLOG/";
	public static final String configFile = Environment.getExternalStorageDirectory() + "/shitouOS/config";
	public static final String themeDir = Environment.getExternalStorageDirectory().toString() + "/shitouOS/Theme/";
	public static final String weatherCacheFile = Environment.getExternalStorageDirectory() + "/shitouOS/Weather/weathercache.json";
	public static final  String skinDir = Environment.getExternalStorageDirectory().toString() + "/shitouOS/Skin/" ;

}
