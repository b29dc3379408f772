/*
 * Signs the user in to simulated trading with an account id and password. onCreate refills the
 * fields from shared preferences when remember-password was set. The login button checks both
 * fields and posts userid, password and act=1 to loginCheck.htm through CommandTradeLogin. The
 * login callbacks store the reply and post a message code. updateUI then saves or clears the
 * remembered fields, publishes a UserInfo through AccessToken and opens the trade main screen, or
 * else shows a toast for wrong credentials or a network error.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandTradeLogin;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <dl> 
 * <dt>TradeLoginActivity.java</dt> 
 * <dd>Description:登录界面 </dd> 
 * </dl>
 */
public class TradeLoginActivity extends BaseActivity implements View.OnClickListener, CommandTradeLogin.TradeLoginListener{
	
	@ViewInject(R.id.et_userid) private EditText etUserid;					//用户名输入框
	@ViewInject(R.id.et_pwd) private EditText etPwd;						//密码输入框
	@ViewInject(R.id.btnLogin) private Button btnLogin;						//登录按钮
	@ViewInject(R.id.tv_title) private TextView tvTitle;					//界面标题textview
	@ViewInject(R.id.btn_title_back)private Button btnBack;					//返回按钮	
	@ViewInject(R.id.cb_rememberPwd) private CheckBox cbRememberPwd;		//记住密码复选框
	
	private CommandTradeLogin commandTradeLogin;	
	
	private SharedPreferencesUtil shared;	//共享参数工具类
	private boolean isRemPwd;				//记住密码标识
	
	private static final int LOGIN_SUCCESS = 1;		//登录成功标识
	private static final int LOGIN_ERROR = 2;		//登录账号或密码错误
	private static final int LOGIN_FAIL = 3;		//登录失败
	
	private UserInfo userInfo; 		//用户数据模型
	private String sessionId;		//sessionID
	private String userId;			//userId
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new SharedPreferencesUtil(this);
		// The flag and fields are written only after a successful login, so the fields are
		// refilled with the values that last logged in.
		isRemPwd = shared.getBoolean("tradeRememberPwd");
		tvTitle.setText("仿真交易");
		if(isRemPwd)
		{
			cbRememberPwd.setChecked(true);
			etUserid.setText(shared.getString("tradeUserid"));
			etPwd.setText(shared.getString("tradePwd"));
		}
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void updateUI(Message msg) {
		switch(msg.what)
		{
		case LOGIN_SUCCESS:
			// The checkbox state is saved on every successful login, whether ticked or not.
			shared.putBoolean("tradeRememberPwd", cbRememberPwd.isChecked());
			if(cbRememberPwd.isChecked())
			{
				shared.putString("tradeUserid", etUserid.getText().toString());
				shared.putString("tradePwd", etPwd.getText().toString());
			}
			else
			{
				// unticked: the saved account and password are forgotten
				shared.putString("tradeUserid", "");
				shared.putString("tradePwd", "");
			}
			
			//保存登录后用户相关信息
			userInfo = new UserInfo();
			// UserInfo combines the typed id and password with the sessionId and userId that the
			// login callback stored before posting LOGIN_SUCCESS.
			userInfo.setLoginUserId(etUserid.getText().toString());
			userInfo.setLogingPwd(etPwd.getText().toString());
			userInfo.setSessionId(sessionId);
			userInfo.setUserId(userId);
			
			
			
			// Set in AccessToken's static fields as well as passed as an extra. This screen
			// finishes after starting the next one, so going back does not return here.
			AccessToken.userInfo = userInfo;
			AccessToken.trade_login = true;
			
			Intent intent = new Intent();
			intent.setClass(this, TradeMainActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
			finish();
			break;
		case LOGIN_ERROR:
			Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
			break;
		case LOGIN_FAIL:
			Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.trade_login_activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)*/
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		// If either field is empty, a toast is shown and the method returns before any request is
		// made.
		case R.id.btnLogin:
			//登录逻辑
			if(etUserid.getText()== null || "".equals(etUserid.getText().toString()))
			{
				Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(etPwd.getText()== null || "".equals(etPwd.getText().toString()))
			{
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", etUserid.getText().toString()));
			params.add(new BasicNameValuePair("password", etPwd.getText().toString()));
			params.add(new BasicNameValuePair("act", "1"));
			commandTradeLogin = new CommandTradeLogin(this);
			commandTradeLogin.setTradeLoginListener(this);
			// The reply comes back through one of the three listener methods below.
			commandTradeLogin.startCommand(AppConfig.getTradeBaseUrl() + "loginCheck.htm", params);
			break;
		}
	}

	@Override
	public void tradeLoginSuccess(String sessionId,String userid) {
		// Kept in fields because the message carries only a code; updateUI reads them on
		// LOGIN_SUCCESS.
		this.sessionId = sessionId;
		this.userId = userid;
		mHandler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	@Override
	public void tradeLoginError() {
		// LOGIN_ERROR leads to the wrong-account toast, while tradeLoginFail's LOGIN_FAIL leads to
		// the network-error toast.
		mHandler.sendEmptyMessage(LOGIN_ERROR);
	}

	@Override
	public void tradeLoginFail() {
		mHandler.sendEmptyMessage(LOGIN_FAIL);
	}
	
}
