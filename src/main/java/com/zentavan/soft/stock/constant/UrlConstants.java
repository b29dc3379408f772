/*
 * Network endpoint strings. Most are bare relative paths that must be joined to a base address
 * before use, and the rest are full addresses. Some paths end in an empty parameter or carry a
 * fixed query, which shapes how a caller adds values.
 */
package com.zentavan.soft.stock.constant;

public class UrlConstants {

	public static final String TRADE_LOGIN = "loginCheck.htm";
	public static final String TRADE_ENTRUST = "_stock_weituo.php";
	public static final String TRADE_HOLD = "stockblance.php";
	public static final String TRADE_TURNOVER = "stock_querychengjiao_bydate.php";
	/**
	 * The query part is already fixed here, so any further parameter must be joined with "&", not
	 * "?".
	 */
	public static final String TRADE_ENTRUST_SELECT = "new_stock_query.php?type=weituotoday";
	public static final String TRADE_REVOKE = "stock_chedan.php";
	public static final String TRADE_BALANCE_SELECT = "user_fundAccount.php";
	public static final String TRADE_ALERT = "getAlertToOrderList.htm";

	public static final String CHAT_BASEURL = "http://chat.portal.example/app/";
	/**
	 * Unlike the chat base above it, this address has no trailing slash, so a path joined to it
	 * must begin with one.
	 */
	public static final String LOGIN_BASEURL = "http://chat.portal.example";
	private static final String TRADE_SERVER = "http://finance.trade.example:8080/tradeInterface/";
	public static final String REGISTER = "http://www.portal.example/web/xztzReg.htm";
	public static final String FIND_PWD = "http://www.portal.example/web/togetMobilePwdPage.htm";
	/**
	 * Ends in an empty "code=" parameter, so the caller appends the code value directly.
	 */
	public static final String QUANTIZING_DETAIL_SHARED = "groupLine.htm?code=";

	// download group
	public static final String DOWNLOAD_GROUP_LIST="getExponentList.htm";
	public static final String DOWNLOAD_GROUP_DETAILA="getStrategyList.htm";

	/**
	 * These result codes are strings, so compare them with equals, not ==.
	 */
	public static final String SHARED_REQUEST_CODE_OPERATION_SUCCESS="1";
	public static final String SHARED_REQUEST_CODE_OPERATION_FAIL="2";

	/**
	 * Ends with a slash, so the shared* paths below can be appended directly.
	 */
	public static final String sharedBaseUrl="http://203.0.113.10:8080/shared/";
	public static final String sharedGetListUrl="getSharedList.htm";
	public static final String sharedFavourUrl="favour.htm";
	public static final String sharedPublishUrl="addShared.htm";
	public static final String sharedUploadImageUrl="imageUpload.htm";
	public static final String sharedDownloadImageUrl="http://info3.trade.example/outfile/sharedimages/";

	public static final String SHARED_URL="stock.do?code=";

	public static final String shareReqComment="getCommentList.htm";
	public static final String shareAddComment="addComment.htm";
	public static final String delComment="delComment.htm";
	public static final String delShared="delShared.htm";

	public static final String userPicUpload="userPicUpload.htm";
	public static final String userPicDownload="http://info3.trade.example/outfile/userPic/";

}
