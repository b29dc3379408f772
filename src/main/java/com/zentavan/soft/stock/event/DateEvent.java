package com.zentavan.soft.stock.event;

/**
 * A date picked in DateDialog: the dialog's action and the date as yyyyMMdd.
 */
public class DateEvent {

	private String action;
	private String date;

	public DateEvent(String action, String date) {
		this.action = action;
		this.date = date;
	}

	public String getAction() {
		return action;
	}

	public String getDate() {
		return date;
	}
}
