/*
 * Plain data holder for one holding in the simulated account: the stock's code, name and exchange,
 * its available and frozen quantities, cost and current price, and the profit or loss as text. It
 * holds no logic, so any calculation or formatting is done by the code that fills it, and it is
 * read back through the getters.
 */
package com.zentavan.soft.stock.trade.model;

/**
 * One holding of the simulated trading account.
 */
public class StockHold {
	private String symbolCode;// 股票代码
	private String symbolName;// 股票名字
	/**
	 * Quantities are floats here, while TurnoverInfo counts amounts as ints.
	 */
	private float availableBalance;// 可用数量
	private float frozenBalance;// 冻结数量
	private float costPrice;// 成本价
	private String exchange;// 交易所
	private float curPrice;// 当前价格
	/**
	 * Profit figures are stored as ready-made strings and are never recomputed here from costPrice
	 * and curPrice, so changing either price leaves them unchanged.
	 */
	private String profitLoss;// 盈亏
	private String profitLossPercent;// 盈亏百分比

	public String getSymbolCode() {
		return symbolCode;
	}

	public void setSymbolCode(String symbolCode) {
		this.symbolCode = symbolCode;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public float getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(float availableBalance) {
		this.availableBalance = availableBalance;
	}

	public float getFrozenBalance() {
		return frozenBalance;
	}

	public void setFrozenBalance(float frozenBalance) {
		this.frozenBalance = frozenBalance;
	}

	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public float getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(float curPrice) {
		this.curPrice = curPrice;
	}

	public String getProfitLoss() {
		return profitLoss;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	public String getProfitLossPercent() {
		return profitLossPercent;
	}

	public void setProfitLossPercent(String profitLossPercent) {
		this.profitLossPercent = profitLossPercent;
	}

}
