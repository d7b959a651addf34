/*
 * The three kinds of location StorageSelector can choose: primary external storage, a separately
 * mounted volume, or the app cache directory.
 */
package com.raltaria.launcher.mountsmanager;

//存储类型
public enum StorageType {
	INNER_SDK, USB, DATA;

}
