/*
 * Parcelable symbol record that can be built from a StockCodeModel or a MyStockCodeModel. Exchange
 * and type are ints in memory but pass through a byte in those constructors and in the parcel, so
 * only their low 8 bits survive.
 */
package com.zentavan.soft.stock.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.stock.sdk.model.MyStockCodeModel;

/**
 * 用户保存自选股中的代码
 */
public class ItemSymbolCode implements Parcelable {
	private String symbolCode;// 证券代码
	private String symbolName;// 证券名称
	private int exchange;// 1=上证 2=深证 3=港股
	private int symbolType;// 1=个股；2=指数
	private String symbolSpell;// 证券简拼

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
		// Uses the same "&"-joined order as ItemModel: code, name, exchange, type, spell.
		return symbolCode + "&" + symbolName + "&" + exchange + "&"
				+ symbolType + "&" + symbolSpell;
	}

	public ItemSymbolCode() {
	}

	public ItemSymbolCode(StockCodeModel stockCode) {
		symbolCode = stockCode.getSymbolCode();
		symbolName = stockCode.getSymbolName();
		// The byte cast wraps values outside -128 to 127 before widening back to int, e.g. 300
		// becomes 44.
		exchange = (byte) stockCode.getExchange();
		symbolSpell = stockCode.getSymbolSpell();
		symbolType = (byte) stockCode.getSymbolType();
	}

	public ItemSymbolCode(MyStockCodeModel stockCode) {
		symbolCode = stockCode.getSymbolCode();
		symbolName = stockCode.getSymbolName();
		// Replaces the code with "000001" for this one index name. symbolName must be non-null, or
		// equals throws.
		if (symbolName.equals("上证指数")) {
			symbolCode = "000001";
		}
		exchange = (byte) stockCode.getExchange();
		symbolSpell = stockCode.getSymbolSpell();
		symbolType = (byte) stockCode.getSymbolType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(symbolCode);
		dest.writeString(symbolName);
		// Written as bytes and read back as bytes by CREATOR, in the same order: string, string,
		// byte, byte, string.
		dest.writeByte((byte) exchange);
		dest.writeByte((byte) symbolType);
		dest.writeString(symbolSpell);
	}

	public static final Creator<ItemSymbolCode> CREATOR = new Creator<ItemSymbolCode>() {

		@Override
		public ItemSymbolCode[] newArray(int size) {
			return new ItemSymbolCode[size];
		}

		@Override
		public ItemSymbolCode createFromParcel(Parcel source) {
			ItemSymbolCode item = new ItemSymbolCode();
			item.symbolCode = source.readString();
			item.symbolName = source.readString();
			// readByte sign-extends into the int field, so a written 200 reads back as -56.
			item.exchange = source.readByte();
			item.symbolType = source.readByte();
			item.symbolSpell = source.readString();
			return item;
		}
	};

}
