/*
 * Shows a full-screen chart for one stock and lets the user switch between the minute chart, the
 * day, week and month K-lines, and 60, 30, 15 or 5-minute K-lines picked from a drop-down popup.
 * onCreate binds the main service and copies the incoming symbol into the SDK SymbolCode. It then
 * polls once a second until the header has been laid out, so the chart height can leave room for
 * it. Every chart switch, whether it comes from a tab, the popup, onResume or that first layout
 * pass, runs through onClick or showMinKline. Both stop the old view's data requests, replace the
 * chart inside lay_chart and record the choice in chartViewType. Chart views push quotes back
 * through updateQuote, and the back key returns chartViewType as the result code.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.QuoteModel;
import com.stock.sdk.model.SymbolCode;
import com.stock.sdk.view.KLineChartView;
import com.stock.sdk.view.MinuteChartView;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class FullChartActivity extends BaseActivity implements ReceiveQuoteListener,View.OnClickListener{
		// Tab buttons for the four fixed chart kinds; onCreate makes this activity their click
		// listener and switchBtnStatusColor highlights whichever one is active.
		@ViewInject(R.id.tv_dayKline)
		private TextView tv_dayKline; 
		@ViewInject(R.id.tv_weekKline)
		private TextView tv_weekKline; 
		@ViewInject(R.id.tv_monthKline)
		private TextView tv_monthKline; 
		@ViewInject(R.id.tv_minuteLine)
		private TextView tv_minuteLine; 
		// Opens the minute-period popup; showMinKline rewrites its label to the chosen period
		// followed by a down arrow.
		@ViewInject(R.id.tv_minPeriod)
		private TextView tv_minPeriod; 
	//价格	
	@ViewInject(R.id.tv_newsprice)
	private TextView tv_newsPrice;
	//涨跌额
	@ViewInject(R.id.tv_priceChange)
	private TextView tv_priceChange;
	//涨跌幅
	@ViewInject(R.id.tv_priceChangeRatio)
	private TextView tv_priceChangeRatio;
	//开盘
	@ViewInject(R.id.tv_priceOpen)
	private TextView tv_priceOpen;
	//收盘
	@ViewInject(R.id.tv_priceClose)
	private TextView tv_priceClose;
	//最高
	@ViewInject(R.id.tv_priceHigh)
	private TextView tv_priceHigh;
	//最低
	@ViewInject(R.id.tv_priceLow)
	private TextView tv_priceLow;
	//成交额
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	//成交量
	@ViewInject(R.id.tv_volume)
	private TextView tv_volume;
	//股票名称
	@ViewInject(R.id.tv_symbolname)
	private TextView tv_symbolname;
	//股票代码
	@ViewInject(R.id.tv_symbolcode)
	private TextView tv_symbolcode;
	//判断是否返回key, chartViewType
	private int chartViewType;
	// Service proxy, set when the binding connects and cleared on disconnect; onDestroy unbinds
	// only while it is non-null.
	IMainService mService;
	// The symbol handed in by the launching intent; stockSymbol holds the same fields in the SDK
	// type that the chart constructors take.
	private com.zentavan.soft.stock.model.SymbolCode code;
	private SymbolCode stockSymbol;
	private DisplayMetrics dm;
	// Chart size in pixels; height starts as the full screen height and has the header height
	// subtracted once the header has been measured.
	private int width,height;
    // Most recently built chart of each kind, kept so the next switch can turn off its data
    // requests before a new view replaces it.
    private KLineChartView klineView;
    private MinuteChartView minute;

    //数据总数
   	private int reqKlineNum = 80;
   	//线程周期
   	Timer timer;
   	// Header whose measured width tells the polling handler in onCreate that layout has happened.
   	@ViewInject(R.id.lay_head)
   	private LinearLayout lay_head;
   	// Chart container; every switch empties it before adding a new view, so it holds at most one
   	// chart.
   	@ViewInject(R.id.lay_chart)
   	private LinearLayout lay_chart;
   	private ReceiveData receiver;
   	// Guards unRegReceiver so the receiver is unregistered at most once, since unregistering a
   	// receiver that is not registered throws IllegalArgumentException.
   	private boolean isRegReceiver;

   	private PopupWindow minPopWindow;
	 private ListView lvPopupList;
	// Rows are in the same order as period, so popup position i is labelled with period[i]
	// minutes.
	List<Map<String, String>> moreKlineList;

	// Minute periods by popup position: 0 is 60, 1 is 30, 2 is 15, 3 is 5; chartViewType values 8,
	// 7, 6 and 5 map to positions 0, 1, 2 and 3.
	private int[] period = {60,30,15,5};
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		 
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启动服务
		Intent bindIntent = new Intent("com.zentavan.soft.stock.service.MainService");
		// The implicit action is pinned to this app's package, because bindService rejects
		// implicit intents on Android 5 and later.
		bindIntent.setPackage(getPackageName());
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		Intent intent = this.getIntent();
		// Falls back to the minute chart (1) when the caller passes no type.
		chartViewType = intent.getIntExtra("chartViewType", 1);
		// The caller must supply a "code" extra, because the following lines dereference it
		// without a null check.
		code = intent.getParcelableExtra("code");
		stockSymbol = new SymbolCode();
		stockSymbol.setSymbolName(code.getSymbolName());
		stockSymbol.setSymbolCode(code.getSymbolCode());
		stockSymbol.setExchange(code.getExchange());
		stockSymbol.setSymbolSpell(code.getSymbolSpell());
		stockSymbol.setSymbolType(code.getSymbolType());
			
		this.receiver=new ReceiveData();
		IntentFilter intentFilter= new IntentFilter();
		intentFilter.addAction("downloaded_stock_quote_action");
		intentFilter.addAction("downloaded_stock_min_action");
		intentFilter.addAction("downloaded_stock_kline_action");
		this.registerReceiver(receiver, intentFilter);
		isRegReceiver = true;
		
		tv_symbolcode.setText(code.getSymbolCode());
    	tv_symbolname.setText(code.getSymbolName());
		// The list data must exist before iniPopupWindow builds its adapter from it.
		iniPopupWindowData();
		iniPopupWindow();
			
		tv_minPeriod = (TextView)findViewById(R.id.tv_minPeriod);
		tv_minPeriod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(minPopWindow.isShowing()){
            		minPopWindow.dismiss();
            	}else{
            		minPopWindow.showAsDropDown(tv_minPeriod);
            }
			}
		});
		
		
		/**
		 * 获取屏幕大小
		 */
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// 等待头部布局完成后再计算图表高度并显示图表
		final Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					//获取高度
					int layoutWidth = lay_head.getWidth();
					// A width of 0 means the header has not been laid out yet, so this tick does
					// nothing and the next one comes a second later.
					if(layoutWidth!=0){
						timer.cancel();
						// For example, a 1920-pixel screen with a 300-pixel header leaves 1620
						// pixels for the chart.
						height = height-lay_head.getHeight();
						// Types 1 to 4 are sent through onClick by giving a throwaway View the
						// matching tab id; types 5 to 8 build a minute K-line directly.
						View view = new View(FullChartActivity.this);
						switch (chartViewType) {
							case 1:
								view.setId(R.id.tv_minuteLine);
								break;
							case 2:
								view.setId(R.id.tv_dayKline);
								break;
							case 3:
								view.setId(R.id.tv_weekKline);
								break;
							case 4:
								view.setId(R.id.tv_monthKline);
								break;
							case 5:
								showMinKline(3);
								return;
							case 6:
								showMinKline(2);
								return;
							case 7:
								showMinKline(1);
								return;
							case 8:
								showMinKline(0);
								return;
							default:
								break;
						}
						onClick(view);
					}
				}
			}
		};
		// The Timer thread only posts a message; the Handler was created on the main thread, so
		// handleMessage runs there and may touch views.
		timer = new Timer();
		TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);  
				}
		};
		// First tick after 10 ms, then every 1000 ms until the handler cancels the timer.
		timer.schedule(task, 10, 1000);
			
		tv_dayKline.setOnClickListener(this);
		tv_weekKline.setOnClickListener(this);
		tv_monthKline.setOnClickListener(this);
		tv_minuteLine.setOnClickListener(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops the chart while the activity is paused; onResume builds a new one.
		lay_chart.removeAllViews();
	}
	
	private class ReceiveData extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
				
		}
	}
	
	public void unRegReceiver(){
		if(isRegReceiver){
			this.unregisterReceiver(receiver);
			Loger.logv("销毁了receiver");
			isRegReceiver=false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the chart for the recorded chartViewType at the current width and height; on
		// first launch this runs before the header is measured, and the polling handler then
		// rebuilds the chart with the reduced height.
		View view = new View(this);
		selectChartView(view);
	}
	
	@Override
	protected void onDestroy() {
		if (mService != null) {
			unbindService(serviceConnection);
			mService = null;
		}
		unRegReceiver();
		super.onDestroy();
	}


	@Override
	public int getLayoutId() {
		return R.layout.full_chart;
	}

	@Override
	public void updateUI(Message msg) {
		
	}
	
	// Each row is a one-key map that SimpleAdapter reads under "minKline" and that showMinKline
	// reads again for the button label.
	private void iniPopupWindowData(){
		moreKlineList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("minKline", "60分钟");
		moreKlineList.add(map);
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("minKline", "30分钟");
		moreKlineList.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("minKline", "15分钟");
		moreKlineList.add(map2);
		
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("minKline", "5分钟");
		moreKlineList.add(map3);
		
	}
	
	@SuppressLint("InflateParams")
	private void iniPopupWindow() {
		
		LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.task_detail_popupwindow, null);
		lvPopupList = (ListView) vPopupWindow.findViewById(R.id.lv_popup_list);

		minPopWindow = new PopupWindow(vPopupWindow);
		// Focusable together with outside-touchable and a background lets a tap outside the popup
		// close it.
		minPopWindow.setFocusable(true);
		
		//adapter
		SimpleAdapter adapter = new SimpleAdapter(this, moreKlineList, R.layout.list_item_popupwindow,
				new String[]{"minKline"}, new int[]{R.id.tv_list_item});
		lvPopupList.setAdapter(adapter);
		
		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns the popup position back into chartViewType (0 gives 8 for 60 minutes, up
				// to 3 giving 5 for 5 minutes), the inverse of the mapping in selectChartView.
				switch(position){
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
					default :break;
				}	
			    showMinKline(position);			
			}
		});
		
		// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the list's natural
		// width, which then becomes the popup width.
		lvPopupList.measure(0, 0);
		minPopWindow.setWidth(lvPopupList.getMeasuredWidth());
	    minPopWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    minPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));
		minPopWindow.setOutsideTouchable(true);
	}

	// position indexes both period and moreKlineList, so it must be 0 to 3; position 2, for
	// example, builds a 15-minute K-line and sets the label to 15分钟▼. chartViewType is not set
	// here; the popup listener sets it first.
	private void showMinKline(int position){
		minPopWindow.dismiss();
		switchBtnStatusColor(R.id.tv_minPeriod);
		lay_chart.removeAllViews();
		// Stops the replaced views from requesting data before the new view is built.
		if(klineView!=null){
			klineView.setReqData(false);
		}
		if(minute!=null){
			minute.setIsReqData(false);
		}
		klineView = new KLineChartView(this, width, height, stockSymbol, reqKlineNum, period[position]);
		klineView.addUpdateQuoteListener(this);
		lay_chart.addView(klineView, width, height);
		
		String titleStr = moreKlineList.get(position).get("minKline");
		tv_minPeriod.setText(titleStr+"▼");
	}
	@Override
	/**
	 * 更新快照
	 */
	public void updateQuote(QuoteModel quote) {
		if(quote!=null){
			// A price at or above the previous close uses the up colour, and only a price below
			// the close uses the down colour.
			int color = getResources().getColor(R.color.isUp);
			if(quote.getNewprice()<quote.getCloseprice()){
				color = getResources().getColor(R.color.isDown);
			}
			//价格	
			tv_newsPrice.setText(String.format("%1.2f", quote.getNewprice()/1000.0));
			tv_newsPrice.setTextColor(color);
			//涨跌额
			float priceChange = (float)(quote.getNewprice()-quote.getCloseprice())/1000;
			tv_priceChange.setText(String.format("%1.2f", priceChange));
			tv_priceChange.setTextColor(color);
			//涨跌幅
			
			priceChange = Float.parseFloat(String.format(Locale.US, "%1.2f", priceChange));
			float priceClose = Float.parseFloat(String.format(Locale.US, "%1.2f", (float)quote.getCloseprice()/1000));
			tv_priceChangeRatio.setText(String.format("%1.2f", ((priceChange/priceClose)*100))+"%");
			tv_priceChangeRatio.setTextColor(color);
			//开盘
			tv_priceOpen.setText(Html.fromHtml("<font color='#898989'>开:</font>"+String.format("%1.2f", (float)quote.getOpenprice()/1000)));
			tv_priceOpen.setTextColor(color);
			//收盘
			tv_priceClose.setText(Html.fromHtml("<font color='#898989'>收:</font>"+String.format("%1.2f", (float)quote.getCloseprice()/1000)));
			tv_priceClose.setTextColor(color);
			//最高
			tv_priceHigh.setText(Html.fromHtml("<font color='#898989'>高:</font>"+String.format("%1.2f", (float)quote.getHighprice()/1000)));
			tv_priceHigh.setTextColor(color);
			//最低
			tv_priceLow.setText(Html.fromHtml("<font color='#898989'>低:</font>"+String.format("%1.2f", (float)quote.getLowprice()/1000)));
			// The low is always drawn in the down colour, whatever the direction of the price.
			tv_priceLow.setTextColor(getResources().getColor(R.color.isDown));
			//成交额  
			tv_amount.setText(Html.fromHtml("<font color='#898989'>额:"+String.format("%1.2f", quote.getAmount()/100000000F)+"亿</font>"));
			//成交量
			float dVolume = quote.getVolume()/10000F;
			if(dVolume>10000){
				tv_volume.setText(Html.fromHtml("<font color='#898989'>量:"+String.format("%1.2f", dVolume/10000F)+"亿</font>"));
			}else{
				tv_volume.setText(Html.fromHtml("<font color='#898989'>量:"+String.format("%1.2f", dVolume)+"万</font>"));
			}
			tv_volume.setTextColor(Color.WHITE);
		}
	}


	/***
	 * 切换按钮bg 背景
	 * @param id
	 */
	private void switchBtnStatusColor(int id) {
		// Resets every button to the normal background, then marks only the button whose id
		// matches; an id that matches none leaves all of them unhighlighted.
		tv_minuteLine.setBackgroundResource(R.drawable.item_bg);
		tv_dayKline.setBackgroundResource(R.drawable.item_bg);
		tv_weekKline.setBackgroundResource(R.drawable.item_bg);
		tv_monthKline.setBackgroundResource(R.drawable.item_bg);
		tv_minuteLine.setBackgroundResource(R.drawable.item_bg);
		tv_minPeriod.setBackgroundResource(R.drawable.item_bg);
		if(id == tv_minuteLine.getId()){
			tv_minuteLine.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if(id==tv_dayKline.getId()){
			tv_dayKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if(id == tv_weekKline.getId()){
			tv_weekKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if(id==tv_monthKline.getId()){
			tv_monthKline.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if(id==tv_minuteLine.getId()){
			tv_minuteLine.setBackgroundResource(R.drawable.item_bg_pressed);
		}
		if(id==tv_minPeriod.getId()){
			tv_minPeriod.setBackgroundResource(R.drawable.item_bg_pressed);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports chartViewType to the caller before finishing; the method returns false for
		// every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult();
			finish();
		}
		return false;
	}
	
	// The result code carries the chart type, and the data Intent is empty.
	private void setResult(){
		Intent data = new Intent();
		setResult(chartViewType, data);
	}

	/**
	 * 通过过来显示 k线图
	 * @param view
	 */
	private void selectChartView(View view){
		
		// Same type-to-chart mapping as the polling handler in onCreate, so the resumed chart
		// matches the last one shown.
		switch (chartViewType) {
			case 1:
				view.setId(R.id.tv_minuteLine);
				break;
			case 2:
				view.setId(R.id.tv_dayKline);
				break;
			case 3:
				view.setId(R.id.tv_weekKline);
				break;
			case 4:
				view.setId(R.id.tv_monthKline);
				break;
			case 5:
				showMinKline(3);
				return;
			case 6:
				showMinKline(2);
				return;
			case 7:
				showMinKline(1);
				return;
			case 8:
				showMinKline(0);
				return;
			default:
				break;
		}
		onClick(view);
	}

	@Override
	public void onClick(View v) {
		// Each case records chartViewType first so back and onResume reproduce this chart, then
		// stops the old views' requests, clears lay_chart and adds a new view at width × height;
		// an unknown id changes nothing.
		switch (v.getId()) {
		case R.id.tv_minuteLine:
			//分时k线先记录
			chartViewType = 1;
			switchBtnStatusColor(R.id.tv_minuteLine);
			lay_chart.removeAllViews();
			if(klineView!=null){
				klineView.setReqData(false);
			}
			if(minute!=null){
				minute.setIsReqData(false);
			}
		    minute = new MinuteChartView(this, width, height, stockSymbol);
			minute.addUpdateQuoteListener(this);
			lay_chart.addView(minute, width, height);
			
			break;
		case R.id.tv_dayKline:
			//日k线先记录
			chartViewType = 2;
			switchBtnStatusColor(R.id.tv_dayKline);
			lay_chart.removeAllViews();
			if(klineView!=null){
				klineView.setReqData(false);
			}
			if(minute!=null){
				minute.setIsReqData(false);
			}
			// The day K-line uses the constructor that takes a boolean, while the week and month
			// cases pass 1200 and 4800 where showMinKline passes its minute period.
			klineView = new KLineChartView(this, width, height, stockSymbol, reqKlineNum, true);
			klineView.addUpdateQuoteListener(this);
			lay_chart.addView(klineView, width, height);
			
			break;
		case R.id.tv_weekKline:
			//周k先记录
			chartViewType = 3;
			switchBtnStatusColor(R.id.tv_weekKline);
			lay_chart.removeAllViews();
			if(klineView!=null){
				klineView.setReqData(false);
			}
			if(minute!=null){
				minute.setIsReqData(false);
			}
			klineView = new KLineChartView(this, width, height, stockSymbol, reqKlineNum,1200);
			klineView.addUpdateQuoteListener(this);
			lay_chart.addView(klineView, width, height);
			
			
			break;
		case R.id.tv_monthKline:
			//月K线先记录
			chartViewType = 4;
			switchBtnStatusColor(R.id.tv_monthKline);
			lay_chart.removeAllViews();
			if(klineView!=null){
				klineView.setReqData(false);
			}
			if(minute!=null){
				minute.setIsReqData(false);
			}
		
			klineView = new KLineChartView(this, width, height, stockSymbol, reqKlineNum,4800);
			klineView.addUpdateQuoteListener(this);
			lay_chart.addView(klineView, width, height);
			
			
			break;
		default:
			break;
		}
		
	}
}
