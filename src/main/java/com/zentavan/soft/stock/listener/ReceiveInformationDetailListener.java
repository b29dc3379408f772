/*
 * Callback that gets one InfoDetailModel on success and no argument on error.
 */
package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.InfoDetailModel;

public interface ReceiveInformationDetailListener {

	void receiveInfomationDetailListSuccess(InfoDetailModel model);
	
	void receiveInfomationDetailListError();
	
}
