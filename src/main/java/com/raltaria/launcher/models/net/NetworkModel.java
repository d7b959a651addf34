/*
 * Describes one Wi-Fi network shown to the user: SSID, security type and its label, signal level,
 * saved and connected flags, password and a state string. Most fields are public, so they can be
 * changed without the setters.
 */
package com.raltaria.launcher.models.net;

/**
 * 网络实体
 */
public class NetworkModel{
	public String ssid;
	private String capaTypeText = "";	//能力状态文本
	public Integer level = 0;
	public Integer capaType = 0;
	public boolean isSaved;
	public boolean isConn = false;
	public String pwd = "";
	public String state = "";	//wifi的状态（已连接、断开连接...）
	
	@Override
	public boolean equals(Object o) {
		// Assumes the argument is a NetworkModel with non-null ssid and pwd, since it casts and
		// calls equals on them without checks; state and capaTypeText take no part in equality.
		NetworkModel node = (NetworkModel) o;
		if(node.ssid.equals(this.ssid) && node.capaType == this.capaType &&
				node.isConn == this.isConn && node.isSaved == this.isSaved && node.pwd.equals(this.pwd) && node.level == this.level){
			return true;
		}
		return false;
	}
	
	/**
	 * Unboxes the public Integer field, so it needs capaType to be non-null.
	 */
	public int getCapaType() {
		return capaType;
	}
	public String getCapaTypeText() {
		return capaTypeText;
	}
	
	public boolean getIsSaved(){
		return this.isSaved;
	}
	public Integer getLevel() {
		return level;
	}
	public String getPwd() {
		return pwd;
	}
	public String getSsid() {
		return ssid;
	}
	public String getState() {
		return state;
	}
	public boolean isConn() {
		return isConn;
	}
	public void setCapaType(int capaType) {
		this.capaType = capaType;
	}
	public void setCapaTypeText(String capaTypeText) {
		this.capaTypeText = capaTypeText;
	}
	public void setConn(boolean isConn) {
		this.isConn = isConn;
	}
	public void setIsSaved(boolean isSaved){
		this.isSaved = isSaved;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setState(String state) {
		this.state = state;
	}
	
}
