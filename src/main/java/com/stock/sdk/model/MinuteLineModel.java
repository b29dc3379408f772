/*
 * Holds one minute-chart data point: the interval's open, high and low prices, the last price, a
 * time, volume, amount, and active buy and sell volumes. Prices are ints and volumes are longs.
 * Set copies every field from another instance, so an existing point can be updated in place.
 */
package com.stock.sdk.model;

import java.io.Serializable;

/**
 * 分时数据结构
 * 
 */
public class MinuteLineModel implements Serializable {
	private long amount;
	private int idhigh;//时间区间最高价
	private int idlow;//时间区间最低价
	private int idopen;//时间区间开盘价
	private long idvball;//时间区间主买量
	private long idvsall;//时间区间主卖量
	private int price;//价格
	private int time_t;//时间
	private long volume;//总收量
	
	public int getTime_t() {
		return time_t;
	}
	public void setTime_t(int time_t) {
		this.time_t = time_t;
	}
	
	public long getIdvball() {
		return idvball;
	}
	public void setIdvball(long idvball) {
		this.idvball = idvball;
	}
	public long getIdvsall() {
		return idvsall;
	}
	public void setIdvsall(long idvsall) {
		this.idvsall = idvsall;
	}
	public int getIdopen() {
		return idopen;
	}
	public void setIdopen(int idopen) {
		this.idopen = idopen;
	}
	public int getIdhigh() {
		return idhigh;
	}
	public void setIdhigh(int idhigh) {
		this.idhigh = idhigh;
	}
	public int getIdlow() {
		return idlow;
	}
	public void setIdlow(int idlow) {
		this.idlow = idlow;
	}
	
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public long getVolume() {
		return volume;
	}
	public void setVolume(long volume) {
		this.volume = volume;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	
	/**
	 * Prints only amount, volume, price and time, separated by commas, so two points that differ
	 * in other fields print alike, e.g. 500,20,1234,930.
	 */
	public String toString(){
		return amount+","+volume+","+price+","+time_t;
	}

	/**
	 * Overwrites all nine fields from mlm, so a caller can refresh an object that other code still
	 * refers to. A null mlm throws NullPointerException at the first getter.
	 */
	public void Set(MinuteLineModel mlm) {
		this.amount = mlm.getAmount();
		this.idhigh = mlm.getIdhigh();
		this.idlow = mlm.getIdlow();
		this.idopen = mlm.getIdopen();
		this.idvball = mlm.getIdvball();
		this.idvsall = mlm.getIdvsall();
		this.price = mlm.getPrice();
		this.time_t = mlm.getTime_t();
		this.volume = mlm.getVolume();
	}
}
