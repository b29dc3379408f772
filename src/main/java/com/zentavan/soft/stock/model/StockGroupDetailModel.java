/*
 * Holds one stock position within a group: code, name, buy price, yield, win rate, holding share,
 * date and group id. The no-argument constructor leaves every field at its default for the setters
 * to fill. The quote constructor derives the price, holding share and date from a live quote and
 * leaves id, yield, win rate and group id unset.
 */
package com.zentavan.soft.stock.model;

import android.annotation.SuppressLint;

import com.stock.sdk.model.QuoteModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StockGroupDetailModel {
	private Integer id;
	// 股票代码
	private String symbolCode;
	// 股票名称
	private String symbolName;
	// 买入价格
	private float buyPrice;
	// 收益率
	private float yield;
	// 胜率
	private float winrate;
	// 持仓比例
	private float holdRate;
	// 日期
	private String date;
	// 组合Id
	private Integer stockGroupId;

	public StockGroupDetailModel() {

	}

	@SuppressLint("SimpleDateFormat")
	public StockGroupDetailModel(QuoteModel quoteModel, int own) {
		this.symbolCode = quoteModel.getSymbolCode();
		this.symbolName = quoteModel.getSymbolName();
		// The quote's integer price is divided by 1000 in float, so a new price of 12345 becomes a
		// buy price of 12.345.
		this.buyPrice = (float) quoteModel.getNewprice() / 1000;
		// The 1 is cast to float first, so this is not integer division: own of 4 gives 25.0 and
		// own of 3 gives about 33.33. An own of 0 yields Infinity rather than an exception.
		this.holdRate = (float) 1 / own * 100;

		// 将时间戳转换为时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Appending three zeros to the decimal text multiplies the seconds value by 1000, giving
		// the milliseconds Date expects, so 86400 becomes 86400000. SimpleDateFormat then formats
		// it in the device's default time zone.
		String time = new StringBuilder(String.valueOf(quoteModel.getTime()))
				.append("000").toString();
		this.date = sdf.format(new Date(Long.valueOf(time)));
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public float getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public float getWinrate() {
		return winrate;
	}

	public void setWinrate(float winrate) {
		this.winrate = winrate;
	}

	public float getHoldRate() {
		return holdRate;
	}

	public void setHoldRate(float holdRate) {
		this.holdRate = holdRate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getStockGroupId() {
		return stockGroupId;
	}

	public void setStockGroupId(Integer stockGroupId) {
		this.stockGroupId = stockGroupId;
	}

}
