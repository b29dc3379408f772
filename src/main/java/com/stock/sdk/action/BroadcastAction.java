/*
 * Collects the action strings that tag Intents sent between components, covering quote, batch
 * quote, minute-line, K-line and signal downloads, code lists, widget refresh, service stop,
 * sharing and messaging.
 */
package com.stock.sdk.action;

/**
 * Intent要发送的action
 * 
 */
public class BroadcastAction {

	/**
	 * A receiver matches an Intent by the exact text of its action, so no two constants may share
	 * a value. Renaming a value breaks any sender or receiver that still uses the old text.
	 */
	public static final String DOWNLOADED_STOCK_QUOTE_ACTION = "downloaded_stock_quote_action";
	public static final String DOWNLOADED_STOCK_BATCH_QUOTE_ACTION = "downloaded_stock_batch_quote_action";
	public static final String DOWNLOADED_STOCK_MIN_ACTION = "downloaded_stock_min_action";
	public static final String DOWNLOADED_STOCK_KLINE_ACTION = "downloaded_stock_kline_action";
	public static final String CODE_DOWNLOADED_ACTION = "code_downloaded_action";
	public static final String REFRESH_WIDGET = "refresh_widget";
	public static final String STOP_SERVICE = "stop_service";
	public static final String SHARED_COMMENT_SUCCESS = "shared_comment_success";
	public static final String CONTACT_LIST_FRESH = "contact_list_fresh";
	public static final String SEND_MSG_SUCCESS = "send_msg_success";
	public static final String SEND_MSG_FAIL = "send_msg_fail";
	public static final String STOP_RECEIVE_MSG = "stop_receive_msg";
	public static final String RECEIVE_MSG_SUCCESS = "receive_msg_success";
	public static final String UPDATE_SHARED = "update_shared";
	public static final String SHARED_NEWS_MSG = "shared_news_msg";
	public static final String DOWNLOADED_STOCK_SHRANK_QUOTE_ACTION = "downloaded_stock_shrank_quote_action";
	public static final String DOWNLOADED_STOCK_QUANTIZING_QUOTE_ACTION = "downloaded_stock_quantizing_quote_action";
	public static final String DOWNLOADED_ALERT_SIGNAL_ACTION = "downloaded_alert_signal_action";
}
