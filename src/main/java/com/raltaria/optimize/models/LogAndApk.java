/*
 * Mutable holder for a path, a size and an install-type code, where the install type stays -1
 * until setAppInstalledType is called.
 */
package com.raltaria.optimize.models;

public class LogAndApk {
    /** 应用的安装类型 */
    private int appInstalledType = -1;
	private String path;
	private long size;
	public int getAppInstalledType() {
		return appInstalledType;
	}
	public String getPath() {
		return path;
	}
	public long getSize() {
		return size;
	}
	public void setAppInstalledType(int appInstalledType) {
		this.appInstalledType = appInstalledType;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(long size) {
		this.size = size;
	}
	
	
	
}
