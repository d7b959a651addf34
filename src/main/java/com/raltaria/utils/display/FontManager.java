package com.raltaria.utils.display;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 状态栏用的字体。没有随应用带的字体文件，用系统的默认字体和粗体。
 */
public class FontManager {
	public static Typeface defaultTypeface;
	public static Typeface ledTypeface;
	private static FontManager instance;

	public static FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager();
			defaultTypeface = Typeface.DEFAULT;
			ledTypeface = Typeface.DEFAULT_BOLD;
		}
		return instance;
	}
}
