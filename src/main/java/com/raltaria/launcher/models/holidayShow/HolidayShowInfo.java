/*
 * Holds one holiday show entry as plain fields with a getter and setter for each, and no logic of
 * its own. Times such as start_time, end_time, created_at and updated_at stay raw strings, so any
 * parsing or comparison happens in the code that reads them. Both id and _id exist as separate
 * ints that no method here links.
 */
package com.raltaria.launcher.models.holidayShow;

public class HolidayShowInfo {
	private int id;
	private String clickAction;
	private String show_name;
	private String style;
	private String start_time;
	private String end_time;
	/**
	 * Kept as an int rather than a boolean; this class puts no bound on its value, and it starts
	 * at 0.
	 */
	private int showed;
	private String image_url;
	/**
	 * Stored apart from image_url and image_md5; nothing here derives one from another or checks
	 * the hash.
	 */
	private String image_path;
	private String created_at;
	private String updated_at;
	private int _id;
	private String image_md5;

	public String getClickAction() {
		return clickAction;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getId() {
		return id;
	}

	public String getImage_md5() {
		return image_md5;
	}

	public String getImage_path() {
		return image_path;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getShow_name() {
		return show_name;
	}

	public int getShowed() {
		return showed;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStyle() {
		return style;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int get_id() {
		return _id;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage_md5(String image_md5) {
		this.image_md5 = image_md5;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public void setShowed(int showed) {
		this.showed = showed;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
