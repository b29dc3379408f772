package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.InfoListModel;

import java.util.List;

/**
 * Along with the list, isFirstPage tells whether it is the first page.
 */
public interface ReceiveInformationListListener {

	void receiveInfomationListSuccess(List<InfoListModel> list, boolean isFirstPage);
	
	void receiveInfomationListError();
	
}
