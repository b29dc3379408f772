/*
 * Holds app-wide static switches for feature permissions, along with the trade login state and the
 * logged-in user info. setAccessToken first turns off all six feature flags. It turns all six back
 * on only when versionInfo contains "809|", "810|" or "811|". It leaves trade_login and userInfo
 * untouched. A null versionInfo throws at the first contains call.
 */
package com.zentavan.soft.stock.token;

import com.zentavan.soft.stock.trade.model.UserInfo;

/**
 * Token控制类
 * 用来判断用户权限
 * 控制登录
 */
public class AccessToken {

	//在线聊天
	public static boolean chat_service = false;			
	//交易群
	public static boolean chat_fc = false;					
	//专家视频
	public static boolean servicePlatform_sszx = false;	
	//理财配资
	public static boolean servicePlatform_jsfx = false;	
	//融单质押
	public static boolean servicePlatform_rdzz = false;	
	//用户协议
	public static boolean servicePlatform_yhjt = false;	

	//交易是否已经登陆
	public static boolean trade_login = false;				
	//交易登陆信息
	public static UserInfo userInfo = null;					
	
	/**
	 * 设置权限
	 * @param versionInfo
	 */
	public static void setAccessToken(String versionInfo){
		
		// All six flags are cleared first, so an earlier call that granted features leaves nothing
		// behind when the version changes.
		chat_service = false;
		chat_fc = false;
		servicePlatform_sszx = false;
		servicePlatform_jsfx = false;
		servicePlatform_rdzz = false;
		servicePlatform_yhjt = false;
		
		// The checks run in this order. A string holding both "800|" and "809|" takes this first
		// branch, so every flag stays false.
		if(versionInfo.contains("800|") ||versionInfo.contains("808|")){ //普通用户
			
			
		}else if(versionInfo.contains("809|")){
			chat_fc = true;
			chat_service = true;
			servicePlatform_sszx = true;
			servicePlatform_jsfx = true;
			servicePlatform_rdzz = true;
			servicePlatform_yhjt = true;
		}else if(versionInfo.contains("810|")){
			chat_fc = true;
			chat_service = true;
			servicePlatform_sszx = true;
			servicePlatform_jsfx = true;
			servicePlatform_rdzz = true;
			servicePlatform_yhjt = true;
		}else if(versionInfo.contains("811|")){
			chat_fc = true;
			chat_service = true;
			servicePlatform_sszx = true;
			servicePlatform_jsfx = true;
			servicePlatform_rdzz = true;
			servicePlatform_yhjt = true;
		}
		
	}
		
}
