/*
 * A community post that can be passed between Android components as a Parcelable. writeToParcel
 * flattens the eight fields, and CREATOR rebuilds a new instance by reading them back in the same
 * sequence. The two methods must change together: adding a field means writing and reading it at
 * the same position in both.
 */
package com.zentavan.soft.stock.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post of the community list, passed as the "shared" extra.
 */
public class SharedModel implements Parcelable {
	private int id;// 分享ID
	private String subject;// 文字内容
	private String nickName;// 昵称
	private int commentNum;// 评论数
	private int favourNum;// 赞数
	private String date;// 发布时间
	private String userid;// 发布人
	/**
	 * imgContent holds an image name, not a full address.
	 */
	private String imgContent;// 图片名

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getFavourNum() {
		return favourNum;
	}

	public void setFavourNum(int favourNum) {
		this.favourNum = favourNum;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImgContent() {
		return imgContent;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the same fields in this order.
		dest.writeInt(id);
		dest.writeString(subject);
		dest.writeString(nickName);
		dest.writeInt(commentNum);
		dest.writeInt(favourNum);
		dest.writeString(date);
		dest.writeString(userid);
		dest.writeString(imgContent);
	}

	/**
	 * Android finds this by its exact name, CREATOR, so it must stay public static final. Reads go
	 * by position: int, two Strings, two ints, three Strings, matching the write order.
	 */
	public static final Parcelable.Creator<SharedModel> CREATOR = new Parcelable.Creator<SharedModel>() {
		@Override
		public SharedModel createFromParcel(Parcel source) {
			// Starts from the default constructor and sets the private fields directly, which the
			// anonymous class may do because it is nested in SharedModel.
			SharedModel model = new SharedModel();
			model.id = source.readInt();
			model.subject = source.readString();
			model.nickName = source.readString();
			model.commentNum = source.readInt();
			model.favourNum = source.readInt();
			model.date = source.readString();
			model.userid = source.readString();
			model.imgContent = source.readString();
			return model;
		}

		@Override
		public SharedModel[] newArray(int size) {
			return new SharedModel[size];
		}
	};

}
