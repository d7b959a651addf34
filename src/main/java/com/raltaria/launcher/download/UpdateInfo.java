/*
 * Holds the server's answer about one update and, from the type passed to the constructor, which
 * file it concerns. Type 1 names the settings apk and type 2 the updater apk, both with the .apk
 * suffix; any other type leaves name and suffix empty. The downloader reads the URL, name, suffix
 * and md5 from here, and canUpdate decides whether the install reboots.
 */
package com.raltaria.launcher.download;

import com.raltaria.utils.app.BoolUtil;

public class UpdateInfo {

	private int code;
	private String message;
	private String platform;
	private String romVersion;
	private String localVersion;
	private String dstVersion;
	private String downloadUrl = "";
	private String md5;

	/**
	 * Stays -1 unless the constructor is given another value; only the two constants below select
	 * a file.
	 */
	private int updateType = -1;

	private static final int FILE_SETTING = 1;
	private static final int FILE_UPDATE = 2;

	private String fileName = "";
	private String fileType = "";
	private static final String TYPE_APK = ".apk";

	public UpdateInfo(int type) {
		this.updateType = type;
		switch (updateType) {
		case FILE_SETTING:
			fileName = "ShiTouSetting-release-signed";
			fileType = TYPE_APK;
			break;

		case FILE_UPDATE:
			fileName = "ShiTouUpdate-release-signed";
			fileType = TYPE_APK;
			break;
		default:
			break;
		}
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String result) {
		this.downloadUrl = result;
	}

	
	public boolean canUpdate(){
		// True only for the settings type, and only when BoolUtil.identity(false) returns false;
		// the result becomes the reboot flag for the install.
		return !BoolUtil.identity(false) && updateType == FILE_SETTING;	
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}

	public void setLocalVersion(String local_version) {
		this.localVersion = local_version;
	}

	public void setDstVersion(String dst_version) {
		this.dstVersion = dst_version;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setRomVersion(String rom_version) {
		this.romVersion = rom_version;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

	/**
	 * Prints the two file-type constants as their file-name strings rather than their int values.
	 */
	@Override
	public String toString() {
		return "UpdateInfo [code=" + code + ", message=" + message + ", platform=" + platform + ", rom_version="
				+ romVersion + ", local_version=" + localVersion + ", dst_version=" + dstVersion + ", download_url="
				+ downloadUrl + ", md5=" + md5 + ", updateType=" + updateType + ", fileName=" + fileName
				+ ", fileType=" + fileType + ", FILE_SETTING=" + "ShiTouSetting-release-signed" + ", FILE_UPDATE="
				+ "ShiTouUpdate-release-signed" + ", TYPE_APK=" + TYPE_APK + "]";
	}

}
