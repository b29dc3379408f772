/*
 * A plain bean for one row of the fund lists. It is Serializable so a whole row can travel between
 * screens. The trade count, rate and profit are kept as the strings received, with no numeric
 * parsing.
 */
package com.zentavan.soft.stock.model;

import java.io.Serializable;

/**
 * A row of the fund lists, passed as the "fundlistmodel" extra.
 */
public class FundListModel implements Serializable {
	private String name;// 名字
	/**
	 * tradeCounts, successRate and profit are Strings, so they are shown as received and cannot be
	 * summed or compared numerically without parsing.
	 */
	private String tradeCounts;// 交易次数
	private String successRate;// 收益率
	private String profit;// 盈利
	/**
	 * type is an int flag; the only value named is 1, and other values have no meaning defined
	 * here.
	 */
	private int type;// 1=已跟进
	private int fundId;// 基金编号
	private String userid;
	private String imgurl;// 图片地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTradeCounts() {
		return tradeCounts;
	}

	public void setTradeCounts(String tradeCounts) {
		this.tradeCounts = tradeCounts;
	}

	public String getSuccessRate() {
		return successRate;
	}

	public void setSuccessRate(String successRate) {
		this.successRate = successRate;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFundId() {
		return fundId;
	}

	public void setFundId(int fundId) {
		this.fundId = fundId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	// Logged when a row is tapped (AllSignFragment).
	@Override
	public String toString() {
		// Prints all eight fields; a new field must be added here to appear in the log line.
		return "FundListModel [name=" + name + ", tradeCounts=" + tradeCounts
				+ ", successRate=" + successRate + ", profit=" + profit
				+ ", type=" + type + ", fundId=" + fundId + ", userid="
				+ userid + ", imgurl=" + imgurl + "]";
	}

}
