/*
 * Shows one quantized portfolio: its return chart against a benchmark, a description list, a news
 * list, its holdings and its signal history. onCreate reads the symbol and rate texts from the
 * launching intent, builds the views, starts the detail and news requests, binds to the main
 * service and registers a receiver for four broadcast actions. Request callbacks and chart
 * callbacks do not touch views directly. They post messages to mHandler, and updateUI switches on
 * the message code. The receiver pushes quotes, K-lines, holdings and signals into the chart and
 * lists, and onDestroy unregisters it, unbinds the service and stops the chart's requests.
 */
package com.zentavan.soft.stock.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.KLineModel;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.MyStockListModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.adapter.GroupDetailAdapter;
import com.zentavan.soft.stock.adapter.InfoAdapter;
import com.zentavan.soft.stock.adapter.StockListAdapter;
import com.zentavan.soft.stock.command.CommandReqGroupDetail;
import com.zentavan.soft.stock.command.CommandReqInformationList;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveInformationListListener;
import com.zentavan.soft.stock.model.GroupDetailModel;
import com.zentavan.soft.stock.model.InfoListModel;
import com.stock.sdk.model.SignalModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.ListViewUtil;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.LineChartView;

import java.util.List;

/**
 * 量化投资组合详情
 * 
 * 
 */
public class QuantizingGroupDetailActivity extends BaseActivity implements
		View.OnClickListener, CommandReqGroupDetail.GroupDetailListener, LineChartView.GroupRateListener,
		ReceiveInformationListListener {
	/**
	 * Registered in onCreate and unregistered only through unRegReceiver, which uses isRegReceiver
	 * so it is unregistered at most once.
	 */
	private Receiver receiver;
	/**
	 * The launching intent must carry this extra, because onCreate and initData dereference it
	 * without a null check.
	 */
	private SymbolCode code;
	@ViewInject(R.id.llChart)
	private LinearLayout llChart;
	private LineChartView lineChartView;
	@ViewInject(R.id.lvDescribe)
	private ListView lvDes;
	private GroupDetailAdapter groupDetailAdapter;
	private CommandReqGroupDetail commandReqGroupDetail;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/**
	 * Screen width in pixels; height is half of it, so a 1080-pixel-wide screen gives a 1080 x 540
	 * chart.
	 */
	private int width;
	private int height;
	private String dayRate;
	private String monthRate;
	@ViewInject(R.id.btnTab01)
	private TextView btnTab01;
	@ViewInject(R.id.btnTab02)
	private TextView btnTab02;
	@ViewInject(R.id.btnTab03)
	private TextView btnTab03;
	@ViewInject(R.id.llSv)
	private LinearLayout llSv;
	private View view01;
	private View view02;
	private ListView infoLv;
	@ViewInject(R.id.tvLineNote)
	private TextView tvLineNote;
	/**
	 * Base HTML for tvLineNote. SET_GROUP_RATE always appends to this unchanged base, so each new
	 * rate replaces the previous suffix instead of piling up.
	 */
	private String rate;
	@ViewInject(R.id.title_search)
	private Button btnShared;
	@ViewInject(R.id.llCombination)
	private LinearLayout llCombination;
	@ViewInject(R.id.tvCombination)
	private TextView tvCombination;
	@ViewInject(R.id.llCombinationAlert)
	private LinearLayout llContentAlert;
	/**
	 * Mirrors the visibility of llContentAlert so a click on llCombination can flip it; the toggle
	 * assumes the panel starts hidden.
	 */
	private int tvCombinationState;
	@ViewInject(R.id.lvAlert)
	private ListView lvAlert;

	@ViewInject(R.id.lv)
	private ListView lv;
	private StockListAdapter stockListAdapter;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	@ViewInject(R.id.tvNoStock)
	private TextView tvNoStock;
	@ViewInject(R.id.tvDate)
	private TextView tvDate;
	/**
	 * Stays true until the first holdings broadcast, so lv's height is recomputed only once.
	 */
	private boolean lvIsEmpty;
	@ViewInject(R.id.ivClose)
	private ImageView ivClose;
	@ViewInject(R.id.alert)
	private LinearLayout llCombinationAlert;
	@ViewInject(R.id.tvCombinationAlert)
	private TextView tvCombinationAlert;
	private StockListAdapter stockListAdapterAlert;
	/**
	 * Set after the first holdings broadcast fills the alert list, so later pushes leave the alert
	 * text and list unchanged.
	 */
	private boolean isLoadDataAdapterAlert;
	private String alertDate;
	private String signal;
	private CommandReqInformationList commandReqInfomationList;
	/**
	 * Format template whose %s receives the query string built in initData.
	 */
	private String serverUrl = "getJybnewsItem.htm?%s";

	/**
	 * Message codes handled by updateUI.
	 */
	private final int REQ_GROUP_DETAIL_SUCCESS = 1;
	private final int REQ_GROUP_DETAIL_ERROR = 2;
	private final int SET_GROUP_RATE = 3;
	private final int INFO_LIST = 4;

	/**
	 * True once a rate line has been shown, either from the intent's dayRate or from the first
	 * setAllRate call; later setAllRate calls are then ignored.
	 */
	private boolean isSetRate = false;
	private InfoAdapter infoAdapter;
	/**
	 * Latest page flag passed to receiveInfomationListSuccess.
	 */
	private boolean isFirstPage;
	
	@ViewInject(R.id.llSwitch)
	private LinearLayout llSwitch;
	@ViewInject(R.id.lvDetail)
	private ListView lvDetail;
	@ViewInject(R.id.btnDetail)
	private Button btnDetail;
	@ViewInject(R.id.btnHis)
	private Button btnHis;
	private HisAdapter hisAdapter;
	private boolean isRegReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lvIsEmpty = true;
		code = getIntent().getParcelableExtra("code");
		dayRate = getIntent().getStringExtra("dayRate");
		monthRate =  getIntent().getStringExtra("monthRate");
		alertDate = getIntent().getStringExtra("alertDate");
		signal = getIntent().getStringExtra("signal");
		// Html.fromHtml turns the <br/> into a line break, so the day and month rates appear on a
		// second line under the title.
		if (dayRate != null && !dayRate.equals("")) {
			rate = code.getSymbolName()
					+ "组合收益曲线图 (与沪深300对比)"
					+ "<br/>"+ dayRate + monthRate+ " ";
			isSetRate = true;
		} else {
			rate = code.getSymbolName() + "组合收益曲线图 (与沪深300对比)";
		}

		tvLineNote.setText(Html.fromHtml(rate));

		// Must run after code is read, since it builds the news URL and the title from it.
		initData();

		Intent bindIntent = new Intent("com.zentavan.soft.stock.service.MainService");
		// Limiting the intent to this app's package makes it resolve only to the app's own
		// service.
		bindIntent.setPackage(getPackageName());
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// 注册广播接收器
		receiver = new Receiver();
		// The receiver handles exactly these four actions; any other action falls through every
		// branch of onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Receiver.ACTION_DOWNLOADED_STOCK_QUOTE);
		filter.addAction(Receiver.ACTION_DOWNLOADED_STOCK_KLINE);
		filter.addAction(Receiver.ACTION_DOWNLOADED_QUANTIZING_QUOTE);
		filter.addAction(Receiver.ACTION_DOWNLOADED_ALERT_SIGNAL);
		registerReceiver(receiver, filter);
		isRegReceiver = true;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = width * 1 / 2;

		// The chart sizes itself from width and height and is added to llChart with the same size.
		lineChartView = new LineChartView(this, width, height,
				code.getSymbolCode(), (byte) 1, 200);
		lineChartView.setGroupRateListener(this);
		llChart.addView(lineChartView, width, height);
		// 初始化数据

		groupDetailAdapter = new GroupDetailAdapter(this, width);
		lvDes.setAdapter(groupDetailAdapter);
		lvDes.setClickable(false);
		lvDes.setFocusable(false);


		commandReqGroupDetail = new CommandReqGroupDetail(this);
		commandReqGroupDetail.setGroupDetailListener(this);
		// The result comes back through groupDetailSuccess or groupDetailFail.
		commandReqGroupDetail.reqGroupDetail(code.getSymbolCode());

		btnTab01.setOnClickListener(this);
		btnTab02.setOnClickListener(this);
		btnTab03.setOnClickListener(this);
		// curTab starts at -1, so this first call always attaches view01.
		setSelectTag(0);

		btnShared.setBackgroundResource(R.drawable.shared_button);
		btnShared.setVisibility(View.VISIBLE);
		btnShared.setOnClickListener(this);

		llCombination.setOnClickListener(this);
		tvCombinationState = View.GONE;
		ivClose.setOnClickListener(this);

		hisAdapter = new HisAdapter(this);
		lvDetail.setAdapter(hisAdapter);
		lvDetail.setFocusable(false);
		lvDetail.setVisibility(View.GONE);

		// The alert banner is shown only when the intent carried a non-empty signal.
		if (signal != null && !signal.equals("")) {
			llCombinationAlert.setVisibility(View.VISIBLE);
		} else {
			llCombinationAlert.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set when the service connects and cleared on disconnect; onDestroy unbinds only while it is
	 * non-null.
	 */
	IMainService mService;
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
	
	
	
	/**
	 * Lists the signal history newest first. Data is set from the alert-signal broadcast and may
	 * be null, which shows no rows.
	 */
	private class HisAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<SignalModel> data;
		private Context context;
		
		public HisAdapter(Context context){
			this.context = context;
		}
		
		public void setData(List<SignalModel> data){
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data!=null?data.size():0;
		}

		@Override
		public Object getItem(int position) {
			return data!=null?data.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView==null){
				// A new row is inflated only when there is no recycled view; recycled rows reuse
				// the Holder stored in the tag.
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.his_item, null);
				holder = new Holder();
				holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
				holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// Reads the list in reverse: with 5 signals, position 0 shows index 4 and position 4
			// shows index 0.
			SignalModel sig = data.get(data.size()-position-1);
			holder.tv01.setText(sig.getnDate()+"");
			String signalStr = "";
			// Codes 3 to 9 each get a label; any other code leaves the second column empty.
			switch (sig.getiSignal()) {
			case 3:
				signalStr = "买多开仓";
				break;
			case 4:
				signalStr = "卖出平仓";
				break;
			case 5:
				signalStr = "卖空开仓";
				break;
			case 6:
				signalStr = "买多平仓";
				break;
			case 7:
				signalStr = "空翻多";
				break;
			case 8:
				signalStr = "多翻空";
				break;
			case 9:
				signalStr = "清仓";
				break;
			default:
				break;
			}
			holder.tv02.setText(signalStr);
			return convertView;
		}
		
		private class Holder{
			public TextView tv01;
			public TextView tv02;
			public TextView tv03;
		}

	}

	/**
	 * Inflates the two tab pages, starts the first news page request, and wires adapters and click
	 * handlers for the news and holdings lists.
	 */
	private void initData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		view01 = inflater.inflate(R.layout.group_detail_page01, null);
		view02 = inflater.inflate(R.layout.group_detail_page02, null);

		lvDes = (ListView) view01.findViewById(R.id.lvDescribe);
		lvDes.setFocusable(false);
		
		infoAdapter = new InfoAdapter(this);
		infoLv = (ListView) view02.findViewById(R.id.lv);
		infoLv.setClickable(false);
		infoLv.setFocusable(false);
		
		commandReqInfomationList = new CommandReqInformationList(this, this);
		// The base URL plus serverUrl gives a template whose %s becomes "ps=1&pageSize=10&id=" and
		// the symbol code, so code 600000 ends the URL with
		// "getJybnewsItem.htm?ps=1&pageSize=10&id=600000".
		String url = String.format(new StringBuilder(
				String.valueOf(AppConfig.getCombinationBaseUrl())).append(serverUrl).toString(),
				"ps=1&pageSize=10&id=" + code.getSymbolCode());

		commandReqInfomationList.startCommand(url);
		
		infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(QuantizingGroupDetailActivity.this,
						InformationDetailActivity.class);

				intent.putExtra("itemId", 4);
				intent.putExtra("id", ((InfoListModel)infoAdapter.getItem(position)).getId());

				startActivity(intent);
			}
		});

		// A cache color hint of 0 is transparent, so the list background is not painted over while
		// scrolling.
		lv.setCacheColorHint(0);
		lv.setClickable(false);
		lv.setFocusable(false);
		stockListAdapter = new StockListAdapter(this);
		lv.setAdapter(stockListAdapter);
		
		stockListAdapterAlert = new StockListAdapter(this);
		lvAlert.setAdapter(stockListAdapterAlert);
		
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(code.getSymbolName());
		btnDetail.setOnClickListener(this);
		btnHis.setOnClickListener(this);

		// The column index starts at the left edge, so the left arrow starts disabled and the
		// right one enabled; onClick updates both after each step.
		iv_left.setOnClickListener(this);
		iv_left.setClickable(false);
		iv_left.setImageResource(R.drawable.arrow_left_disable);
		
		iv_right.setOnClickListener(this);
		iv_right.setClickable(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(QuantizingGroupDetailActivity.this,
						ChartActivity.class);
				MyStockCodeModel item = ((MyStockListModel) stockListAdapter
						.getItem(position)).getCode();
				SymbolCode code = new SymbolCode(item);
				// Only codes that are six characters after trimming open the chart; a tap on any
				// other row does nothing.
				if (code.getSymbolCode().trim().length() == 6) {
					intent.putExtra("code", code);
					startActivity(intent);
				}
			}
		});
		
	}

	/**
	 * Index of the tab page now attached to llSv; -1 means none yet.
	 */
	private int curTab = -1;

	/**
	 * Swaps the page shown in llSv. The early return on the current index keeps a view from being
	 * added twice, since addView throws when the view already has a parent. An index other than 0
	 * or 1 clears both selections and records the index without changing pages.
	 */
	private void setSelectTag(int index) {
		if (index == curTab)
			return;

		btnTab01.setSelected(false);
		btnTab02.setSelected(false);

		switch (index) {
		case 0:
			btnTab01.setSelected(true);
			llSv.removeView(view02);
			llSv.addView(view01);
			break;
		case 1:
			btnTab02.setSelected(true);
			llSv.removeView(view01);
			llSv.addView(view02);
			break;
		}
		curTab = index;

	}

	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_GROUP_DETAIL_SUCCESS:
			List<GroupDetailModel> data = (List<GroupDetailModel>) msg.obj;
			groupDetailAdapter.setData(data);
			groupDetailAdapter.notifyDataSetChanged();

			break;
		case REQ_GROUP_DETAIL_ERROR:
			Toast.makeText(this, "获取详情数据失败", Toast.LENGTH_SHORT).show();
			break;
		case SET_GROUP_RATE:
			String tempRate = (String) msg.obj;
			// Appends the new rate to the base text, so the line shows the title plus the latest
			// rate.
			tvLineNote
					.setText(Html.fromHtml(new StringBuilder(rate).append(
							tempRate).toString()));
			break;
		case INFO_LIST:
			List<InfoListModel> items = (List<InfoListModel>) msg.obj;
			infoAdapter.setItems(items);
			// The adapter is set again and the list height recomputed so the list fits its new
			// items.
			infoLv.setAdapter(infoAdapter);
			ListViewUtil.setListViewHeight(infoLv);
			infoAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Guarded by the flag because unregistering a receiver that is no longer registered throws
	 * IllegalArgumentException.
	 */
	public void unRegReceiver(){
		if(isRegReceiver){
			unregisterReceiver(receiver);
			isRegReceiver = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegReceiver();
		if(mService!=null){
			unbindService(serviceConnection);
			mService = null;
		}
		if (lineChartView != null) {
			// Stops the chart's own data requests once the screen is gone.
			lineChartView.stopReq();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.quantizing_detail_activity;
	}

	/**
	 * Latest signal label, built by the alert-signal broadcast and appended to the date line by
	 * the holdings broadcast. The holdings text shows it only if the signal broadcast arrived
	 * first.
	 */
	private String signalStr = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two buttons switch between the holdings list with its column arrows and the signal
		// history list; hisLvIsShow tells the holdings broadcast whether it may make lv visible.
		case R.id.btnDetail:
			hisLvIsShow = true;
			lvDetail.setVisibility(View.GONE);
			llSwitch.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			break;
		case R.id.btnHis:
			hisLvIsShow = false;
			llSwitch.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			lvDetail.setVisibility(View.VISIBLE);
			break;
		case R.id.ivClose:
			llCombinationAlert.setVisibility(View.GONE);
			break;
		case R.id.iv_left:
			// Steps the adapter's column index, then enables or greys out each arrow from the
			// adapter's bounds and shows the new column name.
			stockListAdapter.setOtherIndexToLeft();
			
			if(stockListAdapter.isMayToLeft()){
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);
			}else{
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);
			}
			
			if(stockListAdapter.isMayToRight()){
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);
			}else{
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);
			}
			
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();

			break;
		case R.id.iv_right:
			stockListAdapter.setOtherIndexToRight();
			
			if(stockListAdapter.isMayToLeft()){
				iv_left.setClickable(true);
				iv_left.setImageResource(R.drawable.left_arraw_btn);
			}else{
				iv_left.setClickable(false);
				iv_left.setImageResource(R.drawable.arrow_left_disable);
			}
			
			if(stockListAdapter.isMayToRight()){
				iv_right.setClickable(true);
				iv_right.setImageResource(R.drawable.right_arraw_btn);
			}else{
				iv_right.setClickable(false);
				iv_right.setImageResource(R.drawable.arrow_right_disable);
			}
			
			tv_other.setText(stockListAdapter.getOtherName());
			stockListAdapter.notifyDataSetChanged();
			
			break;
		case R.id.llCombination:
			// Flips the alert content panel and records the new state; only VISIBLE and GONE are
			// ever stored.
			if (tvCombinationState == View.VISIBLE) {
				llContentAlert.setVisibility(View.GONE);
				tvCombinationState = View.GONE;
			} else if (tvCombinationState == View.GONE) {
				llContentAlert.setVisibility(View.VISIBLE);
				tvCombinationState = View.VISIBLE;
			}
			break;
		case R.id.btnTab01:
			setSelectTag(0);
			break;
		case R.id.btnTab02:
			setSelectTag(1);
			break;
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.title_search:
			// The share title and text are both the symbol name, and both links point to the same
			// chart page for this symbol code.
			showShare(code.getSymbolName(), code.getSymbolName(), AppConfig
							.getCombinationSharedBaseUrl()+ "groupLine.htm?code="+ code.getSymbolCode(), AppConfig
							.getCombinationSharedBaseUrl()	+ "groupLine.htm?code="	+ code.getSymbolCode(), "", "", "http://www.quantapp.example");
			break;
		}
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class Receiver extends BroadcastReceiver {
		static final String ACTION_DOWNLOADED_STOCK_QUOTE = "downloaded_stock_quote_action";
		static final String ACTION_DOWNLOADED_STOCK_KLINE = "downloaded_stock_kline_action";
		static final String ACTION_DOWNLOADED_QUANTIZING_QUOTE = "downloaded_stock_quantizing_quote_action";
		static final String ACTION_DOWNLOADED_ALERT_SIGNAL = "downloaded_alert_signal_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equalsIgnoreCase(ACTION_DOWNLOADED_STOCK_QUOTE)) { // 量化组合报价
				
				// Quotes are keyed by symbol code plus exchange; the benchmark quote uses its own
				// fixed key. Each one is passed on only when present.
				QuoteModel quote = (QuoteModel) intent.getSerializableExtra(code.getSymbolCode()+ code.getExchange());
				QuoteModel hs300Quote = (QuoteModel) intent.getSerializableExtra("3993000");

				if (lineChartView != null) {
					if (quote != null) {
						lineChartView.setQuote(quote);
					}
					if (hs300Quote != null) {
						lineChartView.setHs300Quote(hs300Quote);
					}
				}

			} else if (intent.getAction().equalsIgnoreCase( ACTION_DOWNLOADED_STOCK_KLINE)) { // 组合K线数据
				// K-lines follow the same keys as the quote branch.
				List<KLineModel> klines = (List<KLineModel>) intent.getSerializableExtra(code.getSymbolCode()	+ code.getExchange());
				List<KLineModel> hs300 = (List<KLineModel>) intent.getSerializableExtra("3993000");

				if (lineChartView != null) {
					if (klines != null) {
						Loger.logv(code.getSymbolCode()+"");
						lineChartView.setData(klines);
					}

					if (hs300 != null) {
						lineChartView.setHs300Data(hs300);
					}
				}

			} else if (intent.getAction().equalsIgnoreCase(ACTION_DOWNLOADED_QUANTIZING_QUOTE)) { // 量化持仓推送数据
				
				// Holdings push: updates the chart quotes, the dated heading and both stock lists.
				List<QuoteModel> quotes = (List<QuoteModel>) intent.getSerializableExtra("quantizing_quote");
				if (lineChartView != null) {
					lineChartView.setQuotes(quotes);
					// The chart's date arrives as yyyyMMdd and is reformatted with Chinese year,
					// month and day markers before the signal label is appended.
					tvDate.setText(DateUtil.str2DateStr(lineChartView.getSymbolListDate()+"", "yyyyMMdd", "yyyy年MM月dd日")+ " 持仓记录(触摸屏幕查看某日持仓) \n"+ signalStr);
					
					List<MyStockListModel> mData = (List<MyStockListModel>) intent.getSerializableExtra("quantizing_code");
					// An empty holdings list shows the no-stock text in place of the list.
					if(mData.size() == 0){
						tvNoStock.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}else{
						// The list is made visible again only while the holdings view is the
						// active one, so a push does not cover the history list.
						if(hisLvIsShow){
							tvNoStock.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					}
					stockListAdapter.setAdapterData(mData);
					
					// The alert text and list are filled once, and only when the intent carried an
					// alert date; they use the same holdings as the main list.
					if(!isLoadDataAdapterAlert && alertDate!=null){
						tvCombinationAlert.setText("尊敬的用户：\n您定制的" + code.getSymbolName()+ ","
								+ DateUtil.str2DateStr(alertDate,"yyyyMMdd", "yyyy年MM月dd日")
								+ "出现" + signal + "信号，推荐" + signal
								+ "标的如下:");
						isLoadDataAdapterAlert = true;
						stockListAdapterAlert.setAdapterData(mData);
						ListViewUtil.setListViewHeight(lvAlert);
					}
					
					if(lvIsEmpty){
						lvIsEmpty = false;
						ListViewUtil.setListViewHeight(lv);
					}
				}
				
				stockListAdapter.notifyDataSetChanged();
				
			}else if(intent.getAction().equalsIgnoreCase(ACTION_DOWNLOADED_ALERT_SIGNAL)){
				
				// Tells the chart the signal data has arrived before the history list is
				// refreshed.
				lineChartView.binaryDownloaded();
				List<SignalModel> sigs = intent.getParcelableArrayListExtra("sigs");
				if(sigs!=null && sigs.size()>0){
					// The last signal is taken as the most recent, which matches the newest-first
					// order in HisAdapter. Only codes 3 and 4 name the signal in the label.
					SignalModel sig = sigs.get(sigs.size()-1);
					
					switch (sig.getiSignal()) {
					case 3:
						signalStr = "建仓";
						break;
					case 4:
						signalStr = "卖出";
						break;
					default:
						signalStr = "";
						break;
					}
					// Gives a label such as the "recent buy time" text followed by the reformatted
					// date; for codes other than 3 and 4 the middle word is empty.
					signalStr = "最近"+signalStr +"时间"+ DateUtil.str2DateStr(sig.getnDate()+"", "yyyyMMdd", "yyyy年MM月dd日");
				}
				// sigs may be null here; HisAdapter then shows no rows.
				hisAdapter.setData(sigs);
				hisAdapter.notifyDataSetChanged();
				ListViewUtil.setListViewHeight(lvDetail);
			}
			
		}
	}

	/**
	 * 取得主力、量化详情数据
	 */
	@Override
	public void groupDetailSuccess(List<GroupDetailModel> list) {
		// Routes the result through mHandler so updateUI applies it.
		Message msg = mHandler.obtainMessage();
		msg.what = REQ_GROUP_DETAIL_SUCCESS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * 取得详情数据失败
	 */
	@Override
	public void groupDetailFail() {
		mHandler.sendEmptyMessage(REQ_GROUP_DETAIL_ERROR);
	}

	@Override
	public void setGroupRate(String rate) {
		// Always posts, unlike setAllRate.
		Message msg = mHandler.obtainMessage(SET_GROUP_RATE, rate);
		mHandler.sendMessage(msg);
	}

	@Override
	public void setAllRate(String rate) {
		if (!isSetRate) {
			isSetRate = true;
			Message msg = mHandler.obtainMessage(SET_GROUP_RATE, rate);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveInfomationListError() {

	}

	@Override
	public void receiveInfomationListSuccess(List<InfoListModel> mList,
			boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
		// The list is passed on as the message payload; the INFO_LIST branch of updateUI installs
		// it.
		mHandler.sendMessage(mHandler.obtainMessage(INFO_LIST, mList));
	}

	
	/**
	 * Pages a fixed list of views; instantiateItem inserts the view at index 0 of the container
	 * and returns the view itself, which is why isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter{

		List<View> pagers;
		
		public MyPagerAdapter(List<View> pagers){
			this.pagers = pagers;
		}
		
		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view== object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pagers.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(pagers.get(position),0);
			return pagers.get(position);
		}
		
	}
	
	/**
	 * Starts true because the holdings list, not the history list, is shown first.
	 */
	private boolean hisLvIsShow = true;

}
