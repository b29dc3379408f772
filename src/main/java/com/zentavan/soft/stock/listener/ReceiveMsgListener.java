package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.MessageModel;

/**
 * Both outcomes pass the message model involved, so a result can be matched to its message.
 */
public interface ReceiveMsgListener {

	/**
	 * 接收消息…成功...
	 * 
	 * @param msg
	 */
	void receiveMsgSuccess(MessageModel msg);

	/**
	 * 接收消息...失败...
	 * 
	 * @param msg
	 */
	void receiveMsgFail(MessageModel msg);

}
