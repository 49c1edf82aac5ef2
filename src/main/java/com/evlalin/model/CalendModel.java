/*
 * Holds one cell of a sign-in calendar: the day number, its weekday label, and flags for a signed
 * day, the current day and a cell outside the month.
 */
package com.evlalin.model;

import java.io.Serializable;

/**
 * 签到日历
 * 
 */
public class CalendModel implements Serializable {

	private static final long serialVersionUID = -429912538136983843L;

	private int day;
	private String week;
	/**
	 * The flags are boxed Booleans that start as false, so their getters return false rather than
	 * null until a caller sets them.
	 */
	private Boolean isSign = false;
	private Boolean isCurrentDay = false;

	// 当前日期不在这个月
	private Boolean isNull = false;

	public Boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(Boolean isNull) {
		this.isNull = isNull;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Boolean getIsSign() {
		return isSign;
	}

	public void setIsSign(Boolean isSign) {
		this.isSign = isSign;
	}

	public Boolean getIsCurrentDay() {
		return isCurrentDay;
	}

	public void setIsCurrentDay(Boolean isCurrentDay) {
		this.isCurrentDay = isCurrentDay;
	}
}
