/*
 * Holds one trade alert record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the 16 fields in a fixed sequence of ints and strings.
 * CREATOR.createFromParcel reads them back in that same sequence. The two lists must be kept in
 * step: a field added, removed or reordered in one but not the other shifts every later read onto
 * the wrong value.
 */
package com.zentavan.soft.stock.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @desc 交易预警信息List Model实体
 */
public class AlertInfo  implements Parcelable  {
  
	/**
	 * Every int field defaults to 0 and every String field to null until a setter or the parcel
	 * reader assigns it.
	 */
	private int pwBs;             // 预警标志
	private String pwEndTime;     // 预警报价结束时间
	private String pwExchange;    //交易所
	private int pwId;             // 预警id
	private int pwKcount;         // 预警报价有效手数
	private int pwOrderNum;       // 预警报价有效次数
	private int pwPeriod;         // 预警动作执行周期
	private int pwPrice;          // 预警触发价格
	private String pwSecType;     // 品种类型
	private String pwStartTime;   // 预警报价开始时间
	private String pwSymbol;      // 品种代码
	private String pwTime;        // 预警触发时间
	private int pwPriceMultiply; //预警价格倍数
	
	private int status;//状态
	private String stName;//品种名称
	private String userid;//用户编号
	
	public int getPwBs() {
		return pwBs;
	}
	public void setPwBs(int pwBs) {
		this.pwBs = pwBs;
	}
	public String getPwEndTime() {
		return pwEndTime;
	}
	public void setPwEndTime(String pwEndTime) {
		this.pwEndTime = pwEndTime;
	}
	public String getPwExchange() {
		return pwExchange;
	}
	public void setPwExchange(String pwExchange) {
		this.pwExchange = pwExchange;
	}
	public int getPwId() {
		return pwId;
	}
	public void setPwId(int pwId) {
		this.pwId = pwId;
	}
	public int getPwKcount() {
		return pwKcount;
	}
	public void setPwKcount(int pwKcount) {
		this.pwKcount = pwKcount;
	}
	public int getPwOrderNum() {
		return pwOrderNum;
	}
	public void setPwOrderNum(int pwOrderNum) {
		this.pwOrderNum = pwOrderNum;
	}
	public int getPwPeriod() {
		return pwPeriod;
	}
	public void setPwPeriod(int pwPeriod) {
		this.pwPeriod = pwPeriod;
	}
	public int getPwPrice() {
		return pwPrice;
	}
	public void setPwPrice(int pwPrice) {
		this.pwPrice = pwPrice;
	}
	public String getPwSecType() {
		return pwSecType;
	}
	public void setPwSecType(String pwSecType) {
		this.pwSecType = pwSecType;
	}
	public String getPwStartTime() {
		return pwStartTime;
	}
	public void setPwStartTime(String pwStartTime) {
		this.pwStartTime = pwStartTime;
	}
	public String getPwSymbol() {
		return pwSymbol;
	}
	public void setPwSymbol(String pwSymbol) {
		this.pwSymbol = pwSymbol;
	}
	public String getPwTime() {
		return pwTime;
	}
	public void setPwTime(String pwTime) {
		this.pwTime = pwTime;
	}
	public int getPwPriceMultiply() {
		return pwPriceMultiply;
	}
	public void setPwPriceMultiply(int pwPriceMultiply) {
		this.pwPriceMultiply = pwPriceMultiply;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStName() {
		return stName;
	}
	public void setStName(String stName) {
		this.stName = stName;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}	
	
	/**
	 * CREATOR builds each instance through this no-argument constructor and then fills the fields
	 * directly.
	 */
	public AlertInfo(){
		
	}

	@Override
	public int describeContents() {
		// A return of 0 declares that the parcel carries no special objects such as file
		// descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings written here may be null, and Parcel keeps null strings, so readString gives
		// back null for them. The order here, from pwBs to userid, must match the reads in
		// createFromParcel.
		dest.writeInt(pwBs);
		dest.writeString(pwEndTime);
		dest.writeString(pwExchange);
		dest.writeInt(pwId);
		dest.writeInt(pwKcount);
		dest.writeInt(pwOrderNum);
		dest.writeInt(pwPeriod);
		dest.writeInt(pwPrice);
		dest.writeString(pwSecType);
		dest.writeString(pwStartTime);
		dest.writeString(pwSymbol);
		dest.writeString(pwTime);
		dest.writeInt(pwPriceMultiply);
		dest.writeInt(status);
		dest.writeString(stName);
		dest.writeString(userid);
		
	}
	
	/**
	 * Android finds this field by its name, CREATOR, when it rebuilds AlertInfo objects from a
	 * Parcel, for example from an Intent's parcelable list extra.
	 */
	public static Parcelable.Creator<AlertInfo> CREATOR = new Creator<AlertInfo>() {
		@Override
		public AlertInfo[] newArray(int size) {
			// Returns an array of the requested size in which every slot is null.
			return new AlertInfo[size];
		}

		@Override
		public AlertInfo createFromParcel(Parcel source) {
			// This nested class can write the private fields directly, so no setters are needed.
			// Each read must follow the same type and position as the matching write in
			// writeToParcel.
			AlertInfo info = new AlertInfo();
			info.pwBs = source.readInt();
			info.pwEndTime = source.readString();
			info.pwExchange = source.readString();
			info.pwId = source.readInt();
			info.pwKcount = source.readInt();
			info.pwOrderNum = source.readInt();
			info.pwPeriod = source.readInt();
			info.pwPrice = source.readInt();
			info.pwSecType = source.readString();
			info.pwStartTime = source.readString();
			info.pwSymbol = source.readString();
			info.pwTime = source.readString();
			info.pwPriceMultiply = source.readInt();
			info.status = source.readInt();
			info.stName = source.readString();
			info.userid = source.readString();
			
			
			return info;
		}
	};
	
	
}
