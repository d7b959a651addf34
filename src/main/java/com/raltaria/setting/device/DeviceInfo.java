/*
 * Lazily created singleton that reads and writes the isYunOs and model strings kept as fields on
 * the application object, so every caller shares them. The first Context passed must have a
 * ShiTouApplication as its application context, or the cast throws.
 */
package com.raltaria.setting.device;

import android.content.Context;

import com.raltaria.setting.models.ShiTouApplication;

public class DeviceInfo {
	static DeviceInfo instance = null;
	private static ShiTouApplication app = null;
	
	private DeviceInfo(){
		
	}
	
	public static DeviceInfo getInstance(Context context) {
		if(instance == null) {				
			instance = new DeviceInfo();
			app = (ShiTouApplication)context.getApplicationContext();
		}
		return instance;
	}
	

	public String getYunOs() {
		return app.isYunOs;
	}
	
	public void setYunOs(String isYunOs){
		app.isYunOs = isYunOs;
	}
	
	public String getModel() {
		return app.model;
	}
	
	public void setModel(String model){
		app.model = model;
	}
	
}
