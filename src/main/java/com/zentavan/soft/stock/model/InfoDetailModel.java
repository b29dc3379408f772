/*
 * A plain bean for one information article.
 */
package com.zentavan.soft.stock.model;

/**
 * One information article.
 */
public class InfoDetailModel {
	private int id;// 资讯ID
	private String title;// 标题
	/**
	 * content is html markup, so it needs an html-aware view to render rather than plain text
	 * display.
	 */
	private String content;// 正文 (html)
	private String date;// 发布时间

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
