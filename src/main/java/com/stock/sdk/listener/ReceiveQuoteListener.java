/*
 * Single callback through which a receiver hands one QuoteModel to the UI.
 */
package com.stock.sdk.listener;

import com.stock.sdk.model.QuoteModel;

/**
 * 接收行情的UI更新接口
 * 
 */
public interface ReceiveQuoteListener {

	public void updateQuote(QuoteModel quote);
	
}
