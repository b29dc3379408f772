package com.zentavan.soft.stock.model;

/**
 * A row of an information list. A row titled "更多" is the "more" entry.
 */
public class InfoListModel {
	private int id;// 资讯ID
	private String title;// 标题
	private String time;// 发布时间
	private String introduction;// 简介
	private String titleImg;// 标题图片

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

}
