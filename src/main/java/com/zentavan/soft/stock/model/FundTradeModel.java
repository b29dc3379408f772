/*
 * A plain bean for one row of a fund's trade list. It holds the stock's name, code, dates and
 * counts as set by its caller. Some values are strings and some are ints.
 */
package com.zentavan.soft.stock.model;

/**
 * A row of a fund's trade list.
 */
public class FundTradeModel {
	private String symnolName;// 股票名称
	private String symbol;// 股票代码
	/**
	 * The underscore names carry into the accessors getEarning_ratio and getAccount_no, which
	 * differ from the camel-case style of the other accessors.
	 */
	private String earning_ratio;// 收益率
	/**
	 * firstDate and endDate are strings stored as received; nothing here parses or orders them.
	 */
	private String firstDate;// 建仓日期
	private String endDate;// 清仓日期
	/**
	 * tradeCount is an int here, whereas FundListModel keeps its trade count as a String.
	 */
	private int tradeCount;// 交易次数
	private String id;
	private String account_no;// 基金账户
	private int stockCount;// 持股数量

	public String getSymnolName() {
		return symnolName;
	}

	public void setSymnolName(String symnolName) {
		this.symnolName = symnolName;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getEarning_ratio() {
		return earning_ratio;
	}

	public void setEarning_ratio(String earning_ratio) {
		this.earning_ratio = earning_ratio;
	}

	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getTradeCount() {
		return tradeCount;
	}

	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

}
