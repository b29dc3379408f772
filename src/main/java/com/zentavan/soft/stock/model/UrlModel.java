package com.zentavan.soft.stock.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One address of the router ini, looked up by urlName (see AppConfig).
 */
@Table(name = "t_url")
public class UrlModel extends Model {
	@Column(name = "url")
	private String url;// 地址
	@Column(name = "urlName")
	private String urlName;// 地址名称
	@Column(name = "note")
	private String note;// 说明

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
