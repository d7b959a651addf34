/*
 * Extends the app record with game details: version code, signature, path, icon, server comparison
 * results, a code and message pair, a game id and a game type. It redeclares appLabel and _id as
 * private fields and overrides their accessors, so getAppLabel, setAppLabel, get_id and set_id on
 * this type read and write only the subclass copies, and the protected fields inherited from
 * CheckAppSuper are not reached through them.
 */
package com.raltaria.launcher.models.localApps;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LocationGameInfomation extends CheckAppSuper implements Serializable {

	private static final long serialVersionUID = 1L;
	private long versionCode; // 版本号
	private String signature;// 签名
	private String path; // 游戏路径
	/**
	 * Shadows CheckAppSuper's protected appLabel; reading that field by name, rather than through
	 * getAppLabel, gives the inherited copy.
	 */
	private String appLabel;
	private boolean versionCodeComparation; // 服务器游戏版本检测比较
	private boolean signComparation; // 服务器签名比较
	private Drawable appIcon;
	private String iconUri;
	private int code;
	private String message;
	private int gid; // 游戏主键
	/**
	 * Shadows CheckAppSuper's _id in the same way; get_id and set_id are overridden to use this
	 * one.
	 */
	private int _id;
	private int gametype;

	/**
	 * Public and mutable with no accessor; both flags start at 0 and nothing in this class sets
	 * them.
	 */
	public int versionFlag = 0; // 版本升级标识
	public int signFlag = 0; // 签名检测结果

	public Drawable getAppIcon() {
		return appIcon;
	}

	@Override
	public String getAppLabel() {
		return appLabel;
	}

	public int getCode() {
		return code;
	}

	public int getGametype() {
		return gametype;
	}

	public int getGid() {
		return gid;
	}

	public String getIconUri() {
		return iconUri;
	}

	public String getMessage() {
		return message;
	}

	public String getPath() {
		return path;
	}

	public String getSignature() {
		return signature;
	}

	public long getVersionCode() {
		return versionCode;
	}

	@Override
	public int get_id() {
		return _id;
	}

	public boolean isSignComparation() {
		return signComparation;
	}

	public boolean isVersionCodeComparation() {
		return versionCodeComparation;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	@Override
	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setGametype(int gametype) {
		this.gametype = gametype;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSignComparation(boolean signComparation) {
		this.signComparation = signComparation;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionCodeComparation(boolean versionCodeComparation) {
		this.versionCodeComparation = versionCodeComparation;
	}

	@Override
	public void set_id(int _id) {
		this._id = _id;
	}

}
