/*
 * Identifies one security by code, name, exchange byte, type byte and spelling initials, and is
 * passed to the chart views. It is Serializable and does no validation on any field.
 */
package com.stock.sdk.model;

import java.io.Serializable;

/**
 * 证券代码结构模型
 * 
 */
public class SymbolCode implements Serializable {
	
	private String symbolCode;
	private String symbolName;
	private byte exchange;// 交易所编号
	private byte symbolType;// 股票类型
	private String symbolSpell;// 股票编号对应的首个汉字的首个字母(组合在一起就是拼音)

	public byte getExchange() {
		return exchange;
	}

	public void setExchange(byte exchange) {
		this.exchange = exchange;
	}

	public byte getSymbolType() {
		return symbolType;
	}

	public void setSymbolType(byte symbolType) {
		this.symbolType = symbolType;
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

	public String getSymbolSpell() {
		return symbolSpell;
	}

	public void setSymbolSpell(String symbolSpell) {
		this.symbolSpell = symbolSpell;
	}

	/**
	 * Joins the five fields with '&' and prints null for unset strings. For example, code 000001
	 * with exchange 1 and nothing else set gives 000001&null&1&0&null.
	 */
	@Override
	public String toString() {
		return symbolCode+"&"+symbolName+"&"+exchange+"&"+symbolType+"&"+symbolSpell;
	}

}
