/*
 * Callback that gets a QuoteModel list on success and no argument on error.
 */
package com.zentavan.soft.stock.listener;

import com.stock.sdk.model.QuoteModel;

import java.util.ArrayList;

public interface ReceiveBatchQuoteListener {

	void receiveBatchQuoteSuccess(ArrayList<QuoteModel> list);

	void receiveBatchQuoteError();

}
