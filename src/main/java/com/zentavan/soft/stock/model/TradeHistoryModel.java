/*
 * Carries one trade record as a plain bean. The order side holds type, time, price, quantity and
 * id, and the fill side holds strike time, price, quantity, amount and date. Commission, stamp
 * tax, market code and a display flag complete the record. There is no logic: each field moves
 * only through its own setter and getter, and unset fields keep the Java defaults of 0, 0.0, false
 * and null.
 */
package com.zentavan.soft.stock.model;

public class TradeHistoryModel extends BaseMode {
	/**
	 * Accessed through isShow and setShow, which is the JavaBean naming for a boolean property
	 * called show.
	 */
	private boolean isShow; // 是否显示

	private int id;
	private int userId;
	private int orderType; // 交易类型
	private String symbol; // 商品代码
	private String symbolName; // 商品名称
	private String orderTime; // 委托日期
	private double orderPrice; // 委托价格
	private int orderQty; // 委托数量
	/**
	 * Nothing ties orderID to id; each has its own setter and getter, so setting one leaves the
	 * other unchanged.
	 */
	private int orderID; // 委托编号
	private String strikeTime; // 成交时间
	private double strikePrice; // 成交价格
	private int strikeQty; // 成交数量
	/**
	 * Declared int like stampTax, unlike the double prices and commission, so these amounts hold
	 * only whole numbers. A caller with a fractional amount must convert it to int before calling
	 * the setter.
	 */
	private int strikeCapital; // 成交金额
	private double commision; // 手续费佣金
	private int stampTax; // 印花税
	private String strikeDate; // 成交日期
	private String exchangePlaceCode; // 操作市场代码

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setStrikeQty(int strikeQty) {
		this.strikeQty = strikeQty;
	}

	public void setCommision(double commision) {
		this.commision = commision;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStrikeCapital(int strikeCapital) {
		this.strikeCapital = strikeCapital;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderQty(int orderQty) {
		this.orderQty = orderQty;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setStrikeDate(String strikeDate) {
		this.strikeDate = strikeDate;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setExchangePlaceCode(String exchangePlaceCode) {
		this.exchangePlaceCode = exchangePlaceCode;
	}

	public void setStampTax(int stampTax) {
		this.stampTax = stampTax;
	}

	public void setStrikePrice(double strikePrice) {
		this.strikePrice = strikePrice;
	}

	public void setStrikeTime(String strikeTime) {
		this.strikeTime = strikeTime;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getSymbol() {
		return symbol;
	}

	public int getOrderID() {
		return orderID;
	}

	public int getStrikeQty() {
		return strikeQty;
	}

	public double getCommision() {
		return commision;
	}

	public int getUserId() {
		return userId;
	}

	public int getStrikeCapital() {
		return strikeCapital;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getOrderQty() {
		return orderQty;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public String getStrikeDate() {
		return strikeDate;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public int getId() {
		return id;
	}

	public String getExchangePlaceCode() {
		return exchangePlaceCode;
	}

	public int getStampTax() {
		return stampTax;
	}

	public double getStrikePrice() {
		return strikePrice;
	}

	public String getStrikeTime() {
		return strikeTime;
	}

}
