package com.alnonia.videotracker.entity;

/**
 * 播放中的一个事件(ac参数)
 */
public class ActionInfo {
	private String actionName;
	private String category;
	private String label;
	private String value;
	private String type;// 0 单次事件，1 有时长的事件
	private long duration = 0;// 毫秒
	private int times;

	public ActionInfo(String actionName, String category, String label, String value, String type, int times) {
		this.actionName = actionName;
		this.category = category;
		this.label = label;
		this.value = value;
		this.type = type;
		this.times = times;
	}

	public String getActionName() {
		return actionName;
	}

	public String getCategory() {
		return category;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getTimes() {
		return times;
	}
}
