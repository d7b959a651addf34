/*
 * Serializable base record for an app entry, holding its package, label, check type and two
 * integer ids. The fields are protected, so subclasses such as VideoInfo read them directly, while
 * a subclass that redeclares a field and overrides its accessors leaves the copy here unreached by
 * those accessors.
 */
package com.raltaria.launcher.models.localApps;

import java.io.Serializable;

public class CheckAppSuper implements Serializable {

	private static final long serialVersionUID = 3785030601747921648L;
	protected int _id;
	/**
	 * 应用主键ID
	 */
	protected int id;
	/**
	 * 应用包
	 */
	protected String packageName;
	/**
	 * 应用名称
	 */
	protected String appLabel;
	/**
	 * 查看此应用的角标类型
	 */
	protected int checkType;

	public String getAppLabel() {
		return appLabel;
	}

	public int getCheckType() {
		return checkType;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public int get_id() {
		return _id;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
