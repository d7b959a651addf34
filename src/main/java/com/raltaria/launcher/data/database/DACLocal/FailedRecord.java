/*
 * Holds one Dac_Failed row: its integer id and message text.
 */
package com.raltaria.launcher.data.database.DACLocal;

public class FailedRecord {
	
	private int id;
	private String msg;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
}
