/*
 * Callbacks for rank data: success passes a Vector of StockPriceInfo, and error passes nothing.
 */
package com.stock.sdk.listener;

import com.stock.sdk.model.StockPriceInfo;

import java.util.Vector;

public interface RecevieStockRankDataListener {

	public void receiveStockRankSuccess(Vector<StockPriceInfo> vec);
	public void receiveStockRankError();
}
