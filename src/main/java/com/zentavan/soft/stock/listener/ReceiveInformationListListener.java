package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.InfoListModel;

import java.util.List;

/**
 * Along with the list, unReadMsg tells whether any unread messages exist.
 */
public interface ReceiveInformationListListener {

	void receiveInfomationListSuccess(List<InfoListModel> list, boolean unReadMsg);
	
	void receiveInfomationListError();
	
}
