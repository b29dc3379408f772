/*
 * Plain symbol record that keeps the exchange and type as bytes; toString joins its five fields
 * with "&".
 */
package com.zentavan.soft.stock.model;

public class ItemModel {
	private String symbolCode;// 证券代码
	private String symbolName;// 证券名称
	private byte exchange;// 1=上证 2=深证 3=港股
	private byte symbolType;// 1=个股；2=指数
	private String symbolSpell;// 证券简拼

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

	public void setExchange(byte exchange) {
		this.exchange = exchange;
	}

	public byte getSymbolType() {
		return symbolType;
	}

	public void setSymbolType(byte symbolType) {
		this.symbolType = symbolType;
	}

	public String getSymbolSpell() {
		return symbolSpell;
	}

	public void setSymbolSpell(String symbolSpell) {
		this.symbolSpell = symbolSpell;
	}

	/**
	 * The order is code, name, exchange, type, spell, e.g. "000001&X&1&2&sz". A null field prints
	 * as "null", and an "&" inside a name makes the string split apart at the wrong place.
	 */
	@Override
	public String toString() {
		return symbolCode + "&" + symbolName + "&" + exchange + "&"
				+ symbolType + "&" + symbolSpell;
	}

}
