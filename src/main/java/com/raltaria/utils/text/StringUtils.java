package com.raltaria.utils.text;

import java.nio.charset.Charset;

public class StringUtils {
	/** toast 里应用名最多显示的字数 */
	private static final int MAX_NAME_LENGTH = 8;

	/**
	 * GBK 字节长度：汉字算 2，ASCII 算 1，即大致的显示宽度
	 */
	public int getBytesLength(String text) {
		return text.getBytes(Charset.forName("GBK")).length;
	}

	/**
	 * 超过 MAX_NAME_LENGTH 个字的名字截短并加上省略号，例如 "一二三四五六七八九" 变为 "一二三四五六七…"
	 */
	public static String truncate(String name) {
		if (name.length() <= MAX_NAME_LENGTH) {
			return name;
		}
		return name.substring(0, MAX_NAME_LENGTH - 1) + "…";
	}
}
