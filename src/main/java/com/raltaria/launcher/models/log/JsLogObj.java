/*
 * Packs one log line as file name, timestamp, tag and text, with getters, setters and a readable
 * toString.
 */
package com.raltaria.launcher.models.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JsLogObj {
	private String fileName;
	private String time;
	private String tag;
	private String text;

	/**
	 * Leaves every field null, so the file name and time must be set separately.
	 */
	public JsLogObj() {
	}

	/**
	 * Fixes the file name to launcher.log and stamps the time at construction in the default time
	 * zone, formatted to milliseconds as year-month-day hour:minute:second.millis.
	 */
	public JsLogObj(String tag, String text) {
		this.fileName = "launcher.log";
		Date d = new Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		this.time = sd.format(d);
		this.tag = tag;
		this.text = text;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "JsLogObj [fileName=" + fileName + ", time=" + time + ", tag=" + tag + ", text=" + text + "]";
	}
}
