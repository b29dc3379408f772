/*
 * Holds one K-line bar as plain fields with getters and setters. It is Serializable, so a bar can
 * be passed whole through Java serialization. No unit conversion or validation happens here.
 */
package com.stock.sdk.model;

import java.io.Serializable;

/**
 * K线数据结构
 * 
 */
public class KLineModel implements Serializable {
	/**
	 * date is an int written as the digits yyyyMMdd, not a timestamp.
	 */
	private int date;// yyyyMMdd
	private int time;
	/**
	 * amount and volume are long, so totals beyond the int range fit.
	 */
	private long amount;// 成交额
	private long volume;// 成交量
	/**
	 * The four prices are stored as int exactly as set; this class applies no scale or unit.
	 */
	private int openPrice;
	private int colsePrice;
	private int highPrice;
	private int lowPrice;

	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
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
	public int getOpenPrice() {
		return openPrice;
	}
	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}
	public int getColsePrice() {
		return colsePrice;
	}
	public void setColsePrice(int colsePrice) {
		this.colsePrice = colsePrice;
	}
	public int getHighPrice() {
		return highPrice;
	}
	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}
	public int getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}
}
