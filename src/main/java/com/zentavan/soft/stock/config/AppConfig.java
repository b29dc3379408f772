/*
 * Keeps the app's server addresses and stock-pool settings as UrlModel rows in the ActiveAndroid
 * database and serves them through static getters. A caller registers an AppConfigListener, then
 * calls readRouter. That starts a ReadRouter thread which downloads an ini file, turns its
 * sections into UrlModel rows, and in one transaction deletes every stored row before saving the
 * new ones. Each single-value getter looks up one row by its exact urlName and falls back to a
 * built-in default when no row exists, so the getters work before the first download or after a
 * failed one. getQuoteServer instead collects every row whose name starts with a prefix.
 */
package com.zentavan.soft.stock.config;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zentavan.soft.stock.model.UrlModel;
import com.zentavan.soft.stock.util.IniReaderHasSection;
import com.zentavan.soft.stock.util.NumberUtil;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	
	private static final String TAG = "appconfig";
	
	/**
	 * Read by the worker thread when it finishes; set it through setAppConfigListener before
	 * calling readRouter so the run that follows reports to it.
	 */
	private AppConfigListener listener;
	
	/**
	 * Exact-name match; executeSingle yields one row or null, and every single-value getter below
	 * treats null as not configured and keeps its default.
	 */
	private static UrlModel getUrlModelByUrlName(String urlName){
		return new Select().from(UrlModel.class).where("urlName=?", urlName).executeSingle();
	}
	
	/**
	 * Prefix match with LIKE, so "hq_server" finds hq_server1, hq_server2 and so on, as ReadRouter
	 * numbers them; it also matches hq_server10 or any longer name with the same start.
	 */
	private static List<UrlModel> getUrlModelsByUrlName(String urlName){
		return new Select().from(UrlModel.class).where("urlName like ?", urlName + "%").execute();
	}
	
	/**
	 * Returns at once, while the download and the database rewrite run on a new thread. Each call
	 * starts another thread, so two calls can rewrite the table in either order.
	 */
	public void readRouter(String urlStr){
		ReadRouter readRouter = new ReadRouter(urlStr);
		readRouter.start();
	}
	
	/**
	 * The returned pattern carries one %s for String.format, and "?%s" is appended to the stored
	 * OA_URL1 value, so that value must be the bare address without a query.
	 */
	public static String getAuthUrl(){
		String loginUrl = "http://chat.stockapp.example/crm/user_auth?%s";
		UrlModel urlModel = getUrlModelByUrlName("OA_URL1");
		if(urlModel != null){
			loginUrl = urlModel.getUrl() + "?%s";
		}
		return loginUrl;
	}
	
	public static String getChatLoginUrl(){
		String url = "http://chat.stockapp.example/app/loginChat.htm?%s";
		UrlModel urlModel = getUrlModelByUrlName("server_url");
		if(urlModel != null){
			url = urlModel.getUrl() + "loginChat.htm?%s";
		}
		return url;
	}
	
	/**
	 * The %s receives the user id; act=1 is fixed in both the default and the stored form.
	 */
	public static String getReceiveMsgUrl(){
		String url = "http://chat.stockapp.example/app/receiveMessage.htm?act=1&userid=%s";
		UrlModel urlModel = getUrlModelByUrlName("receive_url");
		if(urlModel != null){
			url = urlModel.getUrl() + "?act=1&userid=%s";
		}
		return url;
	}
	
	public static String getSendMsgUrl(){
		String url = "http://chat.stockapp.example/app/sendMessage.htm";
		UrlModel urlModel = getUrlModelByUrlName("send_url");
		if(urlModel != null){
			url = urlModel.getUrl().replace("?", "");
		}
		return url;
	}
	
	public static String getSharedBaseUrl(){
		// The host comes from the stock.host system property, read on each call, and falls back to
		// the literal host when the property is unset.
		String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/shared/";
		UrlModel urlModel = getUrlModelByUrlName("discover_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	/**
	 * In this getter and those that follow, the stored value replaces the default whole, with
	 * nothing appended.
	 */
	public static String getInfoBaseUrl(){
		String url = "http://info2.newsbox.example:9080/mongodb/";
		UrlModel urlModel = getUrlModelByUrlName("information_data_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	

	public static String getCombinationBaseUrl(){
		String url = "http://share.stockapp.example:8080/news/";
		UrlModel urlModel = getUrlModelByUrlName("combination_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getInfoShareBaseUrl(){
		String url = "http://weixin.newsbox.example/html5/";
		UrlModel urlModel = getUrlModelByUrlName("information_share_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getCombinationSharedBaseUrl(){
		String url = "http://weixin.newsbox.example/weixin/h5/";
		UrlModel urlModel = getUrlModelByUrlName("combination_share_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getCombinationIndexSharedUrl(){
		String url = "http://weixin.newsbox.example/weixin/h5/groupList.htm";
		UrlModel urlModel = getUrlModelByUrlName("combination_index_share_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	/**
	 * Uses the same stock.host property as getSharedBaseUrl, so setting it redirects both defaults
	 * at once; each keeps its own fallback host.
	 */
	public static String getTradeBaseUrl(){
		String url = "http://" + System.getProperty("stock.host", "203.0.113.20") + ":8080/tradeInterface/";
		UrlModel urlModel = getUrlModelByUrlName("simulation_trade_phone_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getRegisterUrl(){
		String url = "http://www.stockapp.example/appreg/xztzReg.htm";
		UrlModel urlModel = getUrlModelByUrlName("mobile_register");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getForgetPwdUrl(){
		String url = "http://www.stockapp.example/appreg/togetMobilePwdPage.htm";
		UrlModel urlModel = getUrlModelByUrlName("mobile_forgot_password");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	/**
	 * There is no built-in address here: callers get an empty string until a download has stored
	 * hszx_live_web_url, and must check for it.
	 */
	public static String getLiveUrl(){
		String url = "";
		UrlModel urlModel = getUrlModelByUrlName("hszx_live_web_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getViewPoint(){
		String url = "";
		UrlModel urlModel = getUrlModelByUrlName("adviser_viewpoint_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	public static String getUserRoom(){
		String url = "";
		UrlModel urlModel = getUrlModelByUrlName("user_classroom_web_url");
		if(urlModel != null){
			url = urlModel.getUrl();
		}
		return url;
	}
	
	/**
	 * The pool names and codes are kept in UrlModel's url field, so these getters read getUrl even
	 * though the values are not addresses.
	 */
	public static String getPoolName01(){
		String name = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_name1");
		if(urlModel != null){
			name = urlModel.getUrl();
		}
		return name;
	}
	
	public static String getPoolName02(){
		String name = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_name2");
		if(urlModel != null){
			name = urlModel.getUrl();
		}
		return name;
	}
	
	public static String getPoolName03(){
		String name = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_name3");
		if(urlModel != null){
			name = urlModel.getUrl();
		}
		return name;
	}
	
	public static String getPoolCode01(){
		String code = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_symbol1");
		if(urlModel != null){
			code = urlModel.getUrl();
		}
		return code;
	}
	
	public static String getPoolCode02(){
		String code = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_symbol2");
		if(urlModel != null){
			code = urlModel.getUrl();
		}
		return code;
	}
	
	public static String getPoolCode03(){
		String code = "";
		UrlModel urlModel = getUrlModelByUrlName("pool_symbol3");
		if(urlModel != null){
			code = urlModel.getUrl();
		}
		return code;
	}
	
	/**
	 * Type 1 gives the quote server hosts and type 2 the combination server hosts, in the order
	 * the query returns them. Any other type leaves ret null and gets the one-entry default list.
	 */
	public static List<UrlModel> getQuoteServer(int type) {
		List<UrlModel> ret = null;
		switch (type) {
		case 1:
			ret = getUrlModelsByUrlName("hq_server");
			break;
		case 2:
			ret = getUrlModelsByUrlName("combination_server");
			break;
		}
		// Only null triggers the fallback, so an empty list from the query is returned empty. The
		// default entry has a url but no urlName.
		if (ret == null) {
			ret = new ArrayList<UrlModel>();
			UrlModel urlM = new UrlModel();
			urlM.setUrl("203.0.113.30");
			ret.add(urlM);
		}
		return ret;
	}
	
	// Downloads the router ini file and replaces all stored URL entries with its values
	private class ReadRouter extends Thread{
		
		/**
		 * Full address of the ini file. It is parsed only when run executes, so a malformed value
		 * surfaces as the MalformedURLException below.
		 */
		private String urlStr;
		
		public ReadRouter(String urlStr){
			this.urlStr = urlStr;
		}
		
		@Override
		public void run() {
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				IniReaderHasSection iniReader = new IniReaderHasSection(inputStream);
				// The stream is closed right after the reader is built, so every getValue below
				// relies on what the reader took in during construction.
				inputStream.close();
				
				List<UrlModel> urls = new ArrayList<UrlModel>();
				String hq_server;
				// The number of CLOUND_SERVER entries comes from its dual_channel key. The loop
				// runs from 1 to that count inclusive, so a count of zero or less adds no quote
				// servers.
				int serverCount = NumberUtil.parseInt(iniReader.getValue("CLOUND_SERVER", "dual_channel"));
				for(int i = 1; i <= serverCount; i++){
					// Example: "x,y,quotehost,7709" splits into four fields, and index 2 stores
					// "quotehost" as hq_server1 on the first pass.
					hq_server = iniReader.getValue("CLOUND_SERVER", "server" + i);
					UrlModel urlM = new UrlModel();
					// the host is the third comma-separated field
					urlM.setUrl(hq_server.split(",")[2]);
					urlM.setUrlName("hq_server" + i);
					urlM.setNote("行情服务器");
					urls.add(urlM);
				}
				String server;
				int combinationServerCount = NumberUtil.parseInt(iniReader.getValue("APP", "count"));
				for(int i = 1; i <= combinationServerCount; i++) {
					// Example: "apphost:8000" is stored as "apphost" under combination_server1; a
					// value with no colon is stored whole.
					server = iniReader.getValue("APP", "server" + i);
					UrlModel urlM = new UrlModel();
					// keep the host, drop the port
					urlM.setUrl(server.split(":")[0]);
					urlM.setUrlName("combination_server" + i);
					urlM.setNote("组合行情服务器");
					urls.add(urlM);
				}
				// From here on, each value is saved unchanged under a urlName equal to its ini
				// key, with a fixed label in the note column. The getters above look rows up by
				// these exact names, so renaming either side breaks the lookup.
				String free_register = iniReader.getValue("URL_ADDRESS", "mobile_register");
				UrlModel urlM = new UrlModel();
				urlM.setUrl(free_register);
				urlM.setUrlName("mobile_register");
				urlM.setNote("注册");
				urls.add(urlM);
				
				String forget_password = iniReader.getValue("URL_ADDRESS", "mobile_forgot_password");
				UrlModel urlM1 = new UrlModel();
				urlM1.setUrl(forget_password);
				urlM1.setUrlName("mobile_forgot_password");
				urlM1.setNote("忘记密码");
				urls.add(urlM1);
				
				// OA_URL1 is read from the UPDATE section rather than URL_ADDRESS, and getAuthUrl
				// depends on this row.
				String OA_URL1 = iniReader.getValue("UPDATE", "OA_URL1");
				UrlModel urlM2 = new UrlModel();
				urlM2.setUrl(OA_URL1);
				urlM2.setUrlName("OA_URL1");
				urlM2.setNote("认证服务");
				urls.add(urlM2);
				
				String information_share_url = iniReader.getValue("URL_ADDRESS", "information_share_url");
				UrlModel urlM3 = new UrlModel();
				urlM3.setUrl(information_share_url);
				urlM3.setUrlName("information_share_url");
				urlM3.setNote("资讯分享地址");
				urls.add(urlM3);
				
				String simulation_trade_phone_url = iniReader.getValue("URL_ADDRESS", "simulation_trade_phone_url");
				UrlModel urlM4 = new UrlModel();
				urlM4.setUrl(simulation_trade_phone_url);
				urlM4.setUrlName("simulation_trade_phone_url");
				urlM4.setNote("模拟交易");
				urls.add(urlM4);
				
				String stock_share_url = iniReader.getValue("URL_ADDRESS", "stock_share_url");
				UrlModel urlM5 = new UrlModel();
				urlM5.setUrl(stock_share_url);
				urlM5.setUrlName("stock_share_url");
				urlM5.setNote("分享地址");
				urls.add(urlM5);
				
				String discover_url = iniReader.getValue("URL_ADDRESS", "discover_url");
				UrlModel urlM6 = new UrlModel();
				urlM6.setUrl(discover_url);
				urlM6.setUrlName("discover_url");
				urlM6.setNote("发现地址");
				urls.add(urlM6);
				
				String combination_url = iniReader.getValue("URL_ADDRESS", "combination_url");
				UrlModel urlM7 = new UrlModel();
				urlM7.setUrl(combination_url);
				urlM7.setUrlName("combination_url");
				urlM7.setNote("组合地址");
				urls.add(urlM7);
				
				String combination_index_share_url = iniReader.getValue("URL_ADDRESS", "combination_index_share_url");
				UrlModel urlM8 = new UrlModel();
				urlM8.setUrl(combination_index_share_url);
				urlM8.setUrlName("combination_index_share_url");
				urlM8.setNote("组合索引分享页面");
				urls.add(urlM8);
				
				String combination_introduce_url = iniReader.getValue("URL_ADDRESS", "combination_introduce_url");
				UrlModel urlM9 = new UrlModel();
				urlM9.setUrl(combination_introduce_url);
				urlM9.setUrlName("combination_introduce_url");
				urlM9.setNote("组合介绍地址");
				urls.add(urlM9);
				
				String combination_share_url = iniReader.getValue("URL_ADDRESS", "combination_share_url");
				UrlModel urlM10 = new UrlModel();
				urlM10.setUrl(combination_share_url);
				urlM10.setUrlName("combination_share_url");
				urlM10.setNote("组合分享地址");
				urls.add(urlM10);
				
				String combination_article_url = iniReader.getValue("URL_ADDRESS", "combination_article_url");
				UrlModel urlM11 = new UrlModel();
				urlM11.setUrl(combination_article_url);
				urlM11.setUrlName("combination_article_url");
				urlM11.setNote("组合文章");
				urls.add(urlM11);
				
				String information_data_url = iniReader.getValue("URL_ADDRESS", "information_data_url");
				UrlModel urlM12 = new UrlModel();
				urlM12.setUrl(information_data_url);
				urlM12.setUrlName("information_data_url");
				urlM12.setNote("资讯数据");
				urls.add(urlM12);
				
				String hszx_live_url = iniReader.getValue("URL_ADDRESS", "hszx_live_web_url");
				UrlModel urlM13 = new UrlModel();
				urlM13.setUrl(hszx_live_url);
				urlM13.setUrlName("hszx_live_web_url");
				urlM13.setNote("直播");
				urls.add(urlM13);
				
				String adviser_viewpoint_url = iniReader.getValue("URL_ADDRESS", "adviser_viewpoint_url");
				UrlModel urlM14 = new UrlModel();
				urlM14.setUrl(adviser_viewpoint_url);
				urlM14.setUrlName("adviser_viewpoint_url");
				urlM14.setNote("投顾观点");
				urls.add(urlM14);
				
				String user_classroom_web_url = iniReader.getValue("URL_ADDRESS", "user_classroom_web_url");
				UrlModel urlM15 = new UrlModel();
				urlM15.setUrl(user_classroom_web_url);
				urlM15.setUrlName("user_classroom_web_url");
				urlM15.setNote("用户讲堂");
				urls.add(urlM15);
				
				// The three chat addresses come from the CHAT section and feed getSendMsgUrl,
				// getReceiveMsgUrl and getChatLoginUrl, each of which reshapes the value
				// differently.
				String send_url = iniReader.getValue("CHAT", "send_url");
				UrlModel urlM16 = new UrlModel();
				urlM16.setUrl(send_url);
				urlM16.setUrlName("send_url");
				urlM16.setNote("发送消息");
				urls.add(urlM16);
				
				String receive_url = iniReader.getValue("CHAT", "receive_url");
				UrlModel urlM17 = new UrlModel();
				urlM17.setUrl(receive_url);
				urlM17.setUrlName("receive_url");
				urlM17.setNote("接收消息");
				urls.add(urlM17);
				
				String server_url = iniReader.getValue("CHAT", "server_url");
				UrlModel urlM18 = new UrlModel();
				urlM18.setUrl(server_url);
				urlM18.setUrlName("server_url");
				urlM18.setNote("聊天服务器");
				urls.add(urlM18);
				
				
				// Stock-pool names and symbols from STOCK_POOL reuse the url column, and their
				// getters hand them back as plain text.
				String pool01 = iniReader.getValue("STOCK_POOL", "pool_name1");
				UrlModel urlM19 = new UrlModel();
				urlM19.setUrl(pool01);
				urlM19.setUrlName("pool_name1");
				urlM19.setNote("股票池");
				urls.add(urlM19);
				
				String pool02 = iniReader.getValue("STOCK_POOL", "pool_name2");
				UrlModel urlM20 = new UrlModel();
				urlM20.setUrl(pool02);
				urlM20.setUrlName("pool_name2");
				urlM20.setNote("股票池");
				urls.add(urlM20);
				
				String pool03 = iniReader.getValue("STOCK_POOL", "pool_name3");
				UrlModel urlM21 = new UrlModel();
				urlM21.setUrl(pool03);
				urlM21.setUrlName("pool_name3");
				urlM21.setNote("股票池");
				urls.add(urlM21);
				
				String pool01Code = iniReader.getValue("STOCK_POOL", "pool_symbol1");
				UrlModel urlM22 = new UrlModel();
				urlM22.setUrl(pool01Code);
				urlM22.setUrlName("pool_symbol1");
				urlM22.setNote("股票池");
				urls.add(urlM22);
				
				String pool02Code = iniReader.getValue("STOCK_POOL", "pool_symbol2");
				UrlModel urlM23 = new UrlModel();
				urlM23.setUrl(pool02Code);
				urlM23.setUrlName("pool_symbol2");
				urlM23.setNote("股票池");
				urls.add(urlM23);
				
				String pool03Code = iniReader.getValue("STOCK_POOL", "pool_symbol3");
				UrlModel urlM24 = new UrlModel();
				urlM24.setUrl(pool03Code);
				urlM24.setUrlName("pool_symbol3");
				urlM24.setNote("股票池");
				urls.add(urlM24);
				
				
				// The delete and the saves are committed together, so the table is replaced as a
				// whole rather than row by row.
				ActiveAndroid.beginTransaction();
				// the stored entries go only once the whole file has been read
				new Delete().from(UrlModel.class).execute();
				for(UrlModel model : urls){
					model.save();
				}
				
				// setTransactionSuccessful has to precede endTransaction; without it,
				// endTransaction rolls back the delete and every save.
				ActiveAndroid.setTransactionSuccessful();
				ActiveAndroid.endTransaction();
				
				// The listener runs on this worker thread, not the UI thread, so any UI work in
				// appConfigLoadFinish has to be posted back.
				if(listener != null){
					listener.appConfigLoadFinish();
				}
				
			} catch (MalformedURLException e) {
				// Every outcome ends in appConfigLoadFinish, so the callback means the attempt has
				// ended, not that new values were stored. Getters then return either the new rows
				// or the old rows and defaults.
				e.printStackTrace();
				if(listener != null){
					listener.appConfigLoadFinish();
				}
			} catch (Exception e) {
				// also a server entry missing or with fewer than three fields: the stored entries stay
				e.printStackTrace();
				if(listener != null){
					listener.appConfigLoadFinish();
				}
			}
		}
		
	}
	
	/**
	 * A plain field write with no synchronisation; the worker reads the field only at the end of
	 * run.
	 */
	public void setAppConfigListener(AppConfigListener listener){
		this.listener = listener;
	}
	
	/**
	 * Its one method is called once at the end of each ReadRouter run, whether that run succeeded
	 * or failed.
	 */
	public interface AppConfigListener{
		public void appConfigLoadFinish();
		
	}
	
}
