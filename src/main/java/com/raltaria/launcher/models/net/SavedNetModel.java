/*
 * Holds one saved network's SSID, key management value and pre-shared key, with plain accessors
 * and a toString that prints all three.
 */
package com.raltaria.launcher.models.net;

public class SavedNetModel {

	String ssid;
	int key_mgmt;
	String psk;

	public String getPsk() {
		return psk;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	public int getkey_mgmt() {
		return key_mgmt;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setkey_mgmt(int key_mgmt) {
		this.key_mgmt = key_mgmt;
	}

	@Override
	public String toString() {
		return "SavedNetModel [ssid=" + ssid + ", key_mgmt=" + key_mgmt
				+ ", psk=" + psk + "]";
	}
}
