/*
 * Holds one indicator signal for a symbol: market type, indicator name, exchange, symbol, period
 * type, date, bar index within the day and signal type. It implements Parcelable so it can be
 * carried in Intents or Bundles. writeToParcel and CREATOR handle the eight fields in the same
 * fixed order.
 */
package com.stock.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信号结构体
 * 
 */
public class SignalModel implements Parcelable{
	private String symbol;// 证券代码
	private int iPeriodType;// 周期类型
	private int nDate;// 年月日
	private int iBarIndexInDay;// K线索引
	private int iSignal;// 信号类型
	private byte exchange;
	private int iMarketType;
	private String sIndName;
	
	public int getiMarketType() {
		return iMarketType;
	}
	public void setiMarketType(int iMarketType) {
		this.iMarketType = iMarketType;
	}
	public String getsIndName() {
		return sIndName;
	}
	public void setsIndName(String sIndName) {
		this.sIndName = sIndName;
	}
	public byte getExchange() {
		return exchange;
	}
	public void setExchange(byte exchange) {
		this.exchange = exchange;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public int getiPeriodType() {
		return iPeriodType;
	}
	public void setiPeriodType(int iPeriodType) {
		this.iPeriodType = iPeriodType;
	}
	public int getnDate() {
		return nDate;
	}
	public void setnDate(int nDate) {
		this.nDate = nDate;
	}
	public int getiBarIndexInDay() {
		return iBarIndexInDay;
	}
	public void setiBarIndexInDay(int iBarIndexInDay) {
		this.iBarIndexInDay = iBarIndexInDay;
	}
	public int getiSignal() {
		return iSignal;
	}
	public void setiSignal(int iSignal) {
		this.iSignal = iSignal;
	}
	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * This write order is the parcel format, and createFromParcel reads fields back in exactly
	 * this sequence. Adding, removing or reordering a field must be done in both places, or every
	 * later field is read with the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iMarketType);
		dest.writeString(sIndName);
		dest.writeByte(exchange);
		dest.writeString(symbol);
		dest.writeInt(iPeriodType);
		dest.writeInt(nDate);
		dest.writeInt(iBarIndexInDay);
		dest.writeInt(iSignal);
	}
	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so the
	 * name must stay as it is.
	 */
	public static Parcelable.Creator<SignalModel> CREATOR=new Parcelable.Creator<SignalModel>() {
		@Override
		public SignalModel[] newArray(int size) {
			return new SignalModel[size];
		}
		@Override
		public SignalModel createFromParcel(Parcel source) {
			// Fields are assigned directly on a new instance, bypassing the setters. A string
			// comes back null if null was written.
			SignalModel sig=new SignalModel();
			sig.iMarketType=source.readInt();
			sig.sIndName=source.readString();
			sig.exchange=source.readByte();
			sig.symbol=source.readString();
			sig.iPeriodType=source.readInt();
			sig.nDate=source.readInt();
			sig.iBarIndexInDay=source.readInt();
			sig.iSignal=source.readInt();
			return sig;
		}
	};
}
