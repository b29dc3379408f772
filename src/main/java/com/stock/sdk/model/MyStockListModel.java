/*
 * Pairs a saved symbol record with a QuoteModel for one list entry. Either field stays null until
 * its setter runs.
 */
package com.stock.sdk.model;

import java.io.Serializable;

public class MyStockListModel implements Serializable {

	private MyStockCodeModel code;
	private QuoteModel quote;

	public MyStockCodeModel getCode() {
		return code;
	}

	public void setCode(MyStockCodeModel code) {
		this.code = code;
	}

	public QuoteModel getQuote() {
		return quote;
	}

	public void setQuote(QuoteModel quote) {
		this.quote = quote;
	}

}
