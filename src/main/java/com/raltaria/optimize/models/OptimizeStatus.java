/*
 * Mutable record of a task id, a status code and a text, built empty and filled through setters or
 * set all at once by the three-argument constructor.
 */
package com.raltaria.optimize.models;

public class OptimizeStatus {
	private int taskId;
	private int status;
	private String text;
	/**
	 * Leaves taskId and status at 0 and text null.
	 */
	public OptimizeStatus(){}
	public OptimizeStatus(int taskId,int status,String text){
		this.taskId = taskId;
		this.status = status;
		this.text = text;
	}
	public int getStatus() {
		return status;
	}
	public int getTaskId() {
		return taskId;
	}
	public String getText() {
		return text;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public String toString() {
		return "OptimizeStatus [taskId=" + taskId + ", status=" + status
				+ ", text=" + text + "]";
	}
}
