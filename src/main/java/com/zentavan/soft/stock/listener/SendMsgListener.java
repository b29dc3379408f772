package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.MessageModel;

/**
 * Both outcomes pass the message model involved, so a result can be matched to its message.
 */
public interface SendMsgListener {

	/**
	 * 发送消息...成功..
	 * 
	 * @param msg
	 */
	void sendMsgSuccess(MessageModel msg);

	/**
	 * 发送消息...失败...
	 * 
	 * @param msg
	 */
	void sendMsgFail(MessageModel msg);

}
