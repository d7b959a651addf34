/*
 * Holds a network's SSID, capability text, signal level, static-IP flag and IP address, with plain
 * accessors.
 */
package com.raltaria.launcher.models.net;

public class ConnNetModel {
	private String ssid;
	private String capa;
	/**
	 * Boxed, yet setLevel takes an int, so the field is never null through it and getLevel's
	 * unboxing sees 0 by default.
	 */
	private Integer level = 0;
	private boolean isStatic;
	
	//网络配置
	private String ip;	//IP地址
	public String getCapa() {
		return capa;
	}
	public String getIp() {
		return ip;
	}
	public int getLevel() {
		return level;
	}
	public String getSsid() {
		return ssid;
	}
	public boolean isStatic() {
		return isStatic;
	}
	public void setCapa(String capa) {
		this.capa = capa;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}
	
	
}
