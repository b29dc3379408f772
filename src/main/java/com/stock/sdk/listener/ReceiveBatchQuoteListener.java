/*
 * Callbacks for a batch quote request: one reports failure, one delivers the quotes.
 */
package com.stock.sdk.listener;

import com.stock.sdk.model.QuoteModel;

import java.util.ArrayList;

/**
 * 接收批量行情的回调接口
 * 
 */
public interface ReceiveBatchQuoteListener {
	public void receiveBatchQuoteError();
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quotes);
}
