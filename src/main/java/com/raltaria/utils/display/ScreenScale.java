package com.raltaria.utils.display;

import com.raltaria.setting.models.ShiTouApplication;

/**
 * 把 1920x1080 设计稿上的尺寸换算到本屏幕，屏幕数据来自 ShiTouApplication 启动时填好的字段。
 * 注意名字与方向相反：scaleHeight 换算横向尺寸，scaleWidth 换算纵向尺寸。
 */
public class ScreenScale {
	private static ScreenScale instance;

	public static ScreenScale getInstance() {
		if (instance == null) {
			instance = new ScreenScale();
		}
		return instance;
	}

	/**
	 * 设计宽 1920 上的横向像素，例如宽 1280 的屏幕上 960 变为 640
	 */
	public int scaleHeight(int designPixels) {
		return (int) (ShiTouApplication.pixelWidth * designPixels / 1920f);
	}

	/**
	 * 设计高 1080 上的纵向像素
	 */
	public int scaleWidth(int designPixels) {
		return (int) (ShiTouApplication.pixelHeight * designPixels / 1080f);
	}

	/**
	 * 设计高 1080 上的文字大小，换算成 sp (同 model.ShiTouApplication.scaleToDpHeight)
	 */
	public float scaleDimension(int designPixels) {
		return ShiTouApplication.dpiHeight * designPixels / 1080f;
	}
}
