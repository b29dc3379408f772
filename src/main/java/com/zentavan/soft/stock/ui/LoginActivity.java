/*
 * Logs a user in through the auth URL and, on success, saves the credentials and opens
 * MainActivity. onCreate binds to MainService and pre-fills the saved username and password.
 * Unless the intent sets "isAutoLogin" to false, it starts a login with those values at once;
 * otherwise doLogin runs when the button is tapped, after checking that both fields are non-blank.
 * LoginCommand reports through LoginListener callbacks, each of which posts a status code to
 * mHandler. updateUI maps that code to indicator changes, a toast or navigation. Credentials are
 * written to preferences only after a successful login.
 */
package com.zentavan.soft.stock.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.LoginCommand;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.LoginListener;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录的activity。
 * 
 * 
 * 1.监听并处理 登录成功，用户名密码错误，网络错误 的状态。并利用handler根据消息更新ui
 * 2.初始化 用户名和密码框（which从share 中预读取）
 * 3.利用 LoginCommand 登录
 * 
 * 
 * @see com.zentavan.soft.stock.command.LoginCommand
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        LoginListener {

    /**
     * 登录成功
     */
    public static final int LOGIN_SUCESS = 0;
    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST = 1;
    /**
     * 密码错误
     */
    public static final int PWD_ERROR = 2;
    /**
     * 日期过期
     */
    public static final int USER_OUT_DATE = 3;
    /**
     * 用于做容错，出现了本不能出现的错误
     */
    public static final int OTHER_ERROR = 4;
    /**
     * 网络错误，主要是指登陆的接口没有正常工作
     */
    public static final int NET_WORK_ERROR = 5;

    public static String mAppid;
    public static String access_token;
    public static String openId;
    public static String nickName;

    /**
     * 用户名 输入框
     */
    @ViewInject(R.id.et_username)
    private EditText et_username;
    /**
     * 密码输入框
     */
    @ViewInject(R.id.et_password)
    private EditText et_password;
    /**
     * 忘记密码
     */
    @ViewInject(R.id.tv_forgetPwd)
    private TextView tv_forgetPwd;
    @ViewInject(R.id.pb_fresh)
    private ProgressBar pb_fresh;
    @ViewInject(R.id.login_all)
    private RelativeLayout login_all;

    /**
     * button login
     */
    @ViewInject(R.id.btnLogin)
    private Button btnLogin;

    /**
     * userid 即 用户名
     */
    private String userid;
    /**
     * 密码
     */
    private String password;

    /**
     * 登陆类
     */
    private LoginCommand loginCommand;

    /**
     * 常用share
     */
    private SharedPreferencesUtil shared;

    /**
     * Set when the service connects and cleared on disconnect; onDestroy unbinds only while it is
     * non-null.
     */
    IMainService mService;
    
    JybApp jybapp;
    /**
     * Shown only during automatic login and hidden again on every error outcome.
     */
    @ViewInject(R.id.ivWait)
    private ImageView ivWait;
    String qqLoginUrl = "http://chat.example/crm/loginRelationServlet?%s";

    /**
     * Description: 对view 和其功能进行绑定
     * 
     * @param savedInstanceState
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jybapp = (JybApp)this.getApplication();
        Intent intent =new Intent("com.zentavan.soft.stock.service.MainService");
        // Restricting the intent to this app's package makes it explicit enough for bindService,
        // which rejects implicit service intents on newer Android releases.
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        tv_forgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        loginCommand = new LoginCommand(this, this);
        shared = new SharedPreferencesUtil(this);

        userid = shared.getString("username");
        password = shared.getString("password");
        // Auto-fill and auto-login happen only when both stored values are non-null.
        if ((userid != null) && (password != null)) {
            et_username.setText(userid);
            et_password.setText(password);
          
            // Defaults to true, so the saved credentials are submitted immediately unless the
            // caller passes false.
            boolean autoLogin = getIntent().getBooleanExtra("isAutoLogin", true);
            if(autoLogin){
            	ivWait.setVisibility(View.VISIBLE);
                String loginUrl = AppConfig.getAuthUrl();
                // Encoding keeps the query intact: a user id "a b" is sent as "a+b", and an "&" in
                // the password becomes "%26".
                String url = String.format(loginUrl, "id=" + encodeParam(userid) + "&pwd="
                      + encodeParam(password));
                loginCommand.startCommand(url);
                pb_fresh.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL interface.
            mService = IMainService.Stub.asInterface(service);
        }
    };
    private static String encodeParam(String value) {
        try {
            // UnsupportedEncodingException cannot occur here because every Java platform must
            // support UTF-8; the raw value is the fallback.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unbinding is skipped once the service has disconnected and mService is null.
    	if(mService!=null){
    		unbindService(serviceConnection);
    		mService=null;
    	}
    }

    /**
     * Description: 点击按钮最后调用的方法
     * 
     * @see LoginCommand
     * 
     */
    private void doLogin() {
        ViewUtil.hideKeyboard(this);
        // Stored in the field so that updateUI saves exactly what was typed after a success.
        userid = et_username.getText().toString();

        // trim is used only for the blank check; the untrimmed text is what gets sent.
        if (userid.trim().length() == 0) {
            Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show();
        } else {
            password = et_password.getText().toString();
            if (password.trim().length() == 0) {
                Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else {
                String loginUrl = AppConfig.getAuthUrl();
                String url = String.format(loginUrl, "id=" + encodeParam(userid) + "&pwd="
                        + encodeParam(password));
                loginCommand.startCommand(url);
                pb_fresh.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Description: 根据 msg.what 更新不同的界面
     * 
     * @param msg
     * 
     */
    @Override
    public void updateUI(Message msg) {
        switch (msg.what) {

        case LOGIN_SUCESS:
            // The credentials are saved, and finish() stops the back key from returning to this
            // screen.
            loginCommand.stopCommand();
            pb_fresh.setVisibility(View.GONE);
            shared.putString("username", userid);
            shared.putString("password", password);
            
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            break;

        // Reached from both userNameError and passwordError, so both show the same message.
        case PWD_ERROR:
            ivWait.setVisibility(View.GONE);
            pb_fresh.setVisibility(View.GONE);
            Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
            break;
        // USER_NOT_EXIST and OTHER_ERROR leave the UI unchanged; no callback in this class posts
        // either code.
        case USER_NOT_EXIST:
            break;
        case USER_OUT_DATE:
            ivWait.setVisibility(View.GONE);
            pb_fresh.setVisibility(View.GONE);
            Toast.makeText(this, "账号已过期", Toast.LENGTH_SHORT).show();
            break;
        case OTHER_ERROR:
            break;
        case NET_WORK_ERROR:
            ivWait.setVisibility(View.GONE);
            pb_fresh.setVisibility(View.GONE);
            Toast.makeText(this, "没有网络连接", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.ixdanix_login_activity;
    }

    /**
     * Description:对View进行绑定的方法
     * 
     * @param v
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The forgotten-password page opens in BrowserActivity through the "url" extra.
        case R.id.tv_forgetPwd://忘记密码
            Intent intent = new Intent();
            intent.setClass(this, BrowserActivity.class);
            intent.putExtra("url", AppConfig.getForgetPwdUrl());
            startActivity(intent);
            break;
        case R.id.btnLogin://登录
            doLogin();
            break;            
        default:
            break;
        }

    }

    /**
     * Description:登陆网络错误
     * 
     */
    @Override
    public void loginError() {
        // Each callback only posts a code, so every view change happens in updateUI.
        mHandler.sendEmptyMessage(NET_WORK_ERROR);
    }

    /**
     * Description:登陆时用户名错误
     * 
     */
    @Override
    public void userNameError() {
        mHandler.sendEmptyMessage(PWD_ERROR);
    }

    /**
     * Description:登陆时密码错误
     * 
     */
    @Override
    public void passwordError() {
        mHandler.sendEmptyMessage(PWD_ERROR);
    }

    /**
     * Description:账号已过期，不进入主界面
     * 
     */
    @Override
    public void userOutDate() {
        mHandler.sendEmptyMessage(USER_OUT_DATE);
    }

    /**
     * Description:登陆成功
     * 
     */
    @Override
    public void loginSuccess() {
        mHandler.sendEmptyMessage(LOGIN_SUCESS);
    }

}
