package com.zentavan.soft.stock.model;

import java.util.UUID;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A chat message: stored in t_message, passed as the "msg" extra and to IMainService.sendMsg.
 */
@Table(name = "t_message")
public class MessageModel extends Model implements Parcelable {
	@Column(name = "msgId")
	private String msgId;// 消息唯一标识, matches send results to the shown message
	@Column(name = "content")
	private String content;// 消息内容
	@Column(name = "fromUserId")
	private String fromUserId;// 发送人
	@Column(name = "talkId")
	private String talkId;// 会话用户
	@Column(name = "isRead")
	private int isRead;// 0=未读 1=已读
	@Column(name = "msgOrien")
	private int msgOrien;// 0=收到 1=发出
	@Column(name = "msgType")
	private int msgType;// 0=软件讲师 1=我的客服 2=我的投顾
	@Column(name = "status")
	private int status;// 0=发送中 1=发送成功 -1=发送失败
	@Column(name = "time")
	private String time;// yyyy-MM-dd HH:mm:ss

	/**
	 * Every new message gets its own msgId. A row loaded from the table gets the stored one.
	 */
	public MessageModel() {
		super();
		this.msgId = UUID.randomUUID().toString();
	}

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getMsgOrien() {
		return msgOrien;
	}

	public void setMsgOrien(int msgOrien) {
		this.msgOrien = msgOrien;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the same fields in this order.
		dest.writeString(msgId);
		dest.writeString(content);
		dest.writeString(fromUserId);
		dest.writeString(talkId);
		dest.writeInt(isRead);
		dest.writeInt(msgOrien);
		dest.writeInt(msgType);
		dest.writeInt(status);
		dest.writeString(time);
	}

	public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
		@Override
		public MessageModel createFromParcel(Parcel source) {
			MessageModel msg = new MessageModel();
			msg.msgId = source.readString();
			msg.content = source.readString();
			msg.fromUserId = source.readString();
			msg.talkId = source.readString();
			msg.isRead = source.readInt();
			msg.msgOrien = source.readInt();
			msg.msgType = source.readInt();
			msg.status = source.readInt();
			msg.time = source.readString();
			return msg;
		}

		@Override
		public MessageModel[] newArray(int size) {
			return new MessageModel[size];
		}
	};

}
