package com.zentavan.soft.stock.model;

/**
 * A row of the user classroom list, filled by fastjson.
 */
public class UserClassroomModel {
	private String title;// 标题
	private String date;// 时间
	private String img;// 图片地址
	private String video;// 视频地址

	public UserClassroomModel() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

}
