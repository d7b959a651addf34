/*
 * Holds one item of a paged grid as a serializable bean: an app or a folder, the page it sits on,
 * its sort order, a parentId that links it to another item's id, and an install status. Nothing
 * here ties type or status to the TYPE_ and STATUS_ constants, and the setters accept any value.
 */
package com.raltaria.launcher.models.theme.ipad;

import java.io.Serializable;

public class IPadAppItemInfo implements Serializable {

	/**
	 * Values for type; TYPE_APP is 0, the default of an int field, so an item built with the
	 * no-arg constructor reads as an app until setType is called.
	 */
	public static final int TYPE_APP = 0;
	public static final int TYPE_FOLDER = 1;

	/**
	 * Values for status; STATUS_INSTALLED is 0, so a fresh no-arg item also reads as installed.
	 */
	public static final int STATUS_INSTALLED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_INSTALLING = 2;

	private String id;
	private String lable;
	private String parentId;
	private String packageName;
	private int pageIndex;
	private int colorLump;
	private int sortNum;
	private int type;
	private int status;
	private String iconPath;

	/**
	 * Leaves every String null and every int 0, which makes a new instance an installed app on
	 * page 0 with sortNum 0.
	 */
	public IPadAppItemInfo() {
	}

	/**
	 * Sets every field except iconPath, which stays null until setIconPath is called.
	 */
	public IPadAppItemInfo(String id, String lable, String parentId,
			String packageName, int pageIndex, int colorLump, int sortNum,
			int type, int status) {
		super();
		this.id = id;
		this.lable = lable;
		this.parentId = parentId;
		this.packageName = packageName;
		this.pageIndex = pageIndex;
		this.colorLump = colorLump;
		this.sortNum = sortNum;
		this.type = type;
		this.status = status;
	}

	public int getColorLump() {
		return colorLump;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getId() {
		return id;
	}

	public String getLable() {
		return lable;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getParentId() {
		return parentId;
	}

	public int getSortNum() {
		return sortNum;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setColorLump(int colorLump) {
		this.colorLump = colorLump;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The text covers id through type; status and iconPath are not part of it.
	 */
	@Override
	public String toString() {
		return "IPadAppItemInfo [id=" + id + ", lable=" + lable
				+ ", parentId=" + parentId + ", packageName=" + packageName
				+ ", pageIndex=" + pageIndex + ", colorLump=" + colorLump
				+ ", sortNum=" + sortNum + ", type=" + type + "]";
	}

}
