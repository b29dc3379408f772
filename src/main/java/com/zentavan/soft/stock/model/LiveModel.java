package com.zentavan.soft.stock.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the live list.
 */
public class LiveModel {
	private int id;// 直播ID
	private String fundname;// 名称
	private String date;// 时间

	/**
	 * Fills the fields from one element of the live list reply. A missing key throws.
	 */
	public void jsonParser(JSONObject jso) throws JSONException {
		id = jso.getInt("id");
		fundname = jso.getString("fundname");
		date = jso.getString("date");
	}

	public int getId() {
		return id;
	}

	public String getFundname() {
		return fundname;
	}

	public String getDate() {
		return date;
	}

}
