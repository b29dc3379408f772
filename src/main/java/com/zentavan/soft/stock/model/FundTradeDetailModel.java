/*
 * Plain holder for one executed trade. Date, time, price, quantity, amount and commission are all
 * strings, so any arithmetic on them needs parsing first, and nothing here checks that the amount
 * matches price times quantity. The symbol code and name are also strings, while the order type
 * and id are ints.
 */
package com.zentavan.soft.stock.model;

public class FundTradeDetailModel {

	/**
	 * 成交日期
	 */
	private String strikeDate;
	/**
	 * 成交时间
	 */
	private String strikeTime;
	/**
	 * 成交价格
	 */
	private String strikePrice;
	/**
	 * 成交数量
	 */
	private String strikeQty;
	/**
	 * 成交金额
	 */
	private String strikeCapital;
	/**
	 * 佣金
	 */
	private String commision;
	/**
	 * 证券代码
	 */
	private String symbol;
	/**
	 * 证券名称
	 */
	private String symbolName;
	/**
	 * 1.卖出 2.买入
	 */
	private int orderType;
	/**
	 * 成交号码
	 */
	private int orderId;

	public String getStrikeDate() {
		return strikeDate;
	}

	public void setStrikeDate(String strikeDate) {
		this.strikeDate = strikeDate;
	}

	public String getStrikeTime() {
		return strikeTime;
	}

	public void setStrikeTime(String strikeTime) {
		this.strikeTime = strikeTime;
	}

	public String getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	public String getStrikeQty() {
		return strikeQty;
	}

	public void setStrikeQty(String strikeQty) {
		this.strikeQty = strikeQty;
	}

	public String getStrikeCapital() {
		return strikeCapital;
	}

	public void setStrikeCapital(String strikeCapital) {
		this.strikeCapital = strikeCapital;
	}

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public int getOrderType() {
		return orderType;
	}

	/**
	 * Any int is stored; the 1 and 2 meanings in the field comment are not enforced here.
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderId() {
		return orderId;
	}

	/**
	 * orderId is an int, so it cannot hold a number above 2147483647.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
