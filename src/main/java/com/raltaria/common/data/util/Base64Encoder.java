package com.raltaria.common.data.util;

import android.util.Base64;

/**
 * Base64 of CommonUtils.encrypt's wire query, on one line.
 */
public class Base64Encoder {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
