/*
 * Stores saved symbols as ActiveAndroid rows in table t_mysymbol, one column per field, with
 * getters and setters for code, name, exchange, type and spelling initials. Extending Model gives
 * instances ActiveAndroid persistence. Being Serializable lets a record travel inside
 * MyStockListModel.
 */
package com.stock.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * The name values in these annotations set the table and column names. Changing one points the
 * model at a different table or column, while renaming a Java field alone changes nothing in
 * storage.
 */
@Table(name = "t_mysymbol")
public class MyStockCodeModel extends Model implements Serializable {
	@Column(name = "symbolCode")
	private String symbolCode;// 股票编号
	@Column(name = "symbolName")
	private String symbolName;// 股票名称
	/**
	 * Stored as an int here, while SymbolCode and QuoteModel keep the exchange as a byte, so
	 * copying between them needs a widening or narrowing conversion.
	 */
	@Column(name = "exchange")
	private int exchange;// 交易所编号
	@Column(name = "symbolType")
	private int symbolType;// 股票类型
	@Column(name = "symbolSpell")
	private String symbolSpell;// 股票编号对应的首个汉字的首个字母(组合在一起就是拼音)
	@Override
	public String toString() {
		return "MyStockCodeModel [symbolCode=" + symbolCode + ", symbolName="
				+ symbolName + ", exchange=" + exchange + ", symbolType="
				+ symbolType + ", symbolSpell=" + symbolSpell + "]";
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

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public int getSymbolType() {
		return symbolType;
	}

	public void setSymbolType(int symbolType) {
		this.symbolType = symbolType;
	}

	public String getSymbolSpell() {
		return symbolSpell;
	}

	public void setSymbolSpell(String symbolSpell) {
		this.symbolSpell = symbolSpell;
	}

}
