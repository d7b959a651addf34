/*
 * Holds one lazily created instance whose getters and setters read and write fields on the
 * ShiTouApplication object, so the state lives in the application and every caller shares it.
 * getInstance must run with a Context before any accessor is used, because the accessors go
 * through the static app reference that it sets.
 */
package com.raltaria.model;

import android.content.Context;

public class AppConfig {

	private AppConfig() {

	}
	
	static AppConfig instance = null;
	
	private static ShiTouApplication app = null;
	
	public static AppConfig getInstance(Context context) {
		if(instance == null) {
			instance = new AppConfig();
			// Only the first call's context is used; later calls return the existing instance and
			// ignore their context.
			app = (ShiTouApplication) context.getApplicationContext();
		}
		return instance;
	}
	

	public void setPersonId(String value) {
		app.personId = value;
	}

	public void setOnlineWorkPending(boolean value) {
		app.onlineWorkPending = value;
	}
	
	public boolean isOnlineWorkPending() {
		return app.onlineWorkPending;
	}

	public void setSsid(String value) {
		app.ssid = value;
	}

	public void setWifiOpenedOnBoot(boolean value) {
		app.wifiOpenedOnBoot = value;
	}
	
	public boolean isWifiOpenedOnBoot() {
		return app.wifiOpenedOnBoot;
	}
	
	public int getSceneMode() {
		return app.sceneMode;
	}
	
	public void setLastWifiState(String value) {
		app.lastWifiState =value;
	}

	public void setEthConnected(boolean value) {
		app.ethConnected = value;
	}
	
	public String getLastWifiState() {
		return app.lastWifiState;
	}

	public void setLauncherInFront(boolean value) {
		app.launcherInFront = value;
	}
	
	public boolean isEthConnected() {
		return app.ethConnected;
	}
	
	public boolean isLauncherInFront() {
		return app.launcherInFront;
	}
}
