/*
 * Builds the app's main tab screen and starts the background work it relies on. onCreate starts
 * StockService, reads the saved login, sends an authorization request and binds the MainService.
 * Once bound, the code table is downloaded if not yet done today; otherwise, and after the
 * code_downloaded_action broadcast, a software update check runs. Its result sets the quote
 * servers and may raise an update dialog through mHandler and updateUI. Tab clicks swap one of
 * five fragments into a shared container, and a pick, crop and upload chain replaces the user's
 * head picture.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixdanix.online.stock.R;
import com.stock.sdk.service.StockService;
import com.zentavan.soft.stock.command.AuthCommand;
import com.zentavan.soft.stock.command.CommandCheckSoftwareUpdate;
import com.zentavan.soft.stock.listener.AuthorizationListener;
import com.zentavan.soft.stock.listener.CheckSoftwareUpdateListener;
import com.zentavan.soft.stock.model.MessageModel;
import com.zentavan.soft.stock.model.ServerInfo;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.token.AccessToken;
import com.zentavan.soft.stock.ui.fragment.ContactsFragment;
import com.zentavan.soft.stock.ui.fragment.MyStockFragment;
import com.zentavan.soft.stock.ui.fragment.ServicePlatformFragment;
import com.zentavan.soft.stock.ui.fragment.SettingFragment;
import com.zentavan.soft.stock.ui.fragment.SharedFragment;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.ImgUpload;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.SharedPreferencesUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		CheckSoftwareUpdateListener, AuthorizationListener,
		ImgUpload.UploadImageListener {
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Keys and an action name kept public for other classes; nothing in this activity reads them.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	/**
	 * Request code for DoSharedActivity; a RESULT_OK return makes onActivityResult broadcast
	 * update_shared.
	 */
	public static final int REQUEST_CODE_PUBLIC_SHARED_FINISH = 7;

	/**
	 * Request code of the crop screen started by doCrop, whatever the picture's source.
	 */
	public static final int CROP_FROM_CAMERA = 8;
	public static final int CROP_FROM_FILE = 9;
	public static final int PICK_FROM_FILE = 10;
	/**
	 * Upload outcome codes, sent as empty messages from the upload thread and shown as toasts in
	 * updateUI.
	 */
	public static final int USER_PIC_UPLOAD_SUCCESS = 11;
	public static final int USER_PIC_UPLOAD_FAIL = 12;

	/**
	 * Message codes for msg.what; of these only PROMPT_UPDATE is handled here, in updateUI.
	 */
	public static final int SERVICE_LIST_DOWNLOAD_SUCCESS = 1;
	public static final int INFORMATION_LIST_DOWNLOAD_SUCCESS = 2;
	public static final int BATCH_REQUEST_QUOTE_SUCESS = 3;
	public static final int QUANTIZING_LIST_DOWNLOAD_SUCCESS = 4;
	public static final int QUANTIZING_DETAIL_DOWNLOAD_SUCCESS = 5;
	public static final int PROMPT_UPDATE = 6;
	public static final int NETWORK_ERROR = -1;

	/**
	 * True between onResume and onPause, so other classes can tell whether this screen is in
	 * front.
	 */
	public static boolean isForeground = false;

	private String userId;
	private String password;
	private String infoTitle;
	private String serviceTitle;
	private String quantTitle;

	/**
	 * Uri of the picked picture, kept from the pick result so doCrop and saveCutPic can use it.
	 */
	private Uri mImageCaptureUri;
	@ViewInject(R.id.ivNewMsg)
	private ImageView ivNewMsg;
	@ViewInject(R.id.ivNewShared)
	private ImageView ivNewShared;

	@ViewInject(R.id.tab1)
	private ImageButton tab1;
	@ViewInject(R.id.tab2)
	private ImageButton tab2;
	@ViewInject(R.id.tab3)
	private ImageButton tab3;
	@ViewInject(R.id.tab4)
	private ImageButton tab4;
	@ViewInject(R.id.tab5)
	private ImageButton tab5;
	@ViewInject(R.id.tab6)
	private ImageButton tab6;
	@ViewInject(R.id.lv_tab1)
	private LinearLayout lv_tab1;
	@ViewInject(R.id.lv_tab2)
	private LinearLayout lv_tab2;
	@ViewInject(R.id.lv_tab3)
	private LinearLayout lv_tab3;
	@ViewInject(R.id.lv_tab4)
	private LinearLayout lv_tab4;
	@ViewInject(R.id.lv_tab5)
	private LinearLayout lv_tab5;
	@ViewInject(R.id.lv_tab6)
	private LinearLayout lv_tab6;
	@ViewInject(R.id.tv_tab1)
	private TextView tv_tab1;
	@ViewInject(R.id.tv_tab2)
	private TextView tv_tab2;
	@ViewInject(R.id.tv_tab3)
	private TextView tv_tab3;
	@ViewInject(R.id.tv_tab4)
	private TextView tv_tab4;
	@ViewInject(R.id.tv_tab5)
	private TextView tv_tab5;
	@ViewInject(R.id.tv_tab6)
	private TextView tv_tab6;
	@ViewInject(R.id.title_search)
	private Button searchBtn;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Parallel arrays indexed by currentTabIndex: index 0 is tab2 and tv_tab2, through index 4 for
	 * tab6 and tv_tab6.
	 */
	private ImageButton[] mTabs;
	private TextView[] tvTabs;
	private MyStockFragment myStockFragment;
	private ContactsFragment contactsFragment;
	private SharedFragment sharedFragment;
	private ServicePlatformFragment servicePlatformFragment;
	private SettingFragment settingFragment;
	/**
	 * Same index as mTabs: 0 service platform, 1 my stock, 2 shared, 3 contacts, 4 settings.
	 */
	private Fragment[] fragments;
	private int currentTabIndex;
	private SharedPreferencesUtil shared;
	private AuthCommand authCommand;
	/**
	 * The %s is replaced by the query string built in onCreate.
	 */
	String authUrl = "http://crm.stockservice.example/crm/UserGetMyProductsList?%s";
	private CommandCheckSoftwareUpdate commandCheckSoftwareUpdate;
	private MainBroadcastReceive mainBroadcastReceive;
	/**
	 * Guards registerReceive against registering twice and tells onDestroy whether to unregister.
	 */
	private boolean broadCastIsReg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ViewInject fields such as tv_title are used right after this call, so they must
		// already be bound.
		super.onCreate(savedInstanceState);
		String registrationID = JPushInterface.getRegistrationID(MainActivity.this);
		Loger.logv("registrationID:",registrationID);
		Intent stockService = new Intent(this, StockService.class);
		startService(stockService);
		acquireWakeLock();
		tv_title.setText("首页");
		// shared, userId and password must be set before bindService and registerReceive, because
		// the connection callback and the receiver both read them.
		shared = new SharedPreferencesUtil(this);
		userId = shared.getString("username");
		password = shared.getString("password");
		Loger.logv(Runtime.getRuntime().maxMemory() / 1024 / 1024 + "");
		registerReceive();
		authCommand = new AuthCommand(this, this);
		// For user 42 with password "a b" the request ends in "?id=42&userpwd=a+b"; the password
		// is form-encoded but userId is not.
		String reqAuthUrl = String.format(authUrl, "id=" + userId
				+ "&userpwd=" + URLEncoder.encode(password));
		authCommand.startCommand(reqAuthUrl);
		Intent intent = new Intent("com.zentavan.soft.stock.service.MainService");  
		intent.setPackage(this.getPackageName());
		// The intent is limited to this package, so only this app's MainService can answer the
		// bind.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		setInfoTitle("量化组合");
		setServiceTitle("早间资讯");
		mTabs = new ImageButton[] { tab2, tab3, tab4, tab5, tab6 };
		tvTabs = new TextView[] { tv_tab2, tv_tab3, tv_tab4, tv_tab5, tv_tab6 };
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(this);
		searchBtn.setBackgroundResource(R.drawable.search_button);
		myStockFragment = new MyStockFragment();
		sharedFragment = new SharedFragment();
		contactsFragment = new ContactsFragment();
		servicePlatformFragment = new ServicePlatformFragment();
		settingFragment = new SettingFragment();
		mTabs[0].setSelected(true);
		tvTabs[0].setTextColor(getResources().getColor(R.color.tabTextSelect));
		// The order here must match mTabs and tvTabs, since onTabClicked shows
		// fragments[currentTabIndex].
		fragments = new Fragment[] {servicePlatformFragment, 
				myStockFragment, sharedFragment, contactsFragment,
				settingFragment };
		// Only two fragments are added now, with the first tab's fragment shown; onTabClicked adds
		// the rest, hidden, the first time it runs.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, servicePlatformFragment)
				.add(R.id.fragment_container, sharedFragment)
				.hide(sharedFragment).show(servicePlatformFragment)
				.commit();
	}

	/**
	 * Null until the service connects and again after it disconnects, so callers of getmService
	 * must check for null.
	 */
	IMainService mService;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Every call below is a remote call and can throw RemoteException; the first one to
			// fail skips the rest.
			mService = IMainService.Stub.asInterface(service);
			try {
				mService.receiveMsg(userId, password);
				String downloadCodeDate = shared.getString("downloadCodeDate");
				String curData = DateUtil
						.date2StrModel(new Date(), "yyyyMMdd");
				// When the code table was already fetched today (yyyyMMdd, such as 20240105), the
				// update check runs at once. Otherwise it waits for the code_downloaded_action
				// broadcast handled by MainBroadcastReceive.
				if (downloadCodeDate != null && downloadCodeDate.equals(curData)) {
					commandCheckSoftwareUpdate = new CommandCheckSoftwareUpdate(
							MainActivity.this, MainActivity.this);
					commandCheckSoftwareUpdate.startCommand();
				} else {
					Loger.logv("开始下载代码表.........");
					mService.downloadCodes();
				}
				mService.startAlert();
				mService.startServerAlert(userId, password);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	public String getUserId_2() {
		return userId;
	}

	public String getPwd() {
		return password;
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// Counts unread messages for the logged-in user on each resume, so the badge reflects
		// reads made on other screens.
		int unreadMsgCount = new Select().from(MessageModel.class)
				.where("isRead = 0 and talkId=?", String.valueOf(shared.getString("username"))).execute()
				.size();
		if (unreadMsgCount == 0) {
			ivNewMsg.setVisibility(View.GONE);
		} else {
			ivNewMsg.setVisibility(View.VISIBLE);
		}
	}
	
	public IMainService getmService() {
		return mService;
	}

	public TextView getTitleTV() {
		return tv_title;
	}

	public String getInfoTitle() {
		// Wraps the stored title in brackets; with "早间资讯" stored this gives "(早间资讯)", and an unset
		// title gives "(null)".
		return "(" + infoTitle + ")";
	}

	public void setInfoTitle(String title) {
		this.infoTitle = title;
	}

	public String getServiceTitle() {
		return "(" + serviceTitle + ")";
	}

	public void setServiceTitle(String title) {
		this.serviceTitle = title;
	}

	@Deprecated
	public String getQuantTitle() {
		return "(" + quantTitle + ")";
	}

	@Deprecated
	public void setQuantTitle(String title) {
		this.quantTitle = title;
	}

	private void registerReceive() {
		if (!broadCastIsReg) {
			mainBroadcastReceive = new MainBroadcastReceive();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("code_downloaded_action");
			intentFilter.addAction("receive_msg_success");
			intentFilter.addAction("shared_news_msg");
			// The three actions handled in MainBroadcastReceive: code table ready, new message,
			// new shared item.
			registerReceiver(mainBroadcastReceive, intentFilter);
			broadCastIsReg = true;
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseWakeLock();
		if (mService != null) {
			// Unbinds only while a service object is held; after onServiceDisconnected has cleared
			// mService, no unbind is made here.
			unbindService(serviceConnection);
			mService = null;
		}
		if (broadCastIsReg) {
			unregisterReceiver(mainBroadcastReceive);
		}
		super.onDestroy();
	}

	// Send the app to the background by showing the home screen
	@Override
	public void onBackPressed() {
		// The activity is not finished; only the home screen is brought to the front, so the tabs
		// and the bound service stay as they are.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(setIntent);
	}
	
	@SuppressLint("InlinedApi")
	public void onTabClicked(View view) {
		// The old tab is deselected first; if the clicked id matches no case, currentTabIndex is
		// unchanged and the same tab is selected again.
		mTabs[currentTabIndex].setSelected(false);
		tvTabs[currentTabIndex]
				.setTextColor(getResources().getColor(R.color.tabTextNormal));
		switch (view.getId()) {
		case R.id.lv_tab1:
		case R.id.tab1:
		case R.id.tv_tab1:
			// Both the tab1 views and the tab2 views select index 0, the first entry of mTabs and
			// fragments.
			currentTabIndex = 0;
			tv_title.setText("首页");
			searchBtn.setBackgroundResource(R.drawable.search_button);
			break;
		case R.id.lv_tab2:
		case R.id.tab2:
		case R.id.tv_tab2:
			currentTabIndex = 0;
			tv_title.setText("首页");
			searchBtn.setBackgroundResource(R.drawable.search_button);
			break;
		case R.id.lv_tab3:
		case R.id.tab3:
		case R.id.tv_tab3:
			currentTabIndex = 1;
			tv_title.setText("行情");
			searchBtn.setBackgroundResource(R.drawable.search_button);
			break;
		case R.id.lv_tab4:
		case R.id.tab4:
		case R.id.tv_tab4:
			currentTabIndex = 2;
			tv_title.setText("消息");
			ivNewShared.setVisibility(View.GONE);
			// Only the shared tab turns the title button into an edit button, which onClick then
			// maps to DoSharedActivity.
			searchBtn.setBackgroundResource(R.drawable.btn_edit);
			break;
		case R.id.lv_tab5:
		case R.id.tab5:
		case R.id.tv_tab5:
			currentTabIndex = 3;
			tv_title.setText("连线");
			searchBtn.setBackgroundResource(R.drawable.search_button);
			break;
		case R.id.lv_tab6:
		case R.id.tab6:
		case R.id.tv_tab6:
			currentTabIndex = 4;
			tv_title.setText("我");
			searchBtn.setBackgroundResource(R.drawable.search_button);
			break;
		default:
			break;
		}
		mTabs[currentTabIndex].setSelected(true);
		tvTabs[currentTabIndex]
				.setTextColor(getResources().getColor(R.color.tabTextSelect));
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		// Any fragment not yet added is added hidden and any visible one is hidden, so exactly the
		// selected fragment is shown after commit.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i].isAdded() == false)
				trx.add(R.id.fragment_container, fragments[i])
						.hide(fragments[i]);
			else {
				if (!fragments[i].isHidden()) {
					trx.hide(fragments[i]);
				}
			}
		}
		trx.show(fragments[currentTabIndex]).commit();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@SuppressWarnings("unused")
	private void readAllMsg(){
		new Update(MessageModel.class)
		.set("isRead=?", 1)
		.where("isRead = 0").execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_search:
			// The title button's target depends on the tab: on index 2 it opens the share editor
			// and waits for a result, and on any other tab it opens search.
			if (currentTabIndex == 2) {
				Intent intent = new Intent();
				intent.setClass(this, DoSharedActivity.class);
				startActivityForResult(intent,
						REQUEST_CODE_PUBLIC_SHARED_FINISH);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, SearchActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PUBLIC_SHARED_FINISH:
				Intent intent = new Intent();
				intent.setAction("update_shared");
				sendBroadcast(intent);
				break;
			case PICK_FROM_FILE:
				// The picked uri is stored first because doCrop reads it from the field.
				mImageCaptureUri = data.getData();
				doCrop();
				break;
			case CROP_FROM_CAMERA:
				if (data != null) {
					// A crop result with no data intent is skipped, and the head picture stays as
					// it was.
					saveCutPic(data);
				}
				break;
			}
		}
	}

	private void doCrop() {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/bmp");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);
		int size = list.size();
		// If no installed activity handles the crop action, nothing starts and the picked picture
		// is not used.
		if (size != 0) {
			intent.setData(mImageCaptureUri);
			// Asks for a 120 by 120 square, with aspect 1:1, returned in the result extras under
			// "data" rather than written to a file.
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		}
	}

	private void saveCutPic(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			final Bitmap pic = bundle.getParcelable("data");
			// The upload runs on its own thread; its listener callbacks post messages to mHandler,
			// and updateUI shows the toast.
			new Thread() {
				public void run() {
					ImgUpload picLoad = new ImgUpload();
					picLoad.setUploadImageListener(MainActivity.this);
					picLoad.uploadUserPic(shared.getString("username"), pic);
				}
			}.start();
			// The new picture is shown at once, before the upload has finished or failed.
			settingFragment.getUserHead().setImageBitmap(pic);
		}
		// Only a file kept in the app's own cache folder is removed: a picked picture is the
		// user's, and after a recreation no uri is known.
		File f = new File(mImageCaptureUri == null ? "" : mImageCaptureUri.getPath());
		if (f.exists() && f.getPath().startsWith(getCacheDir().getPath()))
			f.delete();
	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case PROMPT_UPDATE:
			// The ServerInfo placed in msg.obj by checkFinish.
			ServerInfo info = (ServerInfo) msg.obj;
			promptUpdate(info);
			break;
		case USER_PIC_UPLOAD_SUCCESS:
			Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show();
			break;
		case USER_PIC_UPLOAD_FAIL:
			Toast.makeText(this, "头像上传失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void checkFinish(ServerInfo info) {
		if (info != null) {
			// The quote and quantizing server addresses are stored for every check result, whether
			// or not an update is offered.
			Constants.server1 = info.getQuoteServer();
			Constants.quantizingServer = info.getQuantizingServer();
			// Prompts only when the installed version is older; for "1.2" against "1.2.1" the
			// third parts give 0 - 1 = -1.
			if (compareVersion(getVersion(), info.getVersion()) < 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = PROMPT_UPDATE;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		}
	}

	private void promptUpdate(final ServerInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		dialog.setTitle(info.getContent());
		dialog.setCancelable(true);
		// The first button opens the download address with a VIEW intent, so whatever app handles
		// that uri takes over.
		dialog.setButton("立即下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse(info.getDownloadUrl());
				intent.setData(url);
				startActivity(intent);
			}
		});
		dialog.setButton2("下次再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// Dotted versions compare part by part as numbers, so 1.10 is newer than 1.9.
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing part counts as 0, so "2.0" and "2" compare equal, and the result is the
			// first non-zero difference, such as 10 - 9 = 1.
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private String getVersion() {
		// Stays empty if the package lookup fails.
		String versionName = "";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void authSuccess(String versionInfo) {
		// The value passed back by the authorization command is stored as the access token for
		// later requests.
		AccessToken.setAccessToken(versionInfo);
	}

	@Override
	public void authError() {
	}

	@Override
	public void uploadImageSuccess(String imagePath, String callImageName) {
		// Called on the upload thread, so only a message is posted, and the toast is shown later
		// in updateUI.
		mHandler.sendEmptyMessage(USER_PIC_UPLOAD_SUCCESS);
	}

	@Override
	public void uploadImageError() {
		mHandler.sendEmptyMessage(USER_PIC_UPLOAD_FAIL);
	}

	/**
	 * Registered in registerReceive and unregistered in onDestroy, so its callbacks only arrive
	 * while the activity exists.
	 */
	private class MainBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("code_downloaded_action")) {
				String curData = DateUtil
						.date2StrModel(new Date(), "yyyyMMdd");
				// Storing today's date means a later service connection on the same day skips the
				// download and checks for updates directly.
				shared.putString("downloadCodeDate", curData);
				Loger.logv("代码表下载完成....." + curData);
				commandCheckSoftwareUpdate = new CommandCheckSoftwareUpdate(
						MainActivity.this, MainActivity.this);
				commandCheckSoftwareUpdate.startCommand();
			} else if (action.equalsIgnoreCase("receive_msg_success")) {
				// Only shows the badges; onResume hides the message badge again when no unread
				// messages are left, and opening the shared tab hides the other badge.
				ivNewMsg.setVisibility(View.VISIBLE);
			} else if (action.equalsIgnoreCase("shared_news_msg")) {
				ivNewShared.setVisibility(View.VISIBLE);
			}
		}
	}

}
