/*
 * Holds one quote snapshot for a symbol: its identity, the day's open, high, low and latest
 * prices, the previous close, amount and volume, five levels of bid and ask prices with their
 * volumes, bid and ask totals, three reserved ints and a time value. Prices are ints and volumes
 * are longs. A quote is filled either field by field through setters or, by the second
 * constructor, from a KLineModel plus a previous close.
 */
package com.stock.sdk.model;

import java.io.Serializable;

/**
 * 行情数据模型
 * 
 */
public class QuoteModel implements Serializable {

	/**
	 * These identity fields stay null or zero in a quote built from a KLineModel unless they are
	 * set afterwards.
	 */
	private String symbolCode;
	private String symbolName;
	private byte exchange;
	private byte type;

	/**
	 * Amount and volume are longs, unlike the int prices, which leaves room beyond the int range
	 * for large totals.
	 */
	private long amount;// 成交额，单位在买卖的量单位数值最高10位,实际单位万元
	private long volume;// 成交量，单位在买卖的量单位数值最高10位,实际单位1（整数）或1手
	private int openprice;// 开盘价
	private int closeprice;// 昨收盘价，指昨日交易最后一个价格
	private int highprice;// 当日最高价，该股票当日最高报价
	private int lowprice;// 当日最低价，该股票当日的最低报价
	private int newprice;// 当前价，该股票当日的最新学成交价格

	/**
	 * Each bid volume vbuyN pairs with the bid price pbuyN of the same N, from level 1 to level 5.
	 * The two must be set and read together.
	 */
	private long vbuy1;// 第一买量，单位在买卖的量单位数值最高10位,实际单位1（整数）或1手
	private long vbuy2;// 第二买量
	private long vbuy3;// 第三买量
	private long vbuy4;// 第四买量
	private long vbuy5;// 第五买量
	private int pbuy1;// 第一买价
	private int pbuy2;// 第二买价
	private int pbuy3;// 第三买价
	private int pbuy4;// 第四买价
	private int pbuy5;// 第五买价
	/**
	 * Each ask volume vsellN pairs with the ask price psellN of the same N, from level 1 to level
	 * 5.
	 */
	private long vsell1;// 第一卖量，单位在买卖的量单位数值最高10位,实际单位1（整数）或1手
	private long vsell2;// 第二卖量
	private long vsell3;// 第三卖量
	private long vsell4;// 第四卖量
	private long vsell5;// 第五卖量
	private int psell1;// 第一卖价
	private int psell2;// 第二卖价
	private int psell3;// 第三卖价
	private int psell4;// 第四卖价
	private int psell5;// 第五卖价

	
	/**
	 * 委买合计。0：表示无委买合计统计，其它：表示委买合计统计
	 */
	private long vbuyAll;
	/**
	 * 委卖合计。0：表示无委卖合计统计，其它：表示委卖合计统计
	 */
	private long vsellAll;
	/**
	 * 今日产品信息
	 */
	private int reserved1;
	/**
	 * 昨日产品信息，注意：字段顺序
	 */
	private int reserved2;
	/**
	 * 业务要求的备注信息
	 */
	private int reserved3;
	/**
	 * 使用意义 1. 成交数据，时间最高10位，成交价格的前一个成交价格 2. 未成交数据，当前时间
	 */
	private int time;
	
	/**
	 * Lists every field in declaration order, with identity first. It is handy for logging a whole
	 * snapshot.
	 */
	@Override
	public String toString() {
		return "QuoteModel [symbolCode=" + symbolCode + ", symbolName="
				+ symbolName + ", exchange=" + exchange + ", type=" + type
				+ ", amount=" + amount + ", volume=" + volume + ", openprice="
				+ openprice + ", closeprice=" + closeprice + ", highprice="
				+ highprice + ", lowprice=" + lowprice + ", newprice="
				+ newprice + ", vbuy1=" + vbuy1 + ", vbuy2=" + vbuy2
				+ ", vbuy3=" + vbuy3 + ", vbuy4=" + vbuy4 + ", vbuy5=" + vbuy5
				+ ", pbuy1=" + pbuy1 + ", pbuy2=" + pbuy2 + ", pbuy3=" + pbuy3
				+ ", pbuy4=" + pbuy4 + ", pbuy5=" + pbuy5 + ", vsell1="
				+ vsell1 + ", vsell2=" + vsell2 + ", vsell3=" + vsell3
				+ ", vsell4=" + vsell4 + ", vsell5=" + vsell5 + ", psell1="
				+ psell1 + ", psell2=" + psell2 + ", psell3=" + psell3
				+ ", psell4=" + psell4 + ", psell5=" + psell5 + ", vbuyAll="
				+ vbuyAll + ", vsellAll=" + vsellAll + ", reserved1="
				+ reserved1 + ", reserved2=" + reserved2 + ", reserved3="
				+ reserved3 + ", time=" + time + "]";
	}

	/**
	 * Leaves every numeric field at zero and every string null. Callers fill it through the
	 * setters.
	 */
	public QuoteModel() {
		
	}
	
	/**
	 * 通过一个kline生成一个quote
	 */
	public QuoteModel(KLineModel kline, int closePrice) {
		
		// The bar's close becomes the current price and the argument becomes the previous close.
		// For example, a bar closing at 1050 with closePrice 1000 gives newprice 1050 and
		// closeprice 1000, a change of +50 in the same integer units. Depth levels, totals,
		// reserved values and time stay zero.
		this.newprice = kline.getColsePrice();
		this.closeprice = closePrice;
		this.openprice = kline.getOpenPrice();
		this.highprice=kline.getHighPrice();
		this.lowprice=kline.getLowPrice();
		// Amount and volume are copied from the bar as they are, with no unit conversion.
		this.amount = kline.getAmount();
		this.volume = kline.getVolume();
		
	}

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

	public byte getExchange() {
		return exchange;
	}

	/**
	 * The exchange is a byte here, while MyStockCodeModel stores an int, so copying from that
	 * class needs a narrowing cast.
	 */
	public void setExchange(byte exchange) {
		this.exchange = exchange;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public int getOpenprice() {
		return openprice;
	}

	public void setOpenprice(int openprice) {
		this.openprice = openprice;
	}

	public int getCloseprice() {
		return closeprice;
	}

	public void setCloseprice(int closeprice) {
		this.closeprice = closeprice;
	}

	public int getHighprice() {
		return highprice;
	}

	public void setHighprice(int highprice) {
		this.highprice = highprice;
	}

	public int getLowprice() {
		return lowprice;
	}

	public void setLowprice(int lowprice) {
		this.lowprice = lowprice;
	}

	/**
	 * In a quote built from a KLineModel, this returns the bar's close price.
	 */
	public int getNewprice() {
		return newprice;
	}

	public void setNewprice(int newprice) {
		this.newprice = newprice;
	}

	/**
	 * The getters and setters below only read and write single fields, with no checks on range or
	 * order between levels.
	 */
	public long getVbuy1() {
		return vbuy1;
	}

	public void setVbuy1(long vbuy1) {
		this.vbuy1 = vbuy1;
	}

	public long getVbuy2() {
		return vbuy2;
	}

	public void setVbuy2(long vbuy2) {
		this.vbuy2 = vbuy2;
	}

	public long getVbuy3() {
		return vbuy3;
	}

	public void setVbuy3(long vbuy3) {
		this.vbuy3 = vbuy3;
	}

	public long getVbuy4() {
		return vbuy4;
	}

	public void setVbuy4(long vbuy4) {
		this.vbuy4 = vbuy4;
	}

	public long getVbuy5() {
		return vbuy5;
	}

	public void setVbuy5(long vbuy5) {
		this.vbuy5 = vbuy5;
	}

	public int getPbuy1() {
		return pbuy1;
	}

	public void setPbuy1(int pbuy1) {
		this.pbuy1 = pbuy1;
	}

	public int getPbuy2() {
		return pbuy2;
	}

	public void setPbuy2(int pbuy2) {
		this.pbuy2 = pbuy2;
	}

	public int getPbuy3() {
		return pbuy3;
	}

	public void setPbuy3(int pbuy3) {
		this.pbuy3 = pbuy3;
	}

	public int getPbuy4() {
		return pbuy4;
	}

	public void setPbuy4(int pbuy4) {
		this.pbuy4 = pbuy4;
	}

	public int getPbuy5() {
		return pbuy5;
	}

	public void setPbuy5(int pbuy5) {
		this.pbuy5 = pbuy5;
	}

	public long getVsell1() {
		return vsell1;
	}

	public void setVsell1(long vsell1) {
		this.vsell1 = vsell1;
	}

	public long getVsell2() {
		return vsell2;
	}

	public void setVsell2(long vsell2) {
		this.vsell2 = vsell2;
	}

	public long getVsell3() {
		return vsell3;
	}

	public void setVsell3(long vsell3) {
		this.vsell3 = vsell3;
	}

	public long getVsell4() {
		return vsell4;
	}

	public void setVsell4(long vsell4) {
		this.vsell4 = vsell4;
	}

	public long getVsell5() {
		return vsell5;
	}

	public void setVsell5(long vsell5) {
		this.vsell5 = vsell5;
	}

	public int getPsell1() {
		return psell1;
	}

	public void setPsell1(int psell1) {
		this.psell1 = psell1;
	}

	public int getPsell2() {
		return psell2;
	}

	public void setPsell2(int psell2) {
		this.psell2 = psell2;
	}

	public int getPsell3() {
		return psell3;
	}

	public void setPsell3(int psell3) {
		this.psell3 = psell3;
	}

	public int getPsell4() {
		return psell4;
	}

	public void setPsell4(int psell4) {
		this.psell4 = psell4;
	}

	public int getPsell5() {
		return psell5;
	}

	public void setPsell5(int psell5) {
		this.psell5 = psell5;
	}

	/**
	 * A zero here means no total was supplied, not that there are no bids. Display code should
	 * treat 0 as absent.
	 */
	public long getVbuyAll() {
		return vbuyAll;
	}

	public void setVbuyAll(long vbuyAll) {
		this.vbuyAll = vbuyAll;
	}

	public long getVsellAll() {
		return vsellAll;
	}

	public void setVsellAll(long vsellAll) {
		this.vsellAll = vsellAll;
	}

	/**
	 * The three reserved values pass through unchanged. Nothing in this class interprets them.
	 */
	public int getReserved1() {
		return reserved1;
	}

	public void setReserved1(int reserved1) {
		this.reserved1 = reserved1;
	}

	public int getReserved2() {
		return reserved2;
	}

	public void setReserved2(int reserved2) {
		this.reserved2 = reserved2;
	}

	public int getReserved3() {
		return reserved3;
	}

	public void setReserved3(int reserved3) {
		this.reserved3 = reserved3;
	}

	/**
	 * The meaning of time depends on whether the data is a trade, as the field's note says, so
	 * read it together with that context.
	 */
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
