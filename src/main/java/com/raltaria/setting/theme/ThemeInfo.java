/*
 * Serializable carrier for a theme's id, download URL and target path, passed to the service as an
 * Intent extra.
 */
package com.raltaria.setting.theme;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
	
	/**
	 * Queue entries with the same id count as duplicates.
	 */
	private int id;
	private String url;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
