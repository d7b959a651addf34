/*
 * Static wrappers that pass tag, message and throwable unchanged to the matching Logger2 calls.
 */
package com.raltaria.common.data.util;

import com.raltaria.utils.app.Logger2;

/**
 * 交给 Logger2 输出
 */
public class LogUtils {
	public static void debug(String tag, String msg) {
		Logger2.logDebug(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Logger2.logError(tag, msg, e);
	}
}
