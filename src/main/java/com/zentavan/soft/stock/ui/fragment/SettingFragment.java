/*
 * Builds the settings screen: it shows the user's avatar and id and sends taps on each row to
 * other activities. The trade row either reuses a trade session already held in the static
 * AccessToken fields, or posts the login id and password to the trade login endpoint. The
 * CommandTradeLogin callbacks store the session id and trade user id, then post a result code to
 * mHandler. The LOGIN_SUCCESS branch of updateUI fills userInfo, requests balances, publishes the
 * session to AccessToken and opens the trade screen. The exit button clears that shared session
 * and returns to the login screen.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.command.CommandReqUserBalance;
import com.zentavan.soft.stock.command.CommandTradeLogin;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.AboutActivity;
import com.zentavan.soft.stock.ui.AlertManagerActivity;
import com.zentavan.soft.stock.ui.HisPushActivity;
import com.zentavan.soft.stock.ui.InformationActivity;
import com.zentavan.soft.stock.ui.LoginActivity;
import com.zentavan.soft.stock.ui.MainActivity;
import com.zentavan.soft.stock.ui.RankListActivity;
import com.zentavan.soft.stock.ui.SetFontActivity;
import com.zentavan.soft.stock.ui.TradeMainUIActivity;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		CommandTradeLogin.TradeLoginListener {

	/**
	 * Result codes posted to mHandler by the three trade login callbacks and switched on in
	 * updateUI; they only need to be distinct from each other.
	 */
	private static final int LOGIN_ERROR = 2;
	private static final int LOGIN_FAIL = 3;
	private static final int LOGIN_SUCCESS = 1;

	private CommandTradeLogin commandTradeLogin;
	private CommandReqUserBalance commandReqUserBalance;

	/**
	 * Both are written in tradeLoginSuccess before its message is sent, so the LOGIN_SUCCESS
	 * branch reads the values from the login that produced that message.
	 */
	private String sessionId;
	private String tradeUid;
	@ViewInject(R.id.ivUserHead)
	private RoundImageView ivUserHead;
	@ViewInject(R.id.tvUserName)
	private TextView tvUserName;
	@ViewInject(R.id.btn_exit)
	private Button btnExit;
	@ViewInject(R.id.rlInfomation)
	private RelativeLayout rlInfo;
	@ViewInject(R.id.rl_push)
	private RelativeLayout rlPush;
	@ViewInject(R.id.rl_setfont)
	private RelativeLayout rl_setfont;
	@ViewInject(R.id.rl_about)
	private RelativeLayout rl_aboout;
	@ViewInject(R.id.rl_stockRank)
	private RelativeLayout rl_stockRank;
	@ViewInject(R.id.rl_alertMgr)
	private RelativeLayout rl_alertMgr;
	@ViewInject(R.id.rl_trade)
	private RelativeLayout rl_trade;

	/**
	 * One UserInfo per activity creation; on login the same object is filled, published as
	 * AccessToken.userInfo and later receives the balances, so every holder sees those updates.
	 */
	private UserInfo userInfo;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userInfo = new UserInfo();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_head)
				.showImageForEmptyUri(R.drawable.user_head)
				.showImageOnFail(R.drawable.user_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The avatar URL is the user id plus ".jpg"; the options show the user_head drawable while
		// loading, for an empty URI and on failure, and cache hits in memory and on disk.
		imageLoader.displayImage("http://info3.stockapp.example/outfile/userPic/"
				+ mainActivity.getUserId_2() + ".jpg", ivUserHead, options);
		ivUserHead.setOnClickListener(this);
		rl_aboout.setOnClickListener(this);
		rl_setfont.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		rl_stockRank.setOnClickListener(this);
		rl_alertMgr.setOnClickListener(this);
		rl_trade.setOnClickListener(this);
		tvUserName.setText(mainActivity.getUserId_2());
		rlInfo.setOnClickListener(this);
		rlPush.setOnClickListener(this);
		// 获取交易账户资金
		commandReqUserBalance = new CommandReqUserBalance(getActivity());
		// The listener only stores the two balances in userInfo. Nothing on this screen is redrawn
		// when they arrive. The request is sent on LOGIN_SUCCESS, once the trade user id is known.
		commandReqUserBalance
				.setBalanceListener(new CommandReqUserBalance.BalanceListener() {

					@Override
					public void balanceSuccess(float availableBalance,
							float frozenBalance) {
						userInfo.setAvailableBalance(availableBalance);
						userInfo.setFrozenBalance(frozenBalance);
					}
				});
	}

	/**
	 * Both image caches are emptied before the view is handed out, so the next displayImage for
	 * the same avatar URL cannot be served from a cached copy of the old picture.
	 */
	public ImageView getUserHead() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		return ivUserHead;
	}

	@Override
	public int getLayoutId() {
		return R.layout.ygh_fragment_setting;
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case LOGIN_SUCCESS:
			// userInfo must be filled before the balance request below, because its URL takes the
			// user id from userInfo, which is the trade user id just set from tradeUid.
			userInfo.setLoginUserId(mainActivity.getUserId_2());
			userInfo.setLogingPwd(mainActivity.getPwd()); // 保存密码
			userInfo.setSessionId(sessionId);
			userInfo.setUserId(tradeUid);
			commandReqUserBalance.startCommand(AppConfig.getTradeBaseUrl()
					+ "user_fundAccount.php" + "?userId="
					+ userInfo.getUserId());

			// Publishing the session here lets a later tap on the trade row pass the check in
			// onClick and open the trade screen without logging in again.
			AccessToken.userInfo = userInfo;
			AccessToken.trade_login = true;

			Intent intent = new Intent();
			intent.setClass(mainActivity, TradeMainUIActivity.class);
			intent.putExtra("title", "仿真交易");
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("type", "cmd_select_hold");
			mainActivity.startActivity(intent);
			break;
		case LOGIN_ERROR:
			Toast.makeText(mainActivity, "账号或密码错误",
					Toast.LENGTH_SHORT).show();
			break;
		case LOGIN_FAIL:
			Toast.makeText(mainActivity, "网络连接错误",
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; the exit branch sends it as a broadcast and then reuses
		// it to start an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ivUserHead:
			// 从相册选择头像
			Intent intentx = new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// This starts from mainActivity, so the picked image goes to the activity's
			// onActivityResult, not this fragment's.
			mainActivity.startActivityForResult(intentx, MainActivity.PICK_FROM_FILE);
			break;
		case R.id.rlInfomation:
			intent.setClass(mainActivity, InformationActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_push:
			intent.setClass(mainActivity, HisPushActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_stockRank:
			intent.setClass(mainActivity, RankListActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.rl_alertMgr:
			intent.setClass(mainActivity, AlertManagerActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.rl_trade:
			// Both flags must hold; if trade_login is true but userInfo is null, the code falls
			// through to a fresh login. The return skips the login request below.
			if (AccessToken.trade_login == true && AccessToken.userInfo != null) {
				intent = new Intent();
				intent.setClass(mainActivity, TradeMainUIActivity.class);
				intent.putExtra("title", "持仓查询");
				intent.putExtra("userInfo", AccessToken.userInfo);
				intent.putExtra("userId", AccessToken.userInfo.getUserId());
				intent.putExtra("type", "cmd_select_hold");
				startActivity(intent);
				return;
			}
			// Form fields for the trade login: userid and password from the main activity, plus
			// act set to "1".
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", mainActivity
					.getUserId_2()));
			params.add(new BasicNameValuePair("password", mainActivity.getPwd()));
			params.add(new BasicNameValuePair("act", "1"));
			// A new command is built on each tap, and its listener is set before startCommand so
			// the success, error and failure callbacks reach this fragment.
			commandTradeLogin = new CommandTradeLogin(mainActivity);
			commandTradeLogin.setTradeLoginListener(this);
			commandTradeLogin.startCommand(AppConfig.getTradeBaseUrl()
					+ "loginCheck.htm", params);
			break;
		case R.id.rl_setfont:
			intent.setClass(mainActivity, SetFontActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.rl_about:
			intent.setClass(mainActivity, AboutActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.btn_exit:
			// The same intent then gets LoginActivity as its class; the explicit class picks the
			// target activity even though the stop_service action is still set.
			intent.setAction("stop_service");
			mainActivity.sendBroadcast(intent); // 向server发送广播,关闭服务
			// Clearing the shared session means the next trade tap, after logging back in, goes
			// through loginCheck again.
			AccessToken.trade_login = false;
			AccessToken.userInfo = null;
			intent.setClass(mainActivity, LoginActivity.class);
			intent.putExtra("isAutoLogin", false);
			mainActivity.startActivity(intent);
			// Finishing the main activity removes it from the back stack, so Back from the login
			// screen does not return here.
			mainActivity.finish();
			break;
		}
	}

	@Override
	public void tradeLoginSuccess(String sessionId, String userid) {
		// Callbacks only record data and post codes; all UI work runs in updateUI through
		// mHandler.
		this.sessionId = sessionId;
		this.tradeUid = userid;
		mHandler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	@Override
	public void tradeLoginError() {
		mHandler.sendEmptyMessage(LOGIN_ERROR);
	}

	@Override
	public void tradeLoginFail() {
		mHandler.sendEmptyMessage(LOGIN_FAIL);
	}

}
