/*
 * Identifies one security by code, name, exchange byte, type byte and spelling. An instance can be
 * built from either of two code models, filled through setters, or restored from a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the five fields in the same order, or
 * values land in the wrong fields once the object crosses a Parcel.
 */
package com.zentavan.soft.stock.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.stock.sdk.model.MyStockCodeModel;

public class SymbolCode implements Parcelable {

	@SuppressLint("NewApi")
	public static final Parcelable.Creator<SymbolCode> CREATOR = new Creator<SymbolCode>() {

		@Override
		public SymbolCode[] newArray(int size) {
			return new SymbolCode[size];
		}

		@Override
		public SymbolCode createFromParcel(Parcel source) {
			// Reads follow the exact order of writeToParcel: two strings, two bytes, then one
			// string.
			SymbolCode code = new SymbolCode();
			code.symbolCode = source.readString();
			code.symbolName = source.readString();
			code.exchange = source.readByte();
			code.symbolType = source.readByte();
			code.symbolSpell = source.readString();
			return code;
		}
	};

	private String symbolCode;
	private String symbolName;
	private byte exchange; // 交易市场
	private byte symbolType; // 证券类别
	private String symbolSpell;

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

	@Override
	public String toString() {
		// Joins the five fields with "&". A null field appears as the text null, and the two bytes
		// print as signed decimal numbers.
		return new StringBuilder(String.valueOf(symbolCode)).append("&").append(symbolName)
				.append("&").append(exchange).append("&").append(symbolType)
				.append("&").append(symbolSpell).toString();
	}

	public SymbolCode() {
	}

	public SymbolCode(StockCodeModel stockCode) {
		this.symbolCode = stockCode.getSymbolCode();
		this.symbolName = stockCode.getSymbolName();
		// A wider exchange or type value keeps only its low eight bits, so 257 would be stored as
		// 1.
		this.exchange = (byte) stockCode.getExchange();
		this.symbolSpell = stockCode.getSymbolSpell();
		this.symbolType = (byte) stockCode.getSymbolType();
	}

	public SymbolCode(MyStockCodeModel stockCode) {
		this.symbolCode = stockCode.getSymbolCode();
		this.symbolName = stockCode.getSymbolName();
		// Only this constructor checks the name. When the name equals 上证指数, the code is replaced
		// with 000001 whatever the model held. The name must be non-null here because equals is
		// called on it.
		if (this.symbolName.equals("上证指数")) {
			this.symbolCode = "000001";
		}
		this.exchange = (byte) stockCode.getExchange();
		this.symbolSpell = stockCode.getSymbolSpell();
		this.symbolType = (byte) stockCode.getSymbolType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(symbolCode);
		dest.writeString(symbolName);
		dest.writeByte(exchange);
		dest.writeByte(symbolType);
		dest.writeString(symbolSpell);
	}
}
