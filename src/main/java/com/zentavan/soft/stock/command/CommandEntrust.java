/*
 * Sends an entrust request to the trade server and turns the plain-text reply into listener calls.
 * A reply of "0", an HTTP error or a network error each end in entrustFail. A reply starting with
 * "1" gives entrustSuccess with the number after the bar.
 */
package com.zentavan.soft.stock.command;

import android.content.Context;

import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.util.NumberUtil;

public class CommandEntrust extends BaseCommandReqHttp{

	public interface EntrustListener{
		public void entrustSuccess(float price);
		public void entrustFail();
	}
	private EntrustListener entrustListener;
	public void setEntrustListener(EntrustListener entrustListener){
		this.entrustListener=entrustListener;
	}
	public CommandEntrust(Context context) {
		super(context);
	}
	
	/**
	 * The parameters go into the query string exactly as passed, so they must already be URL-safe.
	 */
	public void doEntrust(String type,String code,String buy_num,String buys_price,String userId){
		startCommand(AppConfig.getTradeBaseUrl()+"_stock_weituo.php"+"?type="+type+"&code="+code+"&buy_num="+buy_num+"&buys_price="+buys_price+"&userId="+userId);
	}
	@Override
	protected void success(String data) {
		// A null reply, or one that is neither "0" nor starts with "1", produces no callback at
		// all.
		if(data!=null){
			if("0".equals(data)){
				if(entrustListener!=null){
					entrustListener.entrustFail();
				}
			}else if(data.startsWith("1")&&entrustListener!=null){
				// response format: "1|<available balance after the entrust>"
				float price=NumberUtil.parseFloat(data.split("\\|")[1]);
				// For "1|2500.5" the split gives ["1","2500.5"], so entrustSuccess receives
				// 2500.5.
				entrustListener.entrustSuccess(price);
			}
		}
	}

	@Override
	protected void error() {
		if(entrustListener!=null){
			entrustListener.entrustFail();
		}
	}

	@Override
	protected void networkError() {
		if(entrustListener!=null){
			entrustListener.entrustFail();
		}
	}

}
