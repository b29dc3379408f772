/*
 * Plain holder for one chat contact entry: a name, an int head image id, a type code, an unread
 * count, and the last message and its time as strings. A new instance starts with null strings and
 * zero ints.
 */
package com.zentavan.soft.stock.model;

public class ContactModel {

	private String contactName;// 联系人名字
	private int contactHead;// 联系人头像(暂时是资源文件ID)
	private int type;// 类型
	private int unReadMsgCount;// 未读消息数
	private String lastMsg;// 最后一条消息
	private String lastMsgTime;// 最后一条消息的时间

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getContactHead() {
		return contactHead;
	}

	public void setContactHead(int contactHead) {
		this.contactHead = contactHead;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	/**
	 * Any int is accepted here, including a negative count.
	 */
	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

}
