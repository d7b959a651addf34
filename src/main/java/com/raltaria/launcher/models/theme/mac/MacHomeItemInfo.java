/*
 * Mutable record of one app entry: a public _id plus path, package name, label, version code,
 * signature and an int flag. The two constructors differ only in whether flag is given.
 */
package com.raltaria.launcher.models.theme.mac;

public class MacHomeItemInfo {

	/**
	 * _id is public and has no getter or setter here, so callers read and write the field
	 * directly.
	 */
	public int _id;
	private String path;
	private String packageName;
	private String appLabel;
	private int versionCode;
	private String signature;
	private int flag;

	public MacHomeItemInfo() {
	}

	/**
	 * Leaves flag at 0, the int default; only the seven-argument constructor or setFlag gives it
	 * another value.
	 */
	public MacHomeItemInfo(int _id, String path, String packageName,
			String appLabel, int versionCode, String signature) {
		super();
		this._id = _id;
		this.path = path;
		this.packageName = packageName;
		this.appLabel = appLabel;
		this.versionCode = versionCode;
		this.signature = signature;
	}

	public MacHomeItemInfo(int _id, String path, String packageName,
			String appLabel, int versionCode, String signature, int flag) {
		super();
		this._id = _id;
		this.path = path;
		this.packageName = packageName;
		this.appLabel = appLabel;
		this.versionCode = versionCode;
		this.signature = signature;
		this.flag = flag;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public int getFlag() {
		return flag;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPath() {
		return path;
	}

	public String getSignature() {
		return signature;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
