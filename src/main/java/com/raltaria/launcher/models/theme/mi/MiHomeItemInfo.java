/*
 * Mutable record for one tile on a sorted home grid: package, background colour code, sort number,
 * a category code and a hit count, plus an optional icon path and label. The BGCOLOR_ codes run
 * from 1 to 13 and the MITYPE_ codes from 1 to 6, so 0, the default of an unset int, matches none
 * of them. Nothing in the class checks that bgColor or miType hold one of these values.
 */
package com.raltaria.launcher.models.theme.mi;

public class MiHomeItemInfo {
	/**
	 * Background colour codes stored in bgColor, numbered 1 through 13 without gaps.
	 */
	public static final int BGCOLOR_RED = 1;

	public static final int BGCOLOR_BLUE = 2;

	public static final int BGCOLOR_GREEN = 3;

	public static final int BGCOLOR_PURPLE = 4;

	public static final int BGCOLOR_FENLV = 5;

	public static final int BGCOLOR_HUANG = 6;

	public static final int BGCOLOR_JU = 7;
	
	public static final int BGCOLOR_MEIHONG = 8;
	
	public static final int BGCOLOR_ZHONGLAN = 9;
	
	public static final int BGCOLOR_ZHONGHUANG = 10;
	
	public static final int BGCOLOR_TUHONG = 11;
	
	public static final int BGCOLOR_JUHONG = 12;
	
	public static final int BGCOLOR_FEN = 13;
	

	/**
	 * Category codes stored in miType, numbered 1 through 6.
	 */
	public static final int MITYPE_GAME = 1;

	public static final int MITYPE_VIDEO = 2;

	public static final int MITYPE_APPSTORE = 3;

	public static final int MITYPE_MUSIC = 4;
	
	public static final int MITYPE_MYGAME = 5;
	
	public static final int MITYPE_TVLIVE = 6;
	
	/**
	 * Public and also reachable through get_id and set_id, so both routes read and write the same
	 * value.
	 */
	public int _id;
	private String packageName;
	private int bgColor;
	private int sortNum;
	private int miType;
	/**
	 * No constructor sets hitCount; it starts at 0 and only setHitCount changes it.
	 */
	private int hitCount;
	private String iconPath;
	private String appLable;

	public MiHomeItemInfo() {
	}

	/**
	 * Leaves iconPath and appLable null and hitCount at 0.
	 */
	public MiHomeItemInfo(int _id, String packageName, int bgColor,
			int sortNum, int miType) {
		super();
		this._id = _id;
		this.packageName = packageName;
		this.bgColor = bgColor;
		this.sortNum = sortNum;
		this.miType = miType;
	}

	/**
	 * Same as the five-argument form plus iconPath and appLable; hitCount still starts at 0.
	 */
	public MiHomeItemInfo(int _id, String packageName, int bgColor,
			int sortNum, int miType, String iconPath, String appLable) {
		super();
		this._id = _id;
		this.packageName = packageName;
		this.bgColor = bgColor;
		this.sortNum = sortNum;
		this.miType = miType;
		this.iconPath = iconPath;
		this.appLable = appLable;
	}

	public String getAppLable() {
		return appLable;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getHitCount() {
		return hitCount;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getMiType() {
		return miType;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getSortNum() {
		return sortNum;
	}

	public int get_id() {
		return _id;
	}

	public void setAppLable(String appLable) {
		this.appLable = appLable;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setMiType(int miType) {
		this.miType = miType;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Lists every field except hitCount.
	 */
	@Override
	public String toString() {
		return "MiHomeItemInfo [_id=" + _id + ", packageName=" + packageName
				+ ", bgColor=" + bgColor + ", sortNum=" + sortNum + ", miType="
				+ miType + ", iconPath=" + iconPath + ", appLable=" + appLable
				+ "]";
	}


}
