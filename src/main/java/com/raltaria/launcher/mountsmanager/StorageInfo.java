/*
 * Mutable pair of a directory path and the StorageType of the place it was taken from, filled in
 * by setters.
 */
package com.raltaria.launcher.mountsmanager;

//存储位置信息
public class StorageInfo {
	// 目录
	private String path;
	/**
	 * Set together with path by StorageSelector.selectStorage.
	 */
	private StorageType storageType;

	public String getPath() {
		return path;
	};

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
