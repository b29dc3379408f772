/*
 * Joins a quantizing group's descriptive fields with the live quote of its target symbol. The
 * group fields are set once from the group data. The quote is attached later through setQuote and
 * can change while the group stays the same.
 */
package com.zentavan.soft.stock.model;

import com.stock.sdk.model.QuoteModel;

/**
 * A quantizing group with the quote of its target symbol.
 */
public class GroupCodeModel {
	private String alias;// 标签
	private String name;// 名字
	private String describe;// 描述
	private int method;// 状态
	/**
	 * exchange and symbol are stored separately; this class never joins them into one key.
	 */
	private String exchange;// 交易所
	private String symbol;// 目标代码
	private String startDate;// 开始时间
	private String endDate;// 结束时间
	private int id;
	private String titleImg;// 图标地址
	private QuoteModel quote;// 目标代码的行情, null until a quote arrives

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public QuoteModel getQuote() {
		return quote;
	}

	/**
	 * Stores the reference given, not a copy, so later changes to that QuoteModel are visible
	 * through getQuote; passing null clears it.
	 */
	public void setQuote(QuoteModel quote) {
		this.quote = quote;
	}

}
