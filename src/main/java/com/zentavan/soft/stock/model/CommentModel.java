/*
 * Parcelable record of one comment tied to a shared entry by sharedId. It can be built empty or
 * from a SharedModel. writeToParcel and CREATOR pass the six fields in the same fixed order: two
 * ints, then four strings.
 */
package com.zentavan.soft.stock.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentModel implements Parcelable {
	private Integer id;// 评论ID
	private Integer sharedId;// 分享ID
	private String commentTxt;// 文字评论
	private String imgComment;// 图片评论
	private String replyPerson;// 回复人
	private String date;// 回复时间

	/**
	 * Sets id to 0 and copies the subject, image, user id and date. sharedId is not set and stays
	 * null.
	 */
	public CommentModel(SharedModel model) {
		this.id = 0;
		this.commentTxt = model.getSubject();
		this.imgComment = model.getImgContent();
		this.replyPerson = model.getUserid();
		this.date = model.getDate();
	}

	public CommentModel() {

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSharedId() {
		return sharedId;
	}

	public void setSharedId(Integer sharedId) {
		this.sharedId = sharedId;
	}

	public String getCommentTxt() {
		return commentTxt;
	}

	public void setCommentTxt(String commentTxt) {
		this.commentTxt = commentTxt;
	}

	public String getImgComment() {
		return imgComment;
	}

	public void setImgComment(String imgComment) {
		this.imgComment = imgComment;
	}

	public String getReplyPerson() {
		return replyPerson;
	}

	public void setReplyPerson(String replyPerson) {
		this.replyPerson = replyPerson;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeInt unboxes id and sharedId, so both must be non-null before parcelling.
		dest.writeInt(this.id);
		dest.writeInt(this.sharedId);
		dest.writeString(this.commentTxt);
		dest.writeString(this.imgComment);
		dest.writeString(this.replyPerson);
		dest.writeString(this.date);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
	 * the other shifts values into the wrong fields.
	 */
	public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
		@Override
		public CommentModel createFromParcel(Parcel source) {
			CommentModel model = new CommentModel();
			model.id = source.readInt();
			model.sharedId = source.readInt();
			model.commentTxt = source.readString();
			model.imgComment = source.readString();
			model.replyPerson = source.readString();
			model.date = source.readString();
			return model;
		}

		@Override
		public CommentModel[] newArray(int size) {
			return new CommentModel[size];
		}
	};

	/**
	 * Compares only sharedId, so two comments with different ids on the same shared entry count as
	 * equal. Its CommentModel parameter makes this an overload, not an override of Object.equals.
	 */
	public boolean equals(CommentModel model) {
		return model.getSharedId().equals(this.sharedId);
	}
}
