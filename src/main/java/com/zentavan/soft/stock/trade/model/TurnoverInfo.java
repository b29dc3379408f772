/*
 * Plain data holder for one entrust or turnover record: what was ordered, how much of it was
 * filled, at what price, in which direction, and when. It has no logic. Three of its fields can be
 * set but have no getter.
 */
package com.zentavan.soft.stock.trade.model;

/**
 * One entrust or turnover record of the simulated trading account.
 */
public class TurnoverInfo {
	private int id;// 委托编号
	private String symbolCode;// 股票代码
	private String symbolName;// 股票名字
	/**
	 * The status is text, so compare it with equals against "1" to "4", never with ==; the setter
	 * accepts any string.
	 */
	private String strikeStatus;// 成交状态 "1".."4"
	private int entrustAmount;// 委托数量
	private int turnoverAmount;// 成交数量
	private float price;// 价格
	/**
	 * An int flag rather than an enum, so the setter accepts any value and nothing here maps other
	 * numbers to buy or sell.
	 */
	private int entrustType;// 1=买 0=卖
	private String exchange;// 交易所
	private String date;// 日期
	private String time;// 时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * symbolCode, exchange and time have setters but no getters, so nothing outside this class can
	 * read them back.
	 */
	public void setSymbolCode(String symbolCode) {
		this.symbolCode = symbolCode;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public String getStrikeStatus() {
		return strikeStatus;
	}

	public void setStrikeStatus(String strikeStatus) {
		this.strikeStatus = strikeStatus;
	}

	public int getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(int entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public int getTurnoverAmount() {
		return turnoverAmount;
	}

	public void setTurnoverAmount(int turnoverAmount) {
		this.turnoverAmount = turnoverAmount;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getEntrustType() {
		return entrustType;
	}

	public void setEntrustType(int entrustType) {
		this.entrustType = entrustType;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
