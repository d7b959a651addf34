package com.raltaria.setting.device;

import android.content.Context;

import com.raltaria.setting.models.ShiTouApplication;

public class DeviceInfo {
	static DeviceInfo instance = null;
	
	private DeviceInfo(){
		
	}
	
	public static DeviceInfo getInstance(Context context) {
		if(instance == null) {				
			// 应用是 model.ShiTouApplication，这里只用设置模块 ShiTouApplication 的静态缓存，不做强转
			instance = new DeviceInfo();
		}
		return instance;
	}
	

	public String getYunOs() {
		return ShiTouApplication.isYunOs;
	}
	
	public void setYunOs(String isYunOs){
		ShiTouApplication.isYunOs = isYunOs;
	}
	
	public String getModel() {
		return ShiTouApplication.model;
	}
	
	public void setModel(String model){
		ShiTouApplication.model = model;
	}
	
}
