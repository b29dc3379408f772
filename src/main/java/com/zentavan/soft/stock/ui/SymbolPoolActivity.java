/*
 * Shows one of three configured stock pools: a line chart, a detail list, a news list, a list of
 * held stocks and a history of trade signals. onCreate builds every view and adapter, binds the
 * main service, registers a broadcast receiver and fires the first group-detail and news requests
 * for the first pool. The field code holds the selected pool. setPool changes it, and the receiver
 * and the share button read it, so later broadcasts and shares follow the current pool. Network
 * callbacks post messages to mHandler, and updateUI applies them to the adapters. onDestroy undoes
 * the receiver, the binding and the chart requests.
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
import android.text.Html;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zentavan.soft.stock.util.ListViewUtil;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.LineChartView;

import java.util.List;

/**
 * Acts as its own click handler, group-detail listener, chart rate listener and news-list
 * listener, so every callback lands in this one object.
 */
public class SymbolPoolActivity extends BaseActivity implements View.OnClickListener, CommandReqGroupDetail.GroupDetailListener, LineChartView.GroupRateListener, ReceiveInformationListListener {
    
    @ViewInject(R.id.btn_title_back)
    private Button btnBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tvPool01)
    private TextView tvPool01;
    @ViewInject(R.id.tvPool02)
    private TextView tvPool02;
    @ViewInject(R.id.tvPool03)
    private TextView tvPool03;
    private LineChartView lineChartView;
    private int width;
    private int height;
    @ViewInject(R.id.llChart)
    private LinearLayout llChart;
    @ViewInject(R.id.lvDetail)
    private ListView lvDetail;
    /**
     * The three pools built from AppConfig in onCreate; code1 to code3 never change after that.
     */
    private SymbolCode code1;
    private SymbolCode code2;
    private SymbolCode code3;
    /**
     * The selected pool. It starts as code1, and setPool reassigns it; it also forms the broadcast
     * extra keys read in Receiver.
     */
    private SymbolCode code;
    private Receiver receiver;
    private GroupDetailAdapter groupDetailAdapter;
    private CommandReqGroupDetail commandReqGroupDetail;
    private CommandReqInformationList mCommandReqInformationList;
    private InfoAdapter mInfoAdapter;
    /**
     * True only while receiver is registered, so unRegReceiver never unregisters twice.
     */
    private boolean isRegReceiver;
    IMainService mService;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every @ViewInject field is used right after this call, so the views must already be
        // bound when it returns.
        super.onCreate(savedInstanceState);
       
        tvTitle.setText("股票池");
        btnShared.setVisibility(View.GONE);
        tvPool01.setText(AppConfig.getPoolName01());
        tvPool02.setText(AppConfig.getPoolName02());
        tvPool03.setText(AppConfig.getPoolName03());
        tvPool01.setOnClickListener(this);
        // Pool one starts selected, which matches code being set to code1 below.
        tvPool01.setSelected(true);
        tvPool02.setOnClickListener(this);
        tvPool03.setOnClickListener(this);
        Intent bindIntent = new Intent("com.zentavan.soft.stock.service.MainService");
        // An implicit service intent needs an explicit package on newer Android, so the action
        // alone would not bind.
        bindIntent.setPackage(getPackageName());
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        code1 = new SymbolCode();
        code1.setExchange((byte)1);
        code1.setSymbolCode(AppConfig.getPoolCode01());
        code1.setSymbolName(AppConfig.getPoolName01());
        // code must be set before the URL, chart and detail request below, which all read
        // code.getSymbolCode().
        code = code1;
        code2 = new SymbolCode();
        code2.setExchange((byte)1);
        code2.setSymbolCode(AppConfig.getPoolCode02());
        code2.setSymbolName(AppConfig.getPoolName02());
        
        code3 = new SymbolCode();
        code3.setExchange((byte)1);
        code3.setSymbolCode(AppConfig.getPoolCode03());
        code3.setSymbolName(AppConfig.getPoolName03());
        
        LayoutInflater inflater = LayoutInflater.from(this);
        view01 = inflater.inflate(R.layout.group_detail_page01, null);
        view02 = inflater.inflate(R.layout.group_detail_page02, null);
        mInfoAdapter = new InfoAdapter(this);
        infoLv = (ListView) view02.findViewById(R.id.lv);
        infoLv.setClickable(false);
        infoLv.setFocusable(false);
        mCommandReqInformationList = new CommandReqInformationList(this,this);
        // serverUrl carries the only %s, which the query fills: for a pool code 123456 the result
        // is the base URL + "getJybnewsItem.htm?ps=1&pageSize=10&id=123456". The base URL must
        // hold no other format specifiers.
        String url = String.format(AppConfig.getCombinationBaseUrl() + serverUrl,("ps=1&pageSize=10" + "&id=" + code.getSymbolCode()));
        mCommandReqInformationList.startCommand(url);
        infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SymbolPoolActivity.this, InformationDetailActivity.class);
                intent.putExtra("itemId", 4);
                intent.putExtra("id", ((InfoListModel)mInfoAdapter.getItem(position)).getId());
                startActivity(intent);
            }
            
        });
        // A cache color hint of 0 is transparent, so the list keeps its own background while it
        // scrolls.
        lv.setCacheColorHint(0);
        lv.setClickable(false);
        lv.setFocusable(false);
        stockListAdapter = new StockListAdapter(this);
        lv.setAdapter(stockListAdapter);
        stockListAdapterAlert = new StockListAdapter(this);
        lvAlert.setAdapter(stockListAdapterAlert);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnDetail.setOnClickListener(this);
        btnHis.setOnClickListener(this);
        
        iv_left.setOnClickListener(this);
        // The left arrow starts disabled and the right one enabled, until onClick recomputes both
        // from the adapter.
        iv_left.setClickable(false);
        iv_left.setImageResource(R.drawable.arrow_left_disable);
        iv_right.setOnClickListener(this);
        iv_right.setClickable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SymbolPoolActivity.this, ChartActivity.class);
                MyStockCodeModel item = ((MyStockListModel)stockListAdapter.getItem(position)).getCode();
                SymbolCode code = new SymbolCode(item);
                // Only codes that are six characters after trimming open ChartActivity; a tap on
                // any other row does nothing.
                if (code.getSymbolCode().trim().length() == 6) {
                    intent.putExtra("code", code);
                    startActivity(intent);
                }
            }
            
        });
        //==========================================注册广播
        receiver = new Receiver();
        // The receiver is registered before lineChartView exists, which is why its quote, kline
        // and quantized-quote branches check lineChartView for null.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloaded_stock_quote_action");
        intentFilter.addAction("downloaded_stock_kline_action");
        intentFilter.addAction("downloaded_stock_quantizing_quote_action");
        intentFilter.addAction("downloaded_alert_signal_action");
        registerReceiver(receiver, intentFilter);
        isRegReceiver = true;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Integer math with the multiplication first: a 1080-pixel width gives 2160 / 3 = 720.
        height = width * 2/3;
        
        
        lineChartView = new LineChartView(this, width, height,code.getSymbolCode(),(byte)1,200);
        lineChartView.setGroupRateListener(this);
        llChart.addView(lineChartView,width,height);
        
        groupDetailAdapter = new GroupDetailAdapter(this, width);
        ((ListView) view01.findViewById(R.id.lvDescribe)).setAdapter(groupDetailAdapter);
        commandReqGroupDetail = new CommandReqGroupDetail(this);
        commandReqGroupDetail.setGroupDetailListener(this);
        // This first request uses code1; setPool repeats it for each pool the user picks.
        commandReqGroupDetail.reqGroupDetail(code.getSymbolCode());
        
        btnTab01.setOnClickListener(this);
        btnTab02.setOnClickListener(this);
        btnTab03.setOnClickListener(this);
        // curTab starts at -1, so this first call always passes the tag check and attaches view01.
        setSelectTag(0);
        btnShared.setBackgroundResource(R.drawable.shared_button);
        btnShared.setVisibility(View.VISIBLE);
        // btnShared has the id title_search, so its clicks reach the share case in onClick.
        btnShared.setOnClickListener(this);
        
        llCombination.setOnClickListener(this);
        // View.VISIBLE is 0, the default for an int field, so without this line the first tap on
        // llCombination would hide the alert instead of showing it.
        tvCombinationState = View.GONE;
        
        ivClose.setOnClickListener(this);
        hisAdapter = new HisAdapter(this);
        lvDetail.setAdapter(hisAdapter);
        lvDetail.setFocusable(false);
        // The signal history stays hidden until btnHis is tapped.
        lvDetail.setVisibility(View.GONE);
    }
    
    private void setSelectTag(int tag) {
        // Selecting the current tab again does nothing. This keeps a page from being added to llSv
        // while it already has a parent, which addView rejects with an exception.
        if(tag!=curTab) {
            btnTab01.setSelected(false);
            btnTab02.setSelected(false);
            
            switch(tag) {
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
            // Any tag other than 0 or 1 clears both tab selections without swapping pages but
            // still updates curTab.
            curTab = tag;
        }
    }
    
    
    @Override
    public void updateUI (Message msg){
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
            // The rate string from the chart is appended to a fixed label and parsed as HTML, so
            // the rate may carry markup.
            tvLineNote.setText(Html.fromHtml("收益曲线图 (与沪深300对比)" + msg.obj));
            break;
        case INFO_LIST:
            List<InfoListModel> items = (List<InfoListModel>) msg.obj;
            mInfoAdapter.setItems(items);
            // The adapter is attached again on each result, and the height is reset once the new
            // items are in place.
            infoLv.setAdapter(mInfoAdapter);
            ListViewUtil.setListViewHeight(infoLv);
            mInfoAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
    
    public void unRegReceiver () {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards repeated calls.
        if (isRegReceiver) {
            unregisterReceiver(receiver);
            isRegReceiver = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegReceiver();
        // mService is null when the service was never connected or onServiceDisconnected ran; then
        // no unbind is made.
        if (mService != null) {
            unbindService(serviceConnection);
            mService = null;
        }
        if (lineChartView!=null) {
            lineChartView.stopReq();
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.symbolpool_activity;
    }

    
    
    /**
     * A pool switch clears all three tab selections first, then marks one. An index outside 0 to 2
     * leaves code unchanged but still rebuilds the chart and repeats both requests.
     */
    private void setPool(int index) {
        tvPool01.setSelected(false);
        tvPool02.setSelected(false);
        tvPool03.setSelected(false);
        if(index==0) {
            tvPool01.setSelected(true);
            code = code1;
        } else if(index==1) {
            tvPool02.setSelected(true);
            code = code2;
        } else if(index==2) {
            tvPool03.setSelected(true);
            code = code3;
        }
        // The old chart view is removed and a new one is built for the new code, since the chart
        // gets its symbol only through its constructor.
        llChart.removeAllViews();
        lineChartView = new LineChartView(this, width, height,code.getSymbolCode(),(byte)1,200);
        lineChartView.setGroupRateListener(this);
        llChart.addView(lineChartView,width,height);
        commandReqGroupDetail.reqGroupDetail(code.getSymbolCode());
        mCommandReqInformationList.startCommand(String.format(AppConfig.getCombinationBaseUrl() + serverUrl, ("ps=1&pageSize=10" + "&id=" + code.getSymbolCode())));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.llCombination:
            // tvCombinationState mirrors llContentAlert's visibility, so each tap flips it between
            // shown and hidden.
            if(tvCombinationState==View.VISIBLE) {
                llContentAlert.setVisibility(View.GONE);
                tvCombinationState = View.GONE;
            } else if(tvCombinationState== View.GONE ){
                llContentAlert.setVisibility(View.VISIBLE);
                tvCombinationState = View.VISIBLE;
            }
            break;
        case R.id.ivClose:
            llCombinationAlert.setVisibility(View.GONE);
            break;
        case R.id.iv_left:
            // After the index moves, both arrows are recomputed, because one step can change
            // whether either direction is still possible.
            stockListAdapter.setOtherIndexToLeft();
            if (stockListAdapter.isMayToLeft()) {
                iv_left.setClickable(true);
                iv_left.setImageResource(R.drawable.left_arraw_btn);
            } else {
                iv_left.setClickable(false);
                iv_left.setImageResource(R.drawable.arrow_left_disable);
            }
            
            if (stockListAdapter.isMayToRight()) {
                iv_right.setClickable(true);
                iv_right.setImageResource(R.drawable.right_arraw_btn);
            } else {
                iv_right.setClickable(false);
                iv_right.setImageResource(R.drawable.arrow_right_disable);
            }
            tv_other.setText(stockListAdapter.getOtherName());
            stockListAdapter.notifyDataSetChanged();
            break;
        case R.id.iv_right:
            // Same as the left arrow, with the index moved the other way; tv_other then shows the
            // name for the new index.
            stockListAdapter.setOtherIndexToRight();
            if (stockListAdapter.isMayToLeft()) {
                iv_left.setClickable(true);
                iv_left.setImageResource(R.drawable.left_arraw_btn);
            } else {
                iv_left.setClickable(false);
                iv_left.setImageResource(R.drawable.arrow_left_disable);
            }
            
            if (stockListAdapter.isMayToRight()) {
                iv_right.setClickable(true);
                iv_right.setImageResource(R.drawable.right_arraw_btn);
            } else {
                iv_right.setClickable(false);
                iv_right.setImageResource(R.drawable.arrow_right_disable);
            }
            tv_other.setText(stockListAdapter.getOtherName());
            stockListAdapter.notifyDataSetChanged();
            break;
        case R.id.btnDetail:
            // hisLvIsShow records that the holdings view is showing, and Receiver reads it before
            // making lv visible again.
            hisLvIsShow = true;
            lvDetail.setVisibility(View.GONE);
            llSwitch.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
            break;
        case R.id.btnHis:
            // Switching to history clears hisLvIsShow, so a later quantized-quote broadcast does
            // not bring lv back over the history list.
            hisLvIsShow = false;
            llSwitch.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            lvDetail.setVisibility(View.VISIBLE);
            break;
        case R.id.btnTab01:
            setSelectTag(0);
            break;
        case R.id.btnTab02:
            setSelectTag(1);
            break;
        case R.id.tvPool01:
            setPool(0);
            break;
        case R.id.tvPool02:
            setPool(1);
            break;
        case R.id.tvPool03:
            setPool(2);
            break;
        case R.id.btn_title_back:
            finish();
            break;
        case R.id.title_search:
            // The selected pool's name serves as both title and text, and the page URL is built
            // twice from the code, for example the shared base URL + "groupLine.htm?code=123456".
            showShare(code.getSymbolName(), code.getSymbolName(), AppConfig.getCombinationSharedBaseUrl() + "groupLine.htm?code=" + code.getSymbolCode(), AppConfig.getCombinationSharedBaseUrl() + "groupLine.htm?code=" + code.getSymbolCode(), "", "", "http://www.stockapp.example");
            break;
        }
    }

    @Override
    public void groupDetailSuccess(List<GroupDetailModel> list) {
        // The list is handed to mHandler as msg.obj; updateUI then sets it on groupDetailAdapter.
        Message msg = mHandler.obtainMessage();
        msg.what = REQ_GROUP_DETAIL_SUCCESS;
        msg.obj = list;
        mHandler.sendMessage(msg);
    }

    @Override
    public void groupDetailFail() {
        // An empty message is enough, since updateUI only shows a toast for this code.
        mHandler.sendEmptyMessage(REQ_GROUP_DETAIL_ERROR);
    }

    @Override
    public void setGroupRate(String rate) {
        // obtainMessage puts rate into msg.obj, which updateUI appends to the chart label.
        Message msg = mHandler.obtainMessage(SET_GROUP_RATE,rate);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Holds a fixed list of page views. Each page object is the view itself, so isViewFromObject
     * compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        List<View> pagers;
        
        public MyPagerAdapter(List<View> pagers) {
            this.pagers = pagers;
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pagers.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(pagers.get(position), 0);
            return pagers.get(position);
        }
    }


    /**
     * -1 matches no tab, so the first setSelectTag call always runs.
     */
    private int curTab = -1;
    private View view01;
    private View view02;

    @ViewInject(R.id.llSv)
    private LinearLayout llSv;

    @ViewInject(R.id.llCombinationAlert)
    private LinearLayout llContentAlert;
    @ViewInject(R.id.alert)
    private LinearLayout llCombinationAlert;
    @ViewInject(R.id.btnTab01)
    private TextView btnTab01;
    @ViewInject(R.id.btnTab02)
    private TextView btnTab02;
    @ViewInject(R.id.btnDetail)
    private Button btnDetail;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.title_search)
    private Button btnShared;
    @ViewInject(R.id.lvAlert)
    private ListView lvAlert;
    @ViewInject(R.id.lv)
    private ListView lv;
    private StockListAdapter stockListAdapter;
    private StockListAdapter stockListAdapterAlert;
    
    @ViewInject(R.id.btnTab03)
    private TextView btnTab03;
    @ViewInject(R.id.tvCombination)
    private TextView tvCombination;
    @ViewInject(R.id.tvCombinationAlert)
    private TextView tvCombinationAlert;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.tvLineNote)
    private TextView tvLineNote;
    @ViewInject(R.id.tv_other)
    private TextView tv_other;
    @ViewInject(R.id.llCombination)
    private LinearLayout llCombination;
    @ViewInject(R.id.ivClose)
    private ImageView ivClose;
    /**
     * Holds View.VISIBLE or View.GONE to track llContentAlert, and is set to GONE in onCreate.
     */
    private int tvCombinationState;
    @ViewInject(R.id.btnHis)
    private Button btnHis;
    private HisAdapter hisAdapter;
    @ViewInject(R.id.llSwitch)
    private LinearLayout llSwitch;
    private ListView infoLv;
    @ViewInject(R.id.tvNoStock)
    private TextView tvNoStock;
    private boolean isLoadDataAdapterAlert;
    private boolean lvIsEmpty;
    /**
     * True while the holdings list, not the signal history, is the chosen view.
     */
    private boolean hisLvIsShow = true;

    
    private class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch reads its extras by key, and the per-pool keys join the symbol code with
            // the exchange byte printed in decimal: code 123456 on exchange 1 gives "1234561".
            if (intent.getAction().equalsIgnoreCase("downloaded_stock_quote_action"))
            {
                QuoteModel quote = (QuoteModel) intent.getSerializableExtra(code.getSymbolCode() + code.getExchange());
                // This fixed key is read as a second series and goes to the chart's hs300 setters;
                // either series may be absent and is then skipped.
                QuoteModel hs300Quote = (QuoteModel) intent.getSerializableExtra("3993000");
                if(lineChartView != null) {
                    if(quote != null) {
                        lineChartView.setQuote(quote);
                    }
                    if(hs300Quote!=null) {
                        lineChartView.setHs300Quote(hs300Quote);
                    }
                }
            }
            else if (intent.getAction().equalsIgnoreCase("downloaded_stock_kline_action"))
            {
                List<KLineModel> klines = (List<KLineModel>)intent.getSerializableExtra(code.getSymbolCode() + code.getExchange());
                List<KLineModel> hs300 = (List<KLineModel>) intent.getSerializableExtra("3993000");
                if(lineChartView != null) {
                    if(klines!=null) {
                        Loger.logv(code.getSymbolCode()+"");
                        lineChartView.setData(klines);
                    }
                    if(hs300 != null) {
                        lineChartView.setHs300Data(hs300);
                    }
                }
            }
            else if (intent.getAction().equalsIgnoreCase("downloaded_stock_quantizing_quote_action"))
            {
                List<QuoteModel> quotes = (List<QuoteModel>)intent.getSerializableExtra("quantizing_quote");
                if(lineChartView != null) {
                    lineChartView.setQuotes(quotes);
                    List<MyStockListModel> mData = (List<MyStockListModel>)intent.getSerializableExtra("quantizing_code");
                    // An empty holdings list shows tvNoStock and hides lv. A non-empty list only
                    // brings lv back while the holdings view is chosen.
                    if (mData.size() == 0) {
                        tvNoStock.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        if (hisLvIsShow) {
                            tvNoStock.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    }
                    stockListAdapter.setAdapterData(mData);
                    ListViewUtil.setListViewHeight(lv);
                }
                // The adapter is notified even when the chart is null, so it redraws whatever data
                // it already holds.
                stockListAdapter.notifyDataSetChanged();
            }
            else if (intent.getAction().equalsIgnoreCase("downloaded_alert_signal_action"))
            {
                // The signal list replaces the history adapter's data as a whole, and lvDetail is
                // then resized to the new item count.
                lineChartView.binaryDownloaded();
                List<SignalModel> sigs = intent.getParcelableArrayListExtra("sigs");
                hisAdapter.setData(sigs);
                hisAdapter.notifyDataSetChanged();
                ListViewUtil.setListViewHeight(lvDetail);
            }
        }
    }
    /**
     * Holds the signal history. getView shows it newest first, while getItem indexes it in stored
     * order.
     */
    private class HisAdapter extends BaseAdapter {
        private Context context;
        private List<SignalModel> data;
        private LayoutInflater inflater;
        
        public HisAdapter(Context context) {
            this.context = context;
        }
        
        public void setData(List<SignalModel> data) {
            this.data = data;
        }
        
        @Override
        public int getCount() {
            // A null list reads as empty, so the list view shows no rows before the first signal
            // broadcast.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data != null ? data.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated once and then reused through convertView, with the Holder kept as
            // the view tag.
            if(convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.his_item, null);
                holder = new Holder();
                holder.tv01 = (TextView)convertView.findViewById(R.id.tv01);
                holder.tv02 = (TextView)convertView.findViewById(R.id.tv02);
                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }
            // newest signal first
            SignalModel sig = data.get(data.size()-position-1);
            holder.tv01.setText(sig.getnDate()+"");
            String signalStr = "";
            // Codes 3 through 9 map to fixed trade-action labels, and any other code leaves the
            // text empty.
            switch(sig.getiSignal()) {
            case 3:
                signalStr="买多开仓";
                break;
            case 6:
                signalStr="买多平仓";
                break;
            case 8:
                signalStr="多翻空";
                break;
            case 4:
                signalStr="卖出平仓";
                break;
            case 5:
                signalStr="卖空开仓";
                break;
            case 7:
                signalStr="空翻多";
                break;
            case 9:
                signalStr="清仓";
                break;
            }
            holder.tv02.setText(signalStr);
            return convertView;
        }
        
       private class Holder {
           public TextView tv01;
           public TextView tv02;
           public TextView tv03;
       }
        
    }

    private boolean isFirstPage;
    /**
     * These are the what codes shared by the callbacks that post messages and by updateUI's
     * switch.
     */
    private final int REQ_GROUP_DETAIL_SUCCESS = 1;
    private final int REQ_GROUP_DETAIL_ERROR = 2;
    private final int SET_GROUP_RATE = 3;
    private final int INFO_LIST = 4;
    /**
     * mService holds the binder proxy only between connect and disconnect; onDestroy checks it
     * before unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the IMainService interface.
            mService = IMainService.Stub.asInterface(service);
        }
    };
    @Override
    public void setAllRate(String rate) {
        
    }

    
    /**資訊模块
     * 
     */
    private String serverUrl = "getJybnewsItem.htm?%s";
    @Override
    public void receiveInfomationListError() {
        
    }


    @Override
    public void receiveInfomationListSuccess(List<InfoListModel> mList,boolean isFirstPage) {
        // Keeps the first-page flag from the latest result, then posts the list for updateUI to
        // show.
        this.isFirstPage = isFirstPage;
        mHandler.sendMessage(mHandler.obtainMessage(INFO_LIST, mList));
        
    }
}
