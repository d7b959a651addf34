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
			app = (ShiTouApplication) context.getApplicationContext();
		}
		return instance;
	}
	

	public void setPrimaryText(String value) {
		app.personId = value;
	}

	public void setPrimaryFlag(boolean value) {
		app.logEnabled = value;
	}
	
	public boolean isPrimaryFlag() {
		return app.logEnabled;
	}

	public void setSecondaryText(String value) {
		app.ssid = value;
	}

	public void setSecondaryFlag(boolean value) {
		app.wifiEnabled = value;
	}
	
	public boolean isSecondaryFlag() {
		return app.wifiEnabled;
	}
	
	public int getCounter() {
		return app.sceneMode;
	}
	
	public void setTertiaryText(String value) {
		app.deviceType =value;
	}

	public void setTertiaryFlag(boolean value) {
		app.ethConnected = value;
	}
	
	public String getTertiaryText() {
		return app.deviceType;
	}

	public void setQuaternaryFlag(boolean value) {
		app.ready = value;
	}
	
	public boolean isTertiaryFlag() {
		return app.ethConnected;
	}
	
	public boolean isQuaternaryFlag() {
		return app.ready;
	}
}
