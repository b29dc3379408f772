/*
 * Shows one stock's chart screen. It reads the symbol from the launching intent, binds a
 * background service, and keeps either a minute chart or a K-line chart in lay_chart, rebuilding
 * the view each time a period tab or popup row is chosen. The chart views report quotes back
 * through updateQuote, which fills the price header. chartViewType is the shared state: tabs and
 * the popup set it, onResume and onActivityResult replay it through selectChartView, and it is
 * sent to the full-screen chart. Below the chart, a tab row switches between a notice/report list
 * and web pages; list results arrive through the receiveInfomationList callbacks, are posted to
 * mHandler, and are drawn in updateUI.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SymbolCode;
import com.stock.sdk.view.KLineChartView;
import com.stock.sdk.view.MinuteChartView;
import com.zentavan.soft.stock.adapter.InfoAdapter;
import com.zentavan.soft.stock.command.CommandReqInformationList;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.DensityUtil;
import com.zentavan.soft.stock.util.ListViewUtil;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * 股票K线图
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class ChartActivity extends BaseActivity implements ReceiveQuoteListener,
		View.OnClickListener, ReceiveInformationListListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.ivAlert)
    private ImageView ivAlert;// 预警图标

	// Values 5 to 8 are not indexes themselves: showMinKline gets 8 minus the type, so 5 maps to
	// period[3] and 8 maps to period[0]. onActivityResult copies a returned result code straight
	// into this field.
	private int chartViewType;// 当前图表类型 1：分时 2：日K 3：周K 4：月K 5：5分钟 6：15分钟 7：30分钟 8：60分钟

	// Built once in iniPopupWindow. The tv_minPeriod click handler and showMinKline both use it
	// with no null check, so it must exist before either runs.
	private PopupWindow minPopWindow;// 分钟K线图选择窗口
	@ViewInject(R.id.tv_minPeriod)
	private TextView tv_minPeriod;// 分钟k线图

	@ViewInject(R.id.title_search)
	private Button btnSearch;// 搜索
	// Set from the watchlist table in onCreate and flipped in the title_search branch. It decides
	// whether a tap deletes the row or saves a new one.
	private boolean isMyStock;// 是否是自选股
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView title;// 标题
	@ViewInject(R.id.lay_chart)
	private LinearLayout lay_chart;// 图表布局

	@ViewInject(R.id.lay_title)
	private LinearLayout lay_title;// K线行情数据头布局
	
	// At most one of minute and klineView sits in lay_chart at a time. Each switch calls
	// setIsReqData(false) or setReqData(false) on the old views, removes them, then adds a fresh
	// view.
	private MinuteChartView minute;// 分时图
	private KLineChartView klineView;// K线图
	private DisplayMetrics dm;
	// In portrait, height becomes two thirds of width; a 1080-pixel-wide screen gives 720. Every
	// chart view is built and laid out at width by height, and width also sizes the hidden web
	// view.
	private int width, height;// 当前手机屏幕宽度
	// SDK copy of code, built field by field in onCreate. Only the chart views receive it;
	// database queries, intents and URLs all use code.
	private SymbolCode c;
	// Taken from the "code" parcelable extra and dereferenced at once in onCreate, so the
	// launching intent must carry it.
	private com.zentavan.soft.stock.model.SymbolCode code;
	private ReceiveData receiver;
	// Lets unRegReceiver skip unregistering when the receiver is not registered, so calling it
	// twice is harmless.
	private boolean isRegReceiver;

	@ViewInject(R.id.ivBackUp)
	private ImageView ivShared;// 分享

	// 全屏、单屏切换
	@ViewInject(R.id.tv_toFullKline)
	private TextView tv_toFullKline;

	@ViewInject(R.id.tv_minuteLine)
	private TextView tv_minuteLine;// 分时图
	@ViewInject(R.id.tv_dayKline)
	private TextView tv_dayKline;// 日K线
	@ViewInject(R.id.tv_weekKline)
	private TextView tv_weekKline;//周K线
	@ViewInject(R.id.tv_monthKline)
	private TextView tv_monthKline;//月K线

	// Minute lengths in popup-row order: row 0 is 60 and row 3 is 5, the same order as
	// moreKlineList. Index i therefore selects both period[i] and the label moreKlineList.get(i).
	private int []period = {60, 30, 15, 5};
	// Bar count passed to every KLineChartView constructor in this class.
	private int reqKlineNum = 80;
	
	@ViewInject(R.id.tv_newsprice)
	private TextView tv_newsPrice;// 最新价
	@ViewInject(R.id.tvBigNewsPrice)
	private TextView tvBigNewsPrice;// 大字体最新价
	@ViewInject(R.id.tv_priceChange)
	private TextView tv_priceChange;// 涨跌额
	@ViewInject(R.id.tv_priceChangeRatio)
	private TextView tv_priceChangeRatio;// 涨跌幅
	@ViewInject(R.id.tv_priceOpen)
	private TextView tv_priceOpen;// 今开
	@ViewInject(R.id.tv_priceHigh)
	private TextView tv_priceHigh;// 最高
	@ViewInject(R.id.tv_priceLow)
	private TextView tv_priceLow;// 最低
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;// 成交金额
	@ViewInject(R.id.tv_volume)
	private TextView tv_volume;// 成交量
	@ViewInject(R.id.tv_priceClose)
	private TextView tv_priceClose;// 昨收

	@ViewInject(R.id.btnSearch)
	private Button bSearch;

	// Sent with the full-screen request; onActivityResult does not check it.
	private final int requestCode = 100;

	// ///////// 查看图表的资讯切换列表 /////////

	@ViewInject(R.id.tv_item1)
	private TextView tv_item1;// 个股通告列表
	@ViewInject(R.id.tv_item2)
	private TextView tv_item2;// 研究报告列表
	@ViewInject(R.id.tv_item3)
	private TextView tv_item3;// 独家资讯
	@ViewInject(R.id.tv_item4)
	private TextView tv_item4;// 实用工具

	private String baseUrl = "http://info.stockapp.example:9080/mongodb/";
	// Each entry has one %s that getInfoListUrl fills with the query string. Indexes 0 and 1 line
	// up with NOTICE and REPORT.
	private String[] urls = new String[] {
			baseUrl + "getNotice.htm?%s",// 个股通告
			baseUrl + "getReport.htm?%s",// 研究报告
			baseUrl + "getMorningPaper.htm?%s",// 早报
			baseUrl + "news.htm?%s"// 资讯
			};

	// Only read when building the query. This class never changes it from 1, so every request asks
	// for the first page of 10 rows.
	private int curPage = 1;// 当前列表页
	private int totalPage;// 总页数
	// Passed as "itemId" to the detail screen so that screen knows which list the clicked id came
	// from.
	private int curIndex = 0;// 当前选择的是通告还是研报
	private final int NOTICE = 0;
	private final int REPORT = 1;
	private String curUrl;

	// Starts holding only the placeholder row more. updateUI drops that placeholder when the first
	// batch arrives.
	List<InfoListModel> mListData;
	// Written by the success callback just before it posts. updateUI reads it to decide whether to
	// clear the old rows.
	private boolean isFirstPage;
	private InfoAdapter infoAdapter;

	@ViewInject(R.id.lv_info)
	private ListView mListView;// 资讯列表
	private CommandReqInformationList commandReqInfomationList;
	InfoListModel more;

	// 独家资讯WebView
	@ViewInject(R.id.wview)
	private WebView wv;// 隐藏的wv
	@ViewInject(R.id.wv)
	private WebView mWebView;

	private ListView lvPopupList;// Kline弹出选择框
	// Backs the popup adapter under key "minKline". It must be filled before iniPopupWindow builds
	// the SimpleAdapter.
	List<Map<String, String>> moreKlineList;
	@ViewInject(R.id.lay_top)
	private LinearLayout lay_head;// 头

    
	// Makes the hidden web view reload its URL only once after its first resize. Later page
	// finishes only resize it.
	private boolean isSetWebViewH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds by action name, restricted to this app's package. mService stays null until
		// onServiceConnected runs.
		Intent i = new Intent("com.zentavan.soft.stock.service.MainService");
		i.setPackage(getPackageName());
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		code = getIntent().getParcelableExtra("code");
		// Copies code into the SDK's own SymbolCode type, because the chart views take that type.
		c = new SymbolCode();
		c.setSymbolName(code.getSymbolName());
		c.setSymbolCode(code.getSymbolCode());
		c.setExchange(code.getExchange());
		c.setSymbolSpell(code.getSymbolSpell());
		c.setSymbolType(code.getSymbolType());
		receiver = new ChartActivity.ReceiveData();
		// The receiver listens for the quote, minute and K-line download actions. isRegReceiver
		// records the registration for unRegReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("downloaded_stock_quote_action");
		intentFilter.addAction("downloaded_stock_min_action");
		intentFilter.addAction("downloaded_stock_kline_action");
		registerReceiver(receiver, intentFilter);
		isRegReceiver = true;
		// 默认显示日K线图
		chartViewType = 2;
		// 标题
		title.setText(code.getSymbolName() + "(" + code.getSymbolCode() + ")");

		// 自选股按钮
		MyStockCodeModel mycode = new Select().from(MyStockCodeModel.class)
				.where("symbolCode = ? and exchange= ?", code.getSymbolCode(), code.getExchange())
				.executeSingle();
		// A saved watchlist row with this symbol and exchange decides the add/added icon and the
		// starting isMyStock.
		if (mycode != null) {
			isMyStock = true;
			btnSearch.setBackgroundResource(R.drawable.title_added);
		} else {
			isMyStock = false;
			btnSearch.setBackgroundResource(R.drawable.title_add);
		}

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
		bSearch.setOnClickListener(this);
		bSearch.setVisibility(View.VISIBLE);
		tv_toFullKline.setOnClickListener(this);
		ivShared.setBackgroundResource(R.drawable.shared_button);
		ivShared.setVisibility(View.VISIBLE);
		ivShared.setOnClickListener(this);
		
		ivAlert.setVisibility(View.VISIBLE);
		ivAlert.setOnClickListener(this);

		// The visible mWebView gets plain settings. The no-argument overload configures the hidden
		// wv, whose client also resizes it after each load.
		setWebView(mWebView);
		setWebView();

		// Data first: iniPopupWindow hands moreKlineList to its adapter, so the list must already
		// be filled.
		iniPopupWindowData();
		iniPopupWindow();		
		tv_minPeriod = (TextView) findViewById(R.id.tv_minPeriod);	

		tv_minPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Toggles the period dropdown, anchored under tv_minPeriod.
				if (minPopWindow.isShowing()) {
					minPopWindow.dismiss();
				} else {
					minPopWindow.showAsDropDown(tv_minPeriod);
				}
			}
		});
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 竖屏时图表高度为宽度的2/3
		if (dm.widthPixels < dm.heightPixels)
			height = width * 2 / 3;
		Loger.loge("分辨率", width + "--");
		tv_dayKline.setOnClickListener(this);
		tv_weekKline.setOnClickListener(this);
		tv_monthKline.setOnClickListener(this);
		tv_minuteLine.setOnClickListener(this);
		
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		tv_item4.setOnClickListener(this);

		if (minute != null)
			minute.setIsReqData(false);
		// First chart is the day K-line. onResume runs next and rebuilds the same type through
		// selectChartView, so it is briefly replaced.
		klineView = new KLineChartView(this, width, height, c, reqKlineNum, true);
		klineView.addUpdateQuoteListener(this);
		lay_chart.addView(klineView, width, height);

		// 资讯列表
		mListData = new ArrayList<InfoListModel>();
		// Placeholder row so the list is not empty before the first fetch; updateUI removes it.
		more = new InfoListModel();
		more.setTitle("更多");
		infoAdapter = new InfoAdapter(this);
		mListData.add(more);
		infoAdapter.setItems(mListData);
		mListView.setAdapter(infoAdapter);
		commandReqInfomationList = new CommandReqInformationList(this, this);
		mListView.setCacheColorHint(0);
		// getInfoListUrl must run before startCommand, because it is what sets curUrl; index 0
		// loads notices first.
		getInfoListUrl(0);
		commandReqInfomationList.startCommand(curUrl);
		mListView.setOnItemClickListener(this);
		// Hidden page whose URL ends with today's date formatted as yyyyMMdd.
		wv.loadUrl("http://review.stockapp.example/review/season/"
				+ DateUtil.date2YMD(new Date(), "yyyyMMdd"));
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect, so onDestroy only unbinds while a connection is held.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	};

	IMainService mService;
	
	private void setWebView() {
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.requestFocus(View.FOCUS_DOWN);
		// Every link is loaded inside the same web view instead of being handed to another app.
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// getContentHeight gives the page height before scaling. It goes through
				// DensityUtil.dip2px so the layout height can be set in pixels at the screen
				// width.
				int h = DensityUtil.dip2px(getApplication(), wv.getContentHeight());
				wv.setLayoutParams(new LinearLayout.LayoutParams(width, h));
				// The first finish resizes the view and reloads the URL once. The second finish
				// then measures content laid out at the new size, and the flag stops further
				// reloads.
				if(!isSetWebViewH) {
					wv.loadUrl(url);
					isSetWebViewH = true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		// Chrome client keeps the default JS confirm, prompt and alert handling.
		wv.setWebChromeClient(new WebChromeClient() {
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
	}

	private void setWebView(WebView v) {
		// Same settings as the hidden view, but its onPageFinished does no resizing, so the
		// visible view keeps its layout size.
		v.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 激活JS支持多窗口
		v.getSettings().setJavaScriptEnabled(true);// 激活JS交互
		v.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 设置文字大小
		v.getSettings().setSupportZoom(false);
		v.getSettings().setBuiltInZoomControls(true);
		v.getSettings().setDomStorageEnabled(true);
		v.requestFocus(View.FOCUS_DOWN);
		v.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});
		v.setWebChromeClient(new WebChromeClient() {

			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
	}

	// 0是公告信息 1是研报信息
	private void getInfoListUrl(int noticeOrReport) {
		// The list is not clickable until updateUI turns it back on, after either a batch or an
		// error.
		mListView.setClickable(false);
		curIndex = noticeOrReport;
		curUrl = urls[noticeOrReport];
		// Symbol types 18 and 30 leave out symbolCode. For any other type with code "ABC", page 1
		// gives "pageNo=1&pageSize=10&symbolCode=ABC"; the code is trimmed first.
		curUrl = (code.getSymbolType() == 18 || 
				code.getSymbolType() == 30) ? 
				String.format(curUrl, 
						"pageNo=" + curPage + "&pageSize=" + 10)
						: String.format(curUrl, 
						"pageNo=" + curPage + "&pageSize=" + 10+
						"&symbolCode=" + code.getSymbolCode().trim());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If an alert row exists for this symbol, the bell plays the alert_ring animation;
		// otherwise it shows the static icon. This runs on each resume, so changes made in the
		// alert screen show up on return.
		AlertModel alert = new Select().from(AlertModel.class).
				where("symbolCode=? and exchange = ?",
						code.getSymbolCode(), code.getExchange()).executeSingle();
		if(alert!=null){
			ivAlert.setImageResource(R.anim.alert_ring);
			// The cast only holds because alert_ring is an animation-list drawable.
			AnimationDrawable anim = (AnimationDrawable)ivAlert.getDrawable();
			anim.start();
		}else{
			ivAlert.setImageResource(R.drawable.ring_);
		}
		// A bare View with the current tab's id is sent through onClick, so each resume builds a
		// fresh chart of the remembered type.
		View view = new View(this);
		selectChartView(view);
	}
	/**
	 * 根据当前ChartView类型显示不同的图表
	 */
	private void selectChartView(View view) {
		// Types 1 to 4 set an id and reach onClick. Types 5 to 8 call showMinKline with 8 minus
		// the type and return. Any other value, such as 0, leaves the id unset, so onClick matches
		// no case and the chart is left as it is.
		switch (chartViewType) {
		case 1://分时
				view.setId(R.id.tv_minuteLine);
			break;
		case 2:// 日K
				view.setId(R.id.tv_dayKline);
			break;
		case 3://周K
				view.setId(R.id.tv_weekKline);
			break;
		case 4://月K
				view.setId(R.id.tv_monthKline);
			break;
		case 5://5分钟
			showMinKline(3);
			return;
		case 6://15分钟
			showMinKline(2);
			return;
		case 7://30分钟
			showMinKline(1);
			return;
		case 8://60分钟
			showMinKline(0);
			return;
		}
		onClick(view);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public int getLayoutId() {
		return R.layout.chart;
	}

	@Override
	protected void onDestroy() {
		// Unbinding only while mService is set avoids unbinding a connection that never completed.
		if(mService!=null){
            unbindService(serviceConnection);
            mService = null;
		}
        
		// Tell both chart views to stop requesting data before they are removed from the layout.
		if (klineView != null)
			klineView.setReqData(false);
		if (minute != null)
			minute.setIsReqData(false);
		lay_chart.removeAllViews();
		// Must come before super.onDestroy while the context is still alive; unRegReceiver's flag
		// prevents a second unregister.
		unRegReceiver();
		super.onDestroy();
	}

	private class ReceiveData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/************************** K线弹出框 ***********************************/
	// 把List中的数据与组件绑定
	private void iniPopupWindowData() {
		// Four rows in the same order as period: 60, 30, 15 and 5 minutes.
		moreKlineList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("minKline", "60分钟");
		moreKlineList.add(map);			
		map = new HashMap<String, String>();
		map.put("minKline", "30分钟");		
		moreKlineList.add(map);			
		map = new HashMap<String, String>();
		map.put("minKline", "15分钟");					
		moreKlineList.add(map);			
		map = new HashMap<String, String>();
		map.put("minKline", "5分钟");					
		moreKlineList.add(map);
	}

	@SuppressLint("InflateParams") 
	private void iniPopupWindow() {
		LayoutInflater inflaterMenuPopUp = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutMenuPopUp = inflaterMenuPopUp.inflate(
				R.layout.task_detail_popupwindow, null);
		lvPopupList = (ListView) layoutMenuPopUp
				.findViewById(R.id.lv_popup_list);

		minPopWindow = new PopupWindow(layoutMenuPopUp);
		
		// A focusable popup takes key and touch focus while shown, so back or an outside tap
		// closes it.
		minPopWindow.setFocusable(true);
		
		// Add items to PopupWindow ListView

		lvPopupList.setAdapter(new SimpleAdapter(this,
				moreKlineList, 
				R.layout.list_item_popupwindow, 
				new String[] { "minKline" },
				new int[] { R.id.tv_list_item }));

		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击PopupWindow项
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// Row to type: 0 becomes 8 (60 minutes) through 3 becomes 5 (5 minutes), the
				// reverse of the mapping selectChartView uses.
				switch (i) {
				case 0:
					chartViewType = 8;
					break;
				case 1:
					chartViewType = 7;
					break;
				case 2:
					chartViewType = 6;
					break;
				case 3:
					chartViewType = 5;
					break;
				}
				showMinKline(i);
			}
		});
		// Measuring with unspecified specs gives the list's natural width, which then becomes the
		// popup width.
		lvPopupList.measure(0, 0);
		minPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		minPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		minPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));
		minPopWindow.setOutsideTouchable(true);
	}

	// i must be 0 to 3. Index 2, for example, builds a 15-minute chart and labels the button
	// "15分钟▼". The popup is dismissed even when the call comes from selectChartView.
	private void showMinKline(int i) {
		minPopWindow.dismiss();
		switchBtnStatusColor(R.id.tv_minPeriod);
		lay_chart.removeAllViews();
		if (klineView != null)
			klineView.setReqData(false);
		if (minute != null)
			minute.setIsReqData(false);
		// The int argument here is a minute period. The week and month branches in onClick pass
		// 1200 and 4800 in the same position.
		klineView = new KLineChartView(ChartActivity.this,
				width, height, c, reqKlineNum, period[i]);
		klineView.addUpdateQuoteListener(ChartActivity.this);
		lay_chart.addView(klineView, width, height);
		tv_minPeriod.setText(moreKlineList.get(i).get("minKline")+"▼");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Notice and report tabs rebuild curUrl, fetch page 1, and show the list in place of the
		// web view.
		case R.id.tv_item1:
			switchItem(R.id.tv_item1);
			getInfoListUrl(NOTICE);
			commandReqInfomationList.startCommand(curUrl);
			mListView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			break;
		case R.id.tv_item2:
			getInfoListUrl(REPORT);
			commandReqInfomationList.startCommand(curUrl);
			mListView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			switchItem(R.id.tv_item2);
			break;
		// Sends the symbol and current chart type to the full-screen chart. Its result code comes
		// back through onActivityResult as the new chart type.
		case R.id.tv_toFullKline:
			Intent intent = new Intent();
			intent.setClass(this, FullChartActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("chartViewType", chartViewType);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.tv_item3:
			switchItem(R.id.tv_item3);
			mListView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			// The third tab also reloads the hidden dated page before showing the stock page in
			// mWebView.
			wv.loadUrl("http://review.stockapp.example/review/season/"
					+ DateUtil.date2YMD(new Date(), "yyyyMMdd"));
			String codeStr = code.getSymbolCode();
			// For this one index name the symbol code is swapped for a fixed code, both here and
			// in the share branch.
			if (code.getSymbolName().trim().equals("上证指数"))
				codeStr = "1A0001";
			mWebView.loadUrl(AppConfig.getCombinationSharedBaseUrl()
					+ "newstock.do?code=" + codeStr);
			break;
		case R.id.tv_item4:
			switchItem(R.id.tv_item4);
			mListView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			// The fourth tab loads the same stock page as the third tab, but does not reload the
			// hidden page.
			codeStr = code.getSymbolCode();
			if (code.getSymbolName().trim().equals("上证指数"))
				codeStr = "1A0001";
			mWebView.loadUrl(AppConfig.getCombinationSharedBaseUrl()
					+ "newstock.do?code=" + codeStr);
			break;
		// Each period branch sets chartViewType first, so onResume and the full-screen screen
		// replay the latest choice.
		case R.id.tv_minuteLine:
			chartViewType = 1;
			switchBtnStatusColor(R.id.tv_minuteLine);
			lay_chart.removeAllViews();
			if (klineView != null)
				klineView.setReqData(false);
			if (minute != null)
				minute.setIsReqData(false);
			minute = new MinuteChartView(this, width, height, c);
			minute.addUpdateQuoteListener(ChartActivity.this);
			lay_chart.addView(minute, width, height);
			break;
		case R.id.tv_dayKline:
			chartViewType = 2;
			switchBtnStatusColor(R.id.tv_dayKline);
			lay_chart.removeAllViews();
			if (klineView != null)
				klineView.setReqData(false);
			if (minute != null)
				minute.setIsReqData(false);
			// Day K-line uses the boolean constructor, the same one onCreate uses.
			klineView = new KLineChartView(ChartActivity.this,
					width, height, c, reqKlineNum, true);
			klineView.addUpdateQuoteListener(ChartActivity.this);
			lay_chart.addView(klineView, width, height);
			break;
		case R.id.tv_weekKline:
			chartViewType = 3;
			switchBtnStatusColor(R.id.tv_weekKline);
			lay_chart.removeAllViews();
			if (klineView != null)
				klineView.setReqData(false);
			if (minute != null)
				minute.setIsReqData(false);
			klineView = new KLineChartView(ChartActivity.this,
					width, height, c, reqKlineNum, 1200);
			klineView.addUpdateQuoteListener(ChartActivity.this);
			lay_chart.addView(klineView, width, height);
			break;

		case R.id.tv_monthKline:
			chartViewType = 4;
			switchBtnStatusColor(R.id.tv_monthKline);
			lay_chart.removeAllViews();
			if (klineView != null)
				klineView.setReqData(false);
			if (minute != null)
				minute.setIsReqData(false);
			klineView = new KLineChartView(ChartActivity.this,
					width, height, c, reqKlineNum, 4800);
			klineView.addUpdateQuoteListener(ChartActivity.this);
			lay_chart.addView(klineView, width, height);
			break;

		case R.id.btn_title_back:
			this.finish();
			break;

		case R.id.btnSearch:
			Intent i = new Intent();
			i.setClass(this, SearchActivity.class);
			startActivity(i);
			break;
		// The same stock page URL is passed as both the link and the page arguments.
		case R.id.ivBackUp:
			if(code.getSymbolName().trim().equals("上证指数"))
				showShare(code.getSymbolName(), code.getSymbolName()
						+ "行情", AppConfig.getCombinationSharedBaseUrl()
						+ "stock.do?code=" + "1A0001", AppConfig.getCombinationSharedBaseUrl()
						+ "stock.do?code=" + "1A0001", "", "", "http://www.stockapp.example");
			else
			showShare(code.getSymbolName(), code.getSymbolName()
					+ "行情", AppConfig.getCombinationSharedBaseUrl()
					+ "stock.do?code=" + code.getSymbolCode(), AppConfig.getCombinationSharedBaseUrl()
					+ "stock.do?code=" + code.getSymbolCode(), "", "", "http://www.stockapp.example");
			break;
		case R.id.ivAlert:
			// Counts every alert row. Above 10, the alert screen is blocked. At exactly 10 it
			// opens only if this symbol already has an alert, so existing alerts can still be
			// edited; with 10 alerts and none for this symbol, a toast is shown.
			int alertCount = new Select().from(AlertModel.class).execute().size();
			if(alertCount>10){
				Toast.makeText(this, "预警股票设置不能超过十个，请删除其他预警后再试", Toast.LENGTH_SHORT).show();
				return;
			}else if(alertCount==10){
				AlertModel alert = new Select().from(AlertModel.class).
						where("symbolCode=? and exchange = ?",
								code.getSymbolCode(), code.getExchange()).executeSingle();
				if(alert==null){
					Toast.makeText(this, "预警股票设置不能超过十个，请删除其他预警后再试", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent setAlert = new Intent();
			setAlert.setClass(this, SettingAlertActivity.class);
			setAlert.putExtra("code", code);
			startActivity(setAlert);
			
			
			break;

		case R.id.title_search:
			if (isMyStock) {
				// If the database is locked by this thread, the tap does nothing and both
				// isMyStock and the icon stay unchanged.
				if (!ActiveAndroid.getDatabase().isDbLockedByCurrentThread()) {
                    // Deletes by symbol code and exchange, the same pair the lookup in onCreate
                    // uses.
                    new Delete()
						.from(MyStockCodeModel.class)
						.where("symbolCode = ? and exchange= ?",
								code.getSymbolCode(), code.getExchange()).execute();
					isMyStock = false;
					btnSearch.setBackgroundResource(R.drawable.title_add);
				}
			} else {
				if (!ActiveAndroid.getDatabase().isDbLockedByCurrentThread()) {
					MyStockCodeModel mstock = new MyStockCodeModel();
					mstock.setSymbolCode(code.getSymbolCode());
					mstock.setSymbolName(code.getSymbolName());
					mstock.setExchange(code.getExchange());
					mstock.setSymbolType(code.getSymbolType());
					mstock.save();
					isMyStock = true;
					btnSearch.setBackgroundResource(R.drawable.title_added);
				}
			}
			break;
		}
	}

	/**
	 * 返回时获取全屏前或全屏时的K线图
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is used as the chart type. Returning 6, for example, reaches
		// showMinKline(2), a 15-minute chart. A back press without a set result yields 0, which
		// rebuilds nothing.
		chartViewType = resultCode;
		View view = new View(this);
		selectChartView(view);
	}

	/**
	 * 改变资讯切换item的状态
	 * @param id
	 */
	private void switchItem(int id) {

		// Reset all four tabs to plain first, then highlight the one whose id matches.
		tv_item1.setBackgroundResource(R.drawable.item_bg);
		tv_item2.setBackgroundResource(R.drawable.item_bg);
		tv_item3.setBackgroundResource(R.drawable.item_bg);
		tv_item4.setBackgroundResource(R.drawable.item_bg);

		switch (id) {
		case R.id.tv_item1:
			tv_item1.setBackgroundResource(R.drawable.item_bg_pressed);
			break;
		case R.id.tv_item2:
			tv_item2.setBackgroundResource(R.drawable.item_bg_pressed);
			break;
		case R.id.tv_item3:
			tv_item3.setBackgroundResource(R.drawable.item_bg_pressed);
			break;
		case R.id.tv_item4:
			tv_item4.setBackgroundResource(R.drawable.item_bg_pressed);
			break;
		}
	}

	/**
	 * 切换时改变按钮的状态颜色
	 */
	private void switchBtnStatusColor(int id) {
		// Reset every period button, including the minute dropdown, then highlight the one
		// matching id. Any other id leaves all of them plain.
		tv_minuteLine.setBackgroundResource(R.drawable.item_bg);
		tv_dayKline.setBackgroundResource(R.drawable.item_bg);
		tv_weekKline.setBackgroundResource(R.drawable.item_bg);
		tv_monthKline.setBackgroundResource(R.drawable.item_bg);

		tv_minuteLine.setBackgroundResource(R.drawable.item_bg);
		tv_minPeriod.setBackgroundResource(R.drawable.item_bg);

		
		if (id == tv_minuteLine.getId()) {
			tv_minuteLine.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if (id == tv_dayKline.getId()) {
			tv_dayKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if (id == tv_weekKline.getId()) {
			tv_weekKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if (id == tv_monthKline.getId()) {
			tv_monthKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if (id == tv_minuteLine.getId()) {
			tv_minuteLine.setBackgroundResource(R.drawable.item_bg_pressed);
		}

		if (id == tv_minPeriod.getId()) {
			tv_minPeriod.setBackgroundResource(R.drawable.item_bg_pressed);
		}

	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		// Error path: turn list clicks back on so the user can try again.
		case -1:// 网络异常
			Toast.makeText(this, "网络不稳定", Toast.LENGTH_SHORT).show();
			mListView.setClickable(true);
			break;
		case 2:// 资讯列表数据
			// A first-page batch replaces earlier rows; a later page is appended.
			if (isFirstPage) {
				mListData.clear();
			}
			// Removing the placeholder does nothing once it has already been removed.
			mListData.remove(more);
			List<InfoListModel> temp = (List<InfoListModel>) msg.obj;
			for (int i = 0; i < temp.size(); i++) {
				mListData.add(temp.get(i));
			}
			infoAdapter.setItems(mListData);
			mListView.setClickable(true);
			// The list height is set from its rows before the adapter is notified.
			ListViewUtil.setListViewHeight(mListView);
			infoAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void receiveInfomationListSuccess(List<InfoListModel> mList,
			boolean isFirstPage) {
		// Stored before posting, so updateUI reads the flag that belongs to this batch.
		this.isFirstPage = isFirstPage;
		mHandler.sendMessage(mHandler.obtainMessage(2, mList));
	}

	@Override
	public void receiveInfomationListError() {
		// Code -1 is handled in updateUI as a network error.
		mHandler.sendMessage(mHandler.obtainMessage(-1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
			// Opens the detail screen with the clicked row's id plus curIndex.
			Intent intent = new Intent();
			intent.setClass(this, InformationDetailActivity.class);
			intent.putExtra("itemId", curIndex);
			intent.putExtra("id",
					((InfoListModel) infoAdapter.getItem(postion)).getId());
			startActivity(intent);
	}

	/**
	 * 接受数据,并显示数据
	 */
	@Override
	public void updateQuote(QuoteModel quote) {
		// Rise color unless the new price is below the previous close; an equal price counts as a
		// rise.
		int color = getResources().getColor(R.color.isUp);
		if (quote.getNewprice() < quote.getCloseprice())
			color = getResources().getColor(R.color.isDown);
		// Prices arrive scaled by 1000, so 12345 is shown as "12.35".
		tv_newsPrice.setText(String.format("%1.2f", (quote.getNewprice() / 1000.0d)));
		tv_newsPrice.setTextColor(color);
		tvBigNewsPrice.setText(tv_newsPrice.getText());
		tvBigNewsPrice.setTextColor(color);
		float k = (quote.getNewprice() - quote.getCloseprice()) / 1000.0f;
		tv_priceChange.setText(String.format("%1.2f", k));
		tv_priceChange.setTextColor(color);
		// Change and close are rounded to two places with Locale.US, so parseFloat always sees a
		// dot. With new 10500 and close 10000, k is 0.50, close is 10.00, and the ratio shows
		// "5.00%". A close of 0 yields Infinity or NaN as text.
		k = Float.parseFloat(String.format(Locale.US, "%1.2f", k));
		float close = Float.parseFloat(String.format(Locale.US, "%1.2f",quote.getCloseprice() / 1000.0f));
		tv_priceChangeRatio.setText(String.format("%1.2f", (k / close) * 100.0f) + "%");
		tv_priceChangeRatio.setTextColor(color);
		//今开
		tv_priceOpen.setText(Html.fromHtml("<font color='#898989'>开:</font>"+
				String.format("%1.2f", quote.getOpenprice() / 1000.0f)));
		tv_priceOpen.setTextColor(color);
		//昨收
		tv_priceClose.setText(Html.fromHtml("<font color='#898989'>收:</font>"+
				String.format("%1.2f", quote.getCloseprice() / 1000.0f)));
		tv_priceClose.setTextColor(color);
		//最高
		tv_priceHigh.setText(Html.fromHtml("<font color='#898989'>高:</font>"+
				String.format("%1.2f", quote.getHighprice() / 1000.0f)));
		tv_priceHigh.setTextColor(color);
		//最低
		tv_priceLow.setText(Html.fromHtml("<font color='#898989'>低:</font>"+
				String.format("%1.2f", quote.getLowprice() / 1000.0f)));
		// The low price always uses the down color, whatever the day's direction.
		tv_priceLow.setTextColor(getResources().getColor(R.color.isDown));
		//成交金额
		tv_amount.setText(Html.fromHtml("<font color='#898989'>额:"+
				String.format("%1.2f",quote.getAmount()/100000000.0f)+"亿</font>"));
		// -1 is the ARGB value 0xFFFFFFFF, opaque white.
		tv_amount.setTextColor(-1);
		//成交量
		float volume = quote.getVolume()/10000.0f;
		if(volume > 10000){
			tv_volume.setText(Html.fromHtml("<font color='#898989'>量:"+
					String.format("%1.2f", volume/10000.0f)+"亿</font>"));
		}else{
			tv_volume.setText(Html.fromHtml("<font color='#898989'>量:"+
					String.format("%1.2f",volume)+"万</font>"));
		}
		tv_volume.setTextColor(-1);
	}
	
	public void unRegReceiver() {
		// The flag is checked and cleared here, so a second call does not unregister again.
		if (isRegReceiver) {
			unregisterReceiver(receiver);
			Loger.logv("销毁了receiver");
			isRegReceiver = false;
		}
	}
}
