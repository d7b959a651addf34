/*
 * A mutable pair; the constructor stores both strings as given, including null.
 */
package com.raltaria.optimize.models;

/**
 * 包名和它的启动 Activity 类名
 */
public class AppInfo {
	public String pkg;
	public String launchClass;

	public AppInfo(String pkg, String launchClass) {
		this.pkg = pkg;
		this.launchClass = launchClass;
	}
}
