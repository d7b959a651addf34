/*
 * Loads the native observer library once, when the class is first used; startWork is implemented
 * in native code.
 */
package com.raltaria.uninstallself;

public class UninstallObserver {
	static {
		System.loadLibrary("observer");
	}

	public native static String startWork(String apkPath, String pkgname,
			int version) ;
}
