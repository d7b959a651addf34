package com.raltaria.common.data.util;

import android.util.Base64;

public class Base64Encoder {
	/**
	 * 标准 Base64，不换行
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
