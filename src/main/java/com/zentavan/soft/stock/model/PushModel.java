/*
 * An ActiveAndroid table of received pushes, one row per push, saved by PushReceiver. alertType
 * decides which columns carry data: STRATEGY rows fill the symbol, name, signal and signal-time
 * columns, and ARTICLE and NEWS rows fill newsid.
 */
package com.zentavan.soft.stock.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A received push, listed newest first by HisPushActivity.
 */
@Table(name = "t_push")
public class PushModel extends Model {
	@Column(name = "title")
	private String title;// 标题
	/**
	 * PushReceiver writes date as yyyy-MM-dd HH:mm:ss. That fixed-width, most-significant-first
	 * form makes string order equal to time order.
	 */
	@Column(name = "date")
	private String date;// 推送时间, sorts in time order
	/**
	 * When the push extras lack alertType, PushReceiver stores the empty string here, not null.
	 */
	@Column(name = "alertType")
	private String alertType;// STRATEGY, ARTICLE or NEWS
	@Column(name = "symbol")
	private String symbol;// 股票代码 (STRATEGY)
	@Column(name = "symbolName")
	private String symbolName;// 股票名称 (STRATEGY)
	@Column(name = "signal")
	private String signal;// 信号 (STRATEGY)
	@Column(name = "alertDate")
	private String alertDate;// 信号时间 (STRATEGY)
	/**
	 * newsid is 0 when the push carries none, because PushReceiver reads it with optInt.
	 */
	@Column(name = "newsid")
	private int newsid;// 资讯ID (ARTICLE, NEWS)

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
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

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getAlertDate() {
		return alertDate;
	}

	public void setAlertDate(String alertDate) {
		this.alertDate = alertDate;
	}

	public int getNewsid() {
		return newsid;
	}

	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}

}
