/*
 * ActiveAndroid table model for one symbol's price alert. Every field maps to a column of the same
 * name in t_alert, and isOpen stores the on/off flag as ALERT_ON or ALERT_OFF. The setters and
 * toggle change only the in-memory object.
 */
package com.zentavan.soft.stock.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "t_alert")
public class AlertModel extends Model {

	/**
	 * These two values are the only ones toggle recognises, while setIsOpen accepts any int.
	 */
	public final static int ALERT_ON = 1;
	public final static int ALERT_OFF = 0;

	@Column(name = "symbolCode")
	private String symbolCode;// 股票代码
	@Column(name = "symbolName")
	private String symbolName;// 股票名称
	@Column(name = "exchange")
	private int exchange;
	@Column(name = "targetBuyPrice")
	private float targetBuyPrice;// 股票买入价格
	@Column(name = "targetSellPrice")
	private float targetSellPrice;// 股票买出价格
	@Column(name = "changeRatio")
	private float changeRatio;// 股票涨跌幅
	@Column(name = "isOpen")
	private int isOpen;// 0 表示 不提醒 ； 1 表示 提醒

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

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public float getTargetBuyPrice() {
		return targetBuyPrice;
	}

	public void setTargetBuyPrice(float targetBuyPrice) {
		this.targetBuyPrice = targetBuyPrice;
	}

	public float getTargetSellPrice() {
		return targetSellPrice;
	}

	public void setTargetSellPrice(float targetSellPrice) {
		this.targetSellPrice = targetSellPrice;
	}

	public float getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(float changeRatio) {
		this.changeRatio = changeRatio;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Switches 0 to 1 and 1 to 0; any other value, say 5, is left as it is. Nothing is written to
	 * the table here, so a save is still needed to keep the change.
	 */
	public void toggle() {
		if (isOpen == ALERT_OFF) {
			isOpen = ALERT_ON;
		} else if (isOpen == ALERT_ON) {
			isOpen = ALERT_OFF;
		}
	}

}
