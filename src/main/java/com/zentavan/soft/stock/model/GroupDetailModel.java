/*
 * A plain bean for one article of a group's detail list. It holds text, a date and image and video
 * addresses as strings.
 */
package com.zentavan.soft.stock.model;

/**
 * An article of a group's detail list.
 */
public class GroupDetailModel {
	private String name;// 描述
	private String content;// 内容
	private String date;// 时间
	private String imgUrl;// 图片地址
	/**
	 * videlUrl is spelled the same way in getVidelUrl and setVidelUrl, so renaming it means
	 * renaming both.
	 */
	private String videlUrl;// 视频地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVidelUrl() {
		return videlUrl;
	}

	public void setVidelUrl(String videlUrl) {
		this.videlUrl = videlUrl;
	}

}
