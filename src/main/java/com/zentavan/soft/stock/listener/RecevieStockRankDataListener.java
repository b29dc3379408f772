/*
 * Callback that gets a Vector of StockPriceInfo on success and no argument on error.
 */
package com.zentavan.soft.stock.listener;

import com.zentavan.soft.stock.model.StockPriceInfo;

import java.util.Vector;

public interface RecevieStockRankDataListener {

	void receiveStockRankSuccess(Vector<StockPriceInfo> list);
	
	void receiveStockRankError();
	
}
