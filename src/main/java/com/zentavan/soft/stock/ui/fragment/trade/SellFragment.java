/*
 * Runs a trading screen. The "index" argument picks a buy form, a sell form or an account-info
 * panel. The "type" argument picks a pull-to-refresh list of turnover records, entrust records or
 * holdings. Commands started in onActivityCreated and onRefresh report back through this class's
 * listener methods, which put their results into messages on mHandler. updateUI applies each
 * message by its code and then shows either the list or the empty text. Typing a symbol searches
 * the local code table on a worker thread; picking a suggestion requests a quote, setValue fills
 * the form from it, and the Buy button checks quantities before it sends an entrust order.
 */
package com.zentavan.soft.stock.ui.fragment.trade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.adapter.TradeListAdapter;
import com.zentavan.soft.stock.command.CommandEntrust;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.command.CommandReqHold;
import com.zentavan.soft.stock.command.CommandReqQuote;
import com.zentavan.soft.stock.command.CommandReqTurnover;
import com.zentavan.soft.stock.command.CommandReqUserBalance;
import com.zentavan.soft.stock.command.CommandRevokeTrade;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.event.TradeEvent;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.trade.model.StockHold;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.util.NumberUtil;
import com.zentavan.soft.stock.util.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for every command it starts, so every result and failure comes back through
 * the methods below rather than through separate callback objects.
 */
public class SellFragment extends BaseFragment implements View.OnClickListener,
		CommandReqTurnover.ReqTurnoverListener, CommandRevokeTrade.RevokeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, CommandReqHold.ReqHoldListener,
		ReceiveBatchQuoteListener, AbsListView.OnScrollListener, ReceiveQuoteListener,
		CommandReqUserBalance.BalanceListener, CommandEntrust.EntrustListener {
	@ViewInject(R.id.lvTrade)
	private PullToRefreshListView lvTrade;
	@ViewInject(R.id.tv_noData)
	private TextView tvNodata;

	@ViewInject(R.id.tv_title01)
	private TextView tvTitle01;
	@ViewInject(R.id.tv_title02)
	private TextView tvTitle02;
	@ViewInject(R.id.tv_title03)
	private TextView tvTitle03;
	@ViewInject(R.id.tv_title04)
	private TextView tvTitle04;
	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	@ViewInject(R.id.ivMinus)
	private ImageView ivMinus;
	@ViewInject(R.id.tab01)
	private TextView tab01;
	@ViewInject(R.id.tab02)
	private TextView tab02;
	@ViewInject(R.id.tab03)
	private TextView tab03;
	@ViewInject(R.id.tab04)
	private TextView tab04;
	@ViewInject(R.id.tab05)
	private TextView tab05;
	@ViewInject(R.id.tab01t)
	private TextView tab01t;
	@ViewInject(R.id.tab02t)
	private TextView tab02t;
	@ViewInject(R.id.tab03t)
	private TextView tab03t;
	@ViewInject(R.id.tab04t)
	private TextView tab04t;
	@ViewInject(R.id.tab05t)
	private TextView tab05t;
	@ViewInject(R.id.rb01)
	private RadioButton rb01;
	@ViewInject(R.id.rb02)
	private RadioButton rb02;
	@ViewInject(R.id.rb03)
	private RadioButton rb03;
	@ViewInject(R.id.rg)
	private RadioGroup rg;
	@ViewInject(R.id.btnBuy)
	private Button btnBuy;

	@ViewInject(R.id.etSymbol)
	private EditText etSymbol;
	@ViewInject(R.id.etPrice)
	private EditText etPrice;
	@ViewInject(R.id.etAmount)
	private EditText etAmount;

	@ViewInject(R.id.tvName)
	private TextView tvName;
	/**
	 * tvMin and tvMax show 90% and 110% of the previous close, written in setValue.
	 */
	@ViewInject(R.id.tvDt)
	private TextView tvMin;
	@ViewInject(R.id.tvZt)
	private TextView tvMax;
	@ViewInject(R.id.tvMay)
	private TextView tvMay;
	/**
	 * Shows mayAmount after a quote; a suggestion click briefly shows the holding's available
	 * quantity here first.
	 */
	@ViewInject(R.id.tvMaxBuy)
	private TextView tvMaxBuy;

	@ViewInject(R.id.tvSell01)
	private TextView tvSell01;
	@ViewInject(R.id.tvSell02)
	private TextView tvSell02;
	@ViewInject(R.id.tvSell03)
	private TextView tvSell03;
	@ViewInject(R.id.tvSell04)
	private TextView tvSell04;
	@ViewInject(R.id.tvSell05)
	private TextView tvSell05;

	@ViewInject(R.id.tvBuy01)
	private TextView tvBuy01;
	@ViewInject(R.id.tvBuy02)
	private TextView tvBuy02;
	@ViewInject(R.id.tvBuy03)
	private TextView tvBuy03;
	@ViewInject(R.id.tvBuy04)
	private TextView tvBuy04;
	@ViewInject(R.id.tvBuy05)
	private TextView tvBuy05;

	@ViewInject(R.id.tvSell01Amount)
	private TextView tvSell01Amount;
	@ViewInject(R.id.tvSell02Amount)
	private TextView tvSell02Amount;
	@ViewInject(R.id.tvSell03Amount)
	private TextView tvSell03Amount;
	@ViewInject(R.id.tvSell04Amount)
	private TextView tvSell04Amount;
	@ViewInject(R.id.tvSell05Amount)
	private TextView tvSell05Amount;

	@ViewInject(R.id.tvBuy01Amount)
	private TextView tvBuy01Amount;
	@ViewInject(R.id.tvBuy02Amount)
	private TextView tvBuy02Amount;
	@ViewInject(R.id.tvBuy03Amount)
	private TextView tvBuy03Amount;
	@ViewInject(R.id.tvBuy04Amount)
	private TextView tvBuy04Amount;
	@ViewInject(R.id.tvBuy05Amount)
	private TextView tvBuy05Amount;
	
	@ViewInject(R.id.lvSymbol)
	private ListView listView;
	@ViewInject(R.id.llSymbol)
	private LinearLayout llSymbol;
	@ViewInject(R.id.llAmount)
	private LinearLayout llAmount;
	@ViewInject(R.id.rlPrice)
	private RelativeLayout rlPrice;
	@ViewInject(R.id.llBuyForm)
	private LinearLayout llBuyForm;
	@ViewInject(R.id.llTradeAccountInfo)
	private LinearLayout llTradeAccountInfo;

	/**
	 * The five tab views in display order; index picks the one drawn as selected, so index must be
	 * 0 to 4.
	 */
	private TextView[] tabArray;

	private TradeListAdapter tradeListAdapter;

	private CodesAdapter codesAdapter;

	private List<StockCodeModel> codes;// 把搜过的股票放到列表里，便于点击时查找所点击的相对应的股票

	/**
	 * Message codes that the command callbacks post to mHandler and that updateUI switches on;
	 * every code must stay distinct.
	 */
	private final int REQ_TURNOVER_SUCCESS = 1;
	private final int REQ_TURNOVER_FAIL = 2;

	private final int REVOKE_SUCCESS = 3;
	private final int REVOKE_FAIL = 4;

	private final int REQ_HOLD_SUCCESS = 5;
	private final int REQ_HOLD_FAIL = 6;

	private final int FRESH_QUOTE = 7;
	
	private final int SEARCH_FINISH = 8;
	
	private final int REQ_QUOTE_SUCCESS = 9;
	
	private final int ENTRUST_SUCCESS=10;
	private final int ENTRUST_FAIL=11;

	/**
	 * From the "index" argument: 0 sends buy orders, 1 sells from holdings, 2 shows the account
	 * panel, and any other value hides both the form and the panel.
	 */
	private int index;
	
	private Context context;
	private CommandReqHold commandReqHold;
	/**
	 * Keyed by symbol code and replaced wholesale in reqHoldSuccess. It starts empty, so until
	 * holdings arrive every sell attempt gets the "available is 0" toast.
	 */
	private Map<String, StockHold> stockholdMap=new HashMap<String, StockHold>();
	private UserInfo userInfo;
	private CommandReqBatchQuote commandReqBatchQuote;
	private CommandReqUserBalance commandReqUserBalance;
	
	/**
	 * The single pending quote request; updateQuote sets it back to null once a quote arrives.
	 */
	private CommandReqQuote commandReqQuote;
	/**
	 * Largest quantity the balance covers at the quoted price, rounded down to 100; on the sell
	 * form (index 1) the holding's available quantity. It stays 0 until the first quote reaches
	 * setValue.
	 */
	private int mayAmount;
	
	private CommandReqTurnover commandReqTurnover;
	
	/**
	 * Last visible list position from the latest onScroll; only onScroll writes it.
	 */
	private int visibleLastIndex;

	/**
	 * Only posts a TradeEvent when another tab is asked for; tapping the tab this fragment already
	 * shows does nothing.
	 */
	private void setTab(int index) {
		if (this.index != index) {
			EventBus.getDefault().post(new TradeEvent(index));
		}
	}

	private String startDate;
	private String endDate;
	/**
	 * Nothing in this class changes page, so every turnover and entrust-record request asks for
	 * page 1.
	 */
	private int page = 1;
	private String userId;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle that carries a "userInfo"
		// parcelable, since userInfo is used without a null check.
		Bundle bundle = getArguments();
		startDate = bundle.getString("startDate");
		endDate = bundle.getString("endDate");
		userId = bundle.getString("userId");
		type = bundle.getString("type");
		userInfo=bundle.getParcelable("userInfo");
		index = bundle.getInt("index",0);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		tabArray = new TextView[] { tab01, tab02, tab03, tab04, tab05 };
		tabArray[index].setSelected(true);
		if(index==0){
			llBuyForm.setVisibility(View.VISIBLE);
			llTradeAccountInfo.setVisibility(View.GONE);	
		}else if(index==1){
			// The sell form needs holdings to check sell quantities, so it requests them even when
			// the list below is not a holdings list.
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()+"stockblance.php"+"?userId="+userId);
		
			ivAdd.setImageResource(R.drawable.blueplus);
			ivMinus.setImageResource(R.drawable.blueminus);
			
			
			btnBuy.setText("卖出");
			btnBuy.setBackgroundResource(R.drawable.blue_bg);
			etPrice.setHint("卖出价");
			etAmount.setHint("卖出量");
			tvMay.setText("可卖");
			
			llSymbol.setBackgroundResource(R.drawable.blue_rect);
			rlPrice.setBackgroundResource(R.drawable.blue_rect);
			llAmount.setBackgroundResource(R.drawable.blue_rect);
			
			rb01.setBackgroundResource(R.drawable.blue_while_bg);
			rb01.setTextColor(getResources().getColorStateList(R.drawable.blue_while_text));
			rb02.setBackgroundResource(R.drawable.blue_while_bg);
			rb02.setTextColor(getResources().getColorStateList(R.drawable.blue_while_text));
			rb03.setBackgroundResource(R.drawable.blue_while_bg);
			rb03.setTextColor(getResources().getColorStateList(R.drawable.blue_while_text));
			rg.setBackgroundResource(R.drawable.blue_radius);
			
			llBuyForm.setVisibility(View.VISIBLE);
			llTradeAccountInfo.setVisibility(View.GONE);	
		}else if(index==2){
			llTradeAccountInfo.setVisibility(View.VISIBLE);
		}else{
			llBuyForm.setVisibility(View.GONE);
			llTradeAccountInfo.setVisibility(View.GONE);
		}
		
		// Every form requests the balance, because setValue derives the buyable amount from
		// userInfo's available balance.
		commandReqUserBalance =new CommandReqUserBalance(context);
		commandReqUserBalance.setBalanceListener(this);
		commandReqUserBalance.startCommand(AppConfig.getTradeBaseUrl()+"user_fundAccount.php"+"?userId="+userInfo.getUserId());
		
		// Only marks the full-amount option; etAmount is filled by setValue or by a click on one
		// of the options.
		rb01.setChecked(true);
		
		rb01.setOnClickListener(this);
		rb02.setOnClickListener(this);
		rb03.setOnClickListener(this);
		
		tab01t.setOnClickListener(this);
		tab02t.setOnClickListener(this);
		tab03t.setOnClickListener(this);
		tab04t.setOnClickListener(this);
		tab05t.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivMinus.setOnClickListener(this);
		codesAdapter=new CodesAdapter(context);
		
		commandReqTurnover = new CommandReqTurnover(context);
		commandReqTurnover.setReqTurnoverListener(this);
		
		// type chooses which adapter mode the list uses and which first request fills it;
		// onRefresh repeats the same request.
		if ("cmd_select_entrust_record".equals(type)) {
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_ENTRUST_RECORD);
			commandReqTurnover.reqEntrustRecord(userId, page);
			tvTitle04.setText("委托价格");
		} else if ("cmd_select_hold".equals(type)) {
			// Only the holdings list gets a batch-quote command and a scroll listener, which is
			// why onScroll can use commandReqBatchQuote without a null check.
			commandReqBatchQuote = new CommandReqBatchQuote(this,context);
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_HOLD);
			lvTrade.setOnScrollListener(this);
			
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()+"stockblance.php"+"?userId="+userId);
			
			setHoldTableTitle();
		} else {
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_TURNOVER);
			commandReqTurnover.reqTurnover(startDate, endDate, userId, page);
		}
		
		lvTrade.setOnItemClickListener(this);
		lvTrade.setOnRefreshListener(this);
		// Only pull-down refresh is enabled; there is no pull-up paging.
		lvTrade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvTrade.setAdapter(tradeListAdapter);
		
		
		etSymbol.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Empty text hides the suggestions, but the query still runs with the bare pattern
				// "%".
				final String code=etSymbol.getText().toString();
				if(code.length()==0){
					listView.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
				}
				// A new thread starts on every change, and each one posts its own SEARCH_FINISH,
				// so the last message to arrive decides the suggestions.
				new Thread() {
					public void run() {
						// Prefix match on code or spelling in the local table, with two symbol
						// types excluded and at most five rows returned.
						List<StockCodeModel> stockCodeModels = new Select().from(StockCodeModel.class)
								.where("(symbolCode like ? or symbolSpell like ?) and symbolType!=18 and symbolType!=30",
										code+"%", code+"%")
								.limit(5)
								.execute();
						// The worker's own list: SEARCH_FINISH makes it codes on the main thread,
						// which the suggestion click reads. Rows with a repeated symbol
						// name are dropped, and the first one found is kept.
						List<StockCodeModel> codes=new ArrayList<StockCodeModel>(5);
						HashMap<String,String> symbolMap=new HashMap<String, String>();
						for (StockCodeModel stockCodeModel : stockCodeModels) {
							if(!symbolMap.containsKey(stockCodeModel.getSymbolName())){
								symbolMap.put(stockCodeModel.getSymbolName(), stockCodeModel.getSymbolName());
								codes.add(stockCodeModel);
							}
						}
						if(codes!=null){
							Message msg = mHandler.obtainMessage();
							msg.what = SEARCH_FINISH;
							msg.obj = codes;
							mHandler.sendMessage(msg);								
						}	
					}

				}.start();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// position indexes codes, the list from the latest SEARCH_FINISH that the adapter is also
		// showing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listView.setVisibility(View.GONE);
				// a pick before the last pick's quote ends that request
				if(commandReqQuote!=null){
					commandReqQuote.stopCommand();
				}
				commandReqQuote=new CommandReqQuote(SellFragment.this);
				commandReqQuote.startCommand(codes.get(position));
				// Shows the holding's available quantity at once; setValue replaces it with
				// mayAmount when the quote comes back.
				StockHold stockHold=stockholdMap.get(codes.get(position).getSymbolCode());
				if(stockHold!=null){
					tvMaxBuy.setText(stockHold.getAvailableBalance()+"");
				}
			}
		});
	}

	/**
	 * Column titles for the holdings list: name, price over cost, profit over ratio, and held over
	 * available.
	 */
	private void setHoldTableTitle() {
		tvTitle01.setText("股票名称");
		tvTitle02.setText("现价/成本");
		tvTitle03.setText("盈亏/比例");
		tvTitle04.setText("持仓/可用");
	}

	/**
	 * Runs each message posted by the callbacks and the search thread, then updates the
	 * empty-state views whatever the message was, toast-only ones included.
	 */
	@Override
	public void updateUI(Message msg) {
		List<TurnoverInfo> turnoverInfoList;
		List<StockHold> stockholdList;
		switch (msg.what) {
		case REQ_TURNOVER_SUCCESS:
			turnoverInfoList = (List<TurnoverInfo>) msg.obj;
			tradeListAdapter.setData(turnoverInfoList);
			tradeListAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh spinner; the failure cases call it too so a failed refresh
			// does not stay spinning.
			lvTrade.onRefreshComplete();
			break;
		case REQ_TURNOVER_FAIL:
			Toast.makeText(context, "获取数据失败,下拉刷新！", Toast.LENGTH_SHORT)
					.show();
			lvTrade.onRefreshComplete();
			break;
		case REQ_HOLD_FAIL:
			Toast.makeText(context, "获取数据失败,下拉刷新！", Toast.LENGTH_SHORT)
					.show();
			lvTrade.onRefreshComplete();
			break;
		case REQ_HOLD_SUCCESS:
			stockholdList = (List<StockHold>) msg.obj;
			tradeListAdapter.setData2(stockholdList);
			tradeListAdapter.notifyDataSetChanged();
			lvTrade.onRefreshComplete();
			break;
		case REVOKE_SUCCESS:
			Toast.makeText(context, "撤单成功！", Toast.LENGTH_SHORT).show();
			break;
		case REVOKE_FAIL:
			Toast.makeText(context, "撤单失败！", Toast.LENGTH_SHORT).show();
			break;
		// Only batch quotes post this, and they exist only for the holdings list, so every adapter
		// item can be cast to StockHold.
		case FRESH_QUOTE:
			@SuppressWarnings("unchecked")
			List<QuoteModel> quotes = (List<QuoteModel>) msg.obj;
			if (quotes != null)
				for (int i = 0; i < quotes.size(); i++) {
					for (int j = 0; j < tradeListAdapter.getCount(); j++) {
						QuoteModel quote = quotes.get(i);
						quote.setSymbolName(quote.getSymbolName().trim());//去掉代码和名称中的空格
						quote.setSymbolCode(quote.getSymbolCode().trim());
						StockHold hold= (StockHold) tradeListAdapter.getItem(j);
						if(quote.getSymbolCode().equals(hold.getSymbolCode())){
							// Quote prices come scaled by 1000: a newprice of 12340 becomes 12.34.
							hold.setCurPrice(quote.getNewprice()/1000.0f);
						}
					}
				}
			tradeListAdapter.notifyDataSetChanged();
			break;
		case SEARCH_FINISH:
			// Becomes the field that the suggestion click reads, so click positions match the rows
			// on screen.
			codes = (List<StockCodeModel>) msg.obj;
			codesAdapter.setCodes(codes);
			listView.setAdapter(codesAdapter);
			break;
		case REQ_QUOTE_SUCCESS:
			QuoteModel quote=(QuoteModel) msg.obj;
			setValue(quote);
			break;
		case ENTRUST_SUCCESS:
			Toast.makeText(context, "委托成功", Toast.LENGTH_SHORT).show();
			break;
		case ENTRUST_FAIL:
			Toast.makeText(context, "委托失败", Toast.LENGTH_SHORT).show();
			break;			
		}

		if (tradeListAdapter.getCount() > 0) {
			tvNodata.setVisibility(View.GONE);
			lvTrade.setVisibility(View.VISIBLE);
		} else {
			tvNodata.setVisibility(View.VISIBLE);
			lvTrade.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.trade_ui_activity;
	}

	/**
	 * Routes every click wired in onActivityCreated by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:		
			if(commandReqBatchQuote!=null){
				commandReqBatchQuote.stopCommand();
			}
			break;
		case R.id.ivAdd:
			// Steps the price by one cent and reformats it to two decimals: "12.34" becomes
			// "12.35".
			etPrice.setText(String.format("%1.2f", NumberUtil.parseFloat(etPrice.getText().toString())+0.01f));
			
			break;
		case R.id.ivMinus:
			etPrice.setText(String.format("%1.2f", NumberUtil.parseFloat(etPrice.getText().toString())-0.01f));
			
			break;
		case R.id.rb01:
			etAmount.setText(mayAmount+"");
			
			break;
		case R.id.rb02:
			// Half of the allowed amount, rounded down to 100: mayAmount 850 gives 425, then 400.
			etAmount.setText((mayAmount/2-mayAmount/2%100)+"");
			
			break;
		case R.id.rb03:
			// A third, rounded down to 100: 850 gives 283, then 200.
			etAmount.setText((mayAmount/3-mayAmount/3%100)+"");
			
			break;
		case R.id.btnBuy:
			// Buy path: the amount must be a multiple of 100 and no more than mayAmount, which
			// stays 0 until a quote has been loaded.
			if(index==0){
				String operatorNum = NumberUtil.parseInt(etAmount.getText()
						.toString()) + "";
				int amount=NumberUtil.parseInt(etAmount.getText()
						.toString());
				if(amount%100!=0){
					Toast.makeText(context, "买入数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(amount>mayAmount){
					Toast.makeText(context, "买入数量不能大于可买数量！", Toast.LENGTH_SHORT).show();
					break;
				}
				CommandEntrust commandEntrust = new CommandEntrust(
						context);
				commandEntrust.setEntrustListener(this);
				String code = etSymbol.getText().toString();
				String buys_price = etPrice.getText().toString();
				commandEntrust.doEntrust("cmd_wt_buy",
						code, operatorNum, buys_price, userInfo.getUserId());
			}else if(index==1){
				// The sell path checks the multiple of 100 before it looks up the holding, so a
				// bad amount is reported first.
				if(NumberUtil.parseFloat(etAmount.getText().toString())%100!=0){
					Toast.makeText(context, "卖出数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
					break;
				}
				String operatorNum = NumberUtil.parseInt(etAmount.getText()
						.toString()) + "";
				// Looks the holding up by the symbol text, which setValue sets to the quote's
				// code, the same key the suggestion click uses.
				StockHold stockHold=stockholdMap.get(etSymbol.getText().toString());
				if (stockHold != null) {
					int amount=NumberUtil.parseInt(etAmount.getText()
							.toString());
					if(amount>stockHold.getAvailableBalance()){
					Toast.makeText(context, "卖出数量不能大于可卖数量！", Toast.LENGTH_SHORT).show();
						break;
					}
					CommandEntrust commandEntrust = new CommandEntrust(
							context);
					commandEntrust.setEntrustListener(this);
					String code = etSymbol.getText().toString();
					String buys_price = etPrice.getText().toString();
					commandEntrust.doEntrust("cmd_wt_sell",
							code, operatorNum, buys_price, userInfo.getUserId());
				}else{
					Toast.makeText(context, "可卖数量为0！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tab01t:
			setTab(0);

			break;
		case R.id.tab02t:
			setTab(1);

			break;
		case R.id.tab03t:
			setTab(2);

			break;
		case R.id.tab04t:
			setTab(3);

			break;
		case R.id.tab05t:
			setTab(4);

			break;
		}
	}

	/**
	 * This and the other command callbacks only post a message, so the views are changed inside
	 * updateUI.
	 */
	@Override
	public void reqTurnoverSuccess(List<TurnoverInfo> turnoverInfoList) {
		Message msg = mHandler.obtainMessage();
		msg.what = REQ_TURNOVER_SUCCESS;
		msg.obj = turnoverInfoList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void reqTurnoverFail() {
		mHandler.sendEmptyMessage(REQ_TURNOVER_FAIL);
	}

	@Override
	public void revokeSuccess() {
		mHandler.sendEmptyMessage(REVOKE_SUCCESS);
	}

	@Override
	public void revokeFail() {
		mHandler.sendEmptyMessage(REVOKE_FAIL);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only entrust-record lists react to taps; in the other lists a tap does nothing.
		if ("cmd_select_entrust_record".equals(type)) {
			// position - 1 skips the pull-to-refresh header row
			final TurnoverInfo item = (TurnoverInfo) tradeListAdapter
					.getItem(position - 1);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("警告");
			builder.setMessage("确定要撤单吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					CommandRevokeTrade commandRevokeTrade = new CommandRevokeTrade(
							context);
					commandRevokeTrade.setRevokeListener(SellFragment.this);
					commandRevokeTrade.doRevoke(item.getId() + "", userId);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			// Not cancelable, so only the two buttons close the dialog.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds a fresh command on each refresh, then repeats the request that onActivityCreated
		// chose for this type.
		commandReqTurnover = new CommandReqTurnover(context);
		commandReqTurnover.setReqTurnoverListener(this);
		if ("cmd_select_entrust_record".equals(type)) {
			commandReqTurnover.reqEntrustRecord(userId, page);
		} else if ("cmd_select_hold".equals(type)) {
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()+"stockblance.php"+"?userId="+userId);
		} else {
			commandReqTurnover.reqTurnover(startDate, endDate, userId, page);
		}
	}

	@Override
	public void reqHoldSuccess(Map<String, StockHold> stockholdMap, List<StockHold> stockholdList) {
		Message msg = mHandler.obtainMessage();
		msg.what = REQ_HOLD_SUCCESS;
		msg.obj = stockholdList;
		mHandler.sendMessage(msg);
		
		this.stockholdMap=stockholdMap;
		commandReqHold.stopCommand();
	}

	@Override
	public void reqHoldFail() {
		mHandler.sendEmptyMessage(REQ_HOLD_FAIL);
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quotes) {
		mHandler.sendMessage(mHandler.obtainMessage(FRESH_QUOTE, quotes));
	}

	/**
	 * A failed batch quote leaves the held prices as they were.
	 */
	@Override
	public void receiveBatchQuoteError() {
	}

	
	/**
	 * Requests quotes for up to 10 visible rows. At the bottom of a list with more than 10 rows it
	 * asks for the last positions instead: with 25 rows (27 positions with the refresh header and
	 * footer), items 17..24. Exchange "sh" maps to 1, and anything else to 0.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on each scroll callback, and each call can start a batch request; it stops early
		// when the list is empty.
		if(tradeListAdapter==null||tradeListAdapter.getCount()==0)return;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		List<MyStockCodeModel> reqCode=new ArrayList<MyStockCodeModel>();
		// 最多请求可见区域内的10只股票; list positions count the refresh header row, so row i
		// shows adapter item i - 1
		for (int i = Math.max(firstVisibleItem, 1); i <= visibleLastIndex
				&& i-firstVisibleItem < 10; i++) {
			StockHold stockHold=(StockHold) tradeListAdapter.getItem(i - 1);
			if(stockHold!=null){
				MyStockCodeModel code=new MyStockCodeModel();
				code.setSymbolCode(stockHold.getSymbolCode());
				if(stockHold.getExchange().equalsIgnoreCase("sh")){
					code.setExchange(1);
				}else{
					code.setExchange(0);
				}
				reqCode.add(code);
			}
		}
		if(totalItemCount==visibleLastIndex+1){
			// 滚动到底部且超过10项时，改为请求最后9只股票
			if(totalItemCount>10){
				visibleLastIndex--;
				reqCode=new ArrayList<MyStockCodeModel>();
				for (int i = totalItemCount-9; 
						i < totalItemCount; i++) {
					StockHold stockHold=(StockHold) tradeListAdapter.getItem(i - 1);
					if(stockHold!=null){
						MyStockCodeModel code=new MyStockCodeModel();
						code.setSymbolCode(stockHold.getSymbolCode());
						if(stockHold.getExchange().equalsIgnoreCase("sh")){
							code.setExchange(1);
						}else{
							code.setExchange(0);
						}
						reqCode.add(code);
					}
				}				
			}
		}
		// Sends the codes gathered above; the list may be empty when no visible row maps to a
		// holding.
		commandReqBatchQuote.startCommand(reqCode);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Suggestion list adapter. getCount reads codes without a null check, so it is only attached
	 * in SEARCH_FINISH, after setCodes.
	 */
	private class CodesAdapter extends BaseAdapter {
		private List<StockCodeModel> codes;
		private Context context;
		private LayoutInflater inflater;

		public CodesAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setCodes(List<StockCodeModel> codes) {
			this.codes = codes;
		}

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			// Inflates a row only when there is no recycled view; a recycled row brings its Holder
			// back from the tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.entrust_code_list_item,
						null);
				holder = new Holder();

				holder.tv_symbolCode = (TextView) convertView
						.findViewById(R.id.tv_symbolCode);
				holder.tv_symbolName = (TextView) convertView
						.findViewById(R.id.tv_symbolName);
				holder.tv_symbolSpell = (TextView) convertView
						.findViewById(R.id.tv_symbolSpell);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_symbolCode.setText(codes.get(position).getSymbolCode());
			holder.tv_symbolName.setText(codes.get(position).getSymbolName());
			holder.tv_symbolSpell.setText(codes.get(position).getSymbolSpell());
			return convertView;
		}

		private class Holder {
			public TextView tv_symbolCode;
			public TextView tv_symbolName;
			public TextView tv_symbolSpell;
		}
	}

	@Override
	public void updateQuote(QuoteModel quote) {
		commandReqQuote.stopCommand();
		commandReqQuote=null;
		Message msg=mHandler.obtainMessage();
		msg.obj=quote;
		msg.what=REQ_QUOTE_SUCCESS;
		mHandler.sendMessage(msg);
	}

	private void setValue(QuoteModel quote) {
		// Setting the symbol text fires the symbol watcher again, which shows the suggestion list;
		// the last step of this method hides it again.
		etSymbol.setText(quote.getSymbolCode());
		tvName.setText(quote.getSymbolName());
		String buyPrice=String.format("%1.2f", quote.getNewprice()/1000f);
		etPrice.setText(buyPrice);
		// Uses the two-decimal price string, not the raw quote. With a balance of 10000 at 12.34:
		// 810 shares, then 800. The sell form (index 1) can sell the holding's available quantity.
		StockHold stockHold=stockholdMap.get(quote.getSymbolCode());
		mayAmount=index==1 ? (stockHold==null ? 0 : (int) stockHold.getAvailableBalance()) : ((int)(userInfo.getAvailableBalance()/NumberUtil.parseFloat(buyPrice))/100)*100;
		etAmount.setText(mayAmount+"");
		tvMaxBuy.setText(mayAmount+"");
		// Limits are based on the two-decimal previous close: 10.00 gives 11.00 up and 9.00 down.
		String closePriceStr=String.format("%1.2f", quote.getCloseprice()/1000f);
		float closePrice=NumberUtil.parseFloat(closePriceStr);
		tvMax.setText(String.format("%1.2f", closePrice*1.1f));
		tvMin.setText(String.format("%1.2f", closePrice*0.9f));
		
		// Five ask and five bid levels; prices are divided by 1000 and volumes are shown as they
		// come.
		tvSell01.setText(String.format("%1.2f", quote.getPsell1()/1000f));
		tvSell02.setText(String.format("%1.2f", quote.getPsell2()/1000f));
		tvSell03.setText(String.format("%1.2f", quote.getPsell3()/1000f));
		tvSell04.setText(String.format("%1.2f", quote.getPsell4()/1000f));
		tvSell05.setText(String.format("%1.2f", quote.getPsell5()/1000f));
		
		tvSell01Amount.setText(quote.getVsell1()+"");
		tvSell02Amount.setText(quote.getVsell2()+"");
		tvSell03Amount.setText(quote.getVsell3()+"");
		tvSell04Amount.setText(quote.getVsell4()+"");
		tvSell05Amount.setText(quote.getVsell5()+"");
		
		tvBuy01.setText(String.format("%1.2f", quote.getPbuy1()/1000f));
		tvBuy02.setText(String.format("%1.2f", quote.getPbuy2()/1000f));
		tvBuy03.setText(String.format("%1.2f", quote.getPbuy3()/1000f));
		tvBuy04.setText(String.format("%1.2f", quote.getPbuy4()/1000f));
		tvBuy05.setText(String.format("%1.2f", quote.getPbuy5()/1000f));
		
		tvBuy01Amount.setText(quote.getVbuy1()+"");
		tvBuy02Amount.setText(quote.getVbuy2()+"");
		tvBuy03Amount.setText(quote.getVbuy3()+"");
		tvBuy04Amount.setText(quote.getVbuy4()+"");
		tvBuy05Amount.setText(quote.getVbuy5()+"");
		listView.setVisibility(View.GONE);
	}

	@Override
	public void balanceSuccess(float availableBalance, float frozenBalance) {
		userInfo.setAvailableBalance(availableBalance);
		userInfo.setFrozenBalance(frozenBalance);
	}

	@Override
	public void entrustSuccess(float availableBalance) {
		userInfo.setAvailableBalance(availableBalance);
		mHandler.sendEmptyMessage(ENTRUST_SUCCESS);
	}

	@Override
	public void entrustFail() {
		mHandler.sendEmptyMessage(ENTRUST_FAIL);
	}
}
