/*
 * Shared constants: four string command keys and eight integer chart period codes. The period
 * codes run from 1 to 8 with no gaps or repeats, so each code picks out exactly one period.
 */
package com.zentavan.soft.stock.constant;

public class Constants {

	/**
	 * Each key's value is the constant's own name written in lower case.
	 */
	public static final String CMD_WT_BUY = "cmd_wt_buy";
	public static final String CMD_WT_SELL = "cmd_wt_sell";
	public static final String CMD_SELECT_HOLD = "cmd_select_hold";
	public static final String CMD_SELECT_ENTRUST_RECORD = "cmd_select_entrust_record";

	// klinetype
	/**
	 * 分时线
	 */
	public static final int minLine = 1;
	/**
	 * 日线
	 */
	public static final int kLineDay = 2;
	/**
	 * 周线
	 */
	public static final int kLineWeek = 3;
	/**
	 * 月线
	 */
	public static final int kLineMonth = 4;
	/**
	 * 5分钟
	 */
	public static final int kLine5Min = 5;
	/**
	 * 15分钟
	 */
	public static final int kLine15Min = 6;
	/**
	 * 30分钟
	 */
	public static final int kLine30Min = 7;
	/**
	 * 60分钟
	 */
	public static final int kLine60Min = 8;


}
