/*
 * ActiveAndroid model for one row of t_code, with each field mapped to a column of the same name.
 * It can be filled from a SymbolCode, which copies all five fields.
 */
package com.zentavan.soft.stock.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "t_code")
public class StockCodeModel extends Model {
	@Column(name = "symbolCode")
	private String symbolCode;// 证券代码
	@Column(name = "symbolName")
	private String symbolName;// 证券名称
	@Column(name = "exchange")
	private int exchange;// 1=上证 2=深证 3=港股
	@Column(name = "symbolType")
	private int symbolType;// 1=个股；2=指数
	@Column(name = "symbolSpell")
	private String symbolSpell;// 证券简拼

	/**
	 * ActiveAndroid builds loaded rows through a no-argument constructor.
	 */
	public StockCodeModel() {
		super();
	}

	public StockCodeModel(SymbolCode code) {
		super();
		// Code and name are trimmed, e.g. " 600000 " becomes "600000", while spell is copied as it
		// is. A null code or name throws here.
		this.symbolCode = code.getSymbolCode().trim();
		this.symbolName = code.getSymbolName().trim();
		this.symbolSpell = code.getSymbolSpell();
		this.exchange = code.getExchange();
		this.symbolType = code.getSymbolType();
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
