/*
 * Parcelable record of one signal on a symbol, holding the model or indicator name, exchange,
 * period, date, bar index and buy/sell flag. writeToParcel and CREATOR move the eight fields in
 * one fixed order (an int, a string, a byte, a string, then four ints), and both sides must keep
 * that order.
 */
package com.zentavan.soft.stock.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignalModel implements Parcelable {

	private int iMarketType; // 0-指标点 1-预警小时级(时间戳在minisignal)
	private String sIndName; // 预警模型名或指标名
	private byte exchange; // 1=上证 2=深证 3=港股
	private String symbol; // 证券代码
	private int iPeriodType; // 周期 1.天 2.分钟 3.周
	private int nDate; // 预警日期
	private int iBarIndexInDay; // 分钟 1-240 ,<0 则 abs()=日期计算预警点
	private int iSignal; // 信号 =0 卖 =1 买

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

	/**
	 * There is no range check: values within 1-240 and negative values are both stored as given.
	 */
	public void setiBarIndexInDay(int iBarIndexInDay) {
		this.iBarIndexInDay = iBarIndexInDay;
	}

	public int getiSignal() {
		return iSignal;
	}

	/**
	 * Any int is kept; the 0 and 1 meanings in the field comment are not checked.
	 */
	public void setiSignal(int iSignal) {
		this.iSignal = iSignal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.iMarketType);
		dest.writeString(this.sIndName);
		// exchange is already a byte, so it is written without a cast and read back unchanged.
		dest.writeByte(this.exchange);
		dest.writeString(this.symbol);
		dest.writeInt(this.iPeriodType);
		dest.writeInt(this.nDate);
		dest.writeInt(this.iBarIndexInDay);
		dest.writeInt(this.iSignal);
	}

	/**
	 * Rebuilds the object through the no-argument constructor and assigns the fields directly,
	 * reading them in the order writeToParcel wrote them.
	 */
	public static Parcelable.Creator<SignalModel> CREATOR = new Parcelable.Creator<SignalModel>() {
		@Override
		public SignalModel createFromParcel(Parcel source) {
			SignalModel sig = new SignalModel();
			sig.iMarketType = source.readInt();
			sig.sIndName = source.readString();
			sig.exchange = source.readByte();
			sig.symbol = source.readString();
			sig.iPeriodType = source.readInt();
			sig.nDate = source.readInt();
			sig.iBarIndexInDay = source.readInt();
			sig.iSignal = source.readInt();
			return sig;
		}

		@Override
		public SignalModel[] newArray(int size) {
			return new SignalModel[size];
		}
	};

}
