/*
 * Draws a LineChartView for the first stock-pool entry and updates it from broadcasts.
 * onActivityCreated builds the SymbolCode from entry 0 of stockPoolActivity.getData(), binds the
 * service, registers Receiver and adds a chart sized to the screen width. Receiver reads the
 * extras keyed by this symbol and by "3993000" from quote and kline broadcasts and passes them to
 * the chart. onDestroy unregisters the receiver, unbinds the service and stops the chart's
 * requests.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.model.GroupCodeModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.LineChartView;

import java.util.List;

public class StockPoolFirstFragment extends BaseFragment3 implements LineChartView.GroupRateListener{

	@ViewInject(R.id.llChart)
	private LinearLayout llChart;
	
	IMainService mService;
	private boolean isRegReceiver;
	private Receiver receiver;
	
	@ViewInject(R.id.lv)
	private ListView lv;
	
	private int width;
	private int height;
	
	private LineChartView lineChartView;
	private SymbolCode code = new SymbolCode();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData() must hold at least one entry; only index 0 is charted.
		GroupCodeModel codeModel = stockPoolActivity.getData().get(0);
		// The exchange set here is part of the extra key Receiver reads, so it has to match the
		// key the broadcaster writes.
		code.setExchange((byte) 1);
		code.setSymbolCode(codeModel.getSymbol());
		code.setSymbolName(codeModel.getName());
		Loger.logv("one;;;;;"+code.toString());
		//绑定服务
		Intent bindIntent = new Intent("com.zentavan.soft.stock.service.MainService"); 
		// Limits the bind to this app's own package, so the action resolves only within it.
		bindIntent.setPackage(stockPoolActivity.getPackageName());
		stockPoolActivity.bindService(bindIntent, serviceConnection,  Context.BIND_AUTO_CREATE);
		
		//动态注册广播接收行情更新
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("downloaded_stock_quote_action");
		intentFilter.addAction("downloaded_stock_kline_action");
		intentFilter.addAction("downloaded_stock_quantizing_quote_action");
		intentFilter.addAction("downloaded_alert_signal_action");
		stockPoolActivity.registerReceiver(receiver, intentFilter);
		// The flag makes unRegReceiver do nothing after its first run, because unregistering the
		// same receiver twice throws.
		isRegReceiver = true;

		DisplayMetrics dm = new DisplayMetrics();
		stockPoolActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		width = dm.widthPixels;
		// The chart is half as tall as the screen is wide: a width of 1080 pixels gives a height
		// of 540.
		height = width*1/2;
		lineChartView = new LineChartView(stockPoolActivity,width,height,code.getSymbolCode(), (byte) 1, 200);
		lineChartView.setGroupRateListener(this);
		// Passing explicit pixel sizes keeps the chart at the computed width and height inside
		// llChart.
		llChart.addView(lineChartView , width , height);
	}
	
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.stockpool_first_fragment;
	}

	//服务连接对像
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegReceiver();
		if(mService != null){
			// Unbinding happens only while mService is set, and clearing it afterwards stops a
			// second unbind.
			stockPoolActivity.unbindService(serviceConnection);
			mService = null;
		}
		// Stopped last, after the broadcasts that feed the chart have been unregistered.
		if(lineChartView != null)
			lineChartView.stopReq();
	}
	
	private void unRegReceiver(){
		if(isRegReceiver){
			stockPoolActivity.unregisterReceiver(receiver);
			isRegReceiver = false;
		}
	}
	
	
		/**
		 * Registered without a handler, so onReceive runs on the main thread and can update the
		 * chart view directly.
		 */
		private class Receiver extends BroadcastReceiver{
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equalsIgnoreCase("downloaded_stock_quote_action")){
					// The key is the symbol code with the exchange appended as text, so each
					// symbol and exchange pair reads its own entry from the shared broadcast.
					QuoteModel quote = (QuoteModel) intent.getSerializableExtra(code.getSymbolCode()+code.getExchange()+"");
					QuoteModel hs300Quote = (QuoteModel) intent.getSerializableExtra("3993000");
					if(lineChartView != null) {
						// Each extra is applied only if present, so a broadcast carrying just one
						// of them leaves the other series unchanged.
						if(quote != null)
							lineChartView.setQuote(quote); 
						if(hs300Quote != null){
							lineChartView.setHs300Quote(hs300Quote);
						}
					}
				} else if(intent.getAction().equalsIgnoreCase("downloaded_stock_kline_action")){
					// Uses the same key scheme as the quote branch, here yielding a list of
					// KLineModel.
					List<KLineModel> klines = (List<KLineModel>) intent.getSerializableExtra(code.getSymbolCode()+code.getExchange()+"");
					List<KLineModel> hs300 = (List<KLineModel>) intent.getSerializableExtra("3993000");
					if(lineChartView != null) {
						if(klines != null) {
							Loger.logv(""+code.getSymbolCode());
							lineChartView.setData(klines);
						}
						if(hs300 != null){
							lineChartView.setHs300Data(hs300);
						}
					}
				} else if(intent.getAction().equalsIgnoreCase("downloaded_alert_signal_action")){
					// Only signals the chart that data has arrived; no extras are read.
					lineChartView.binaryDownloaded();
				}
			}
		}

		/**
		 * Rate callbacks from the chart are received but not used.
		 */
		@Override
		public void setGroupRate(String rate) {
		}

		@Override
		public void setAllRate(String rate) {
		}
}
