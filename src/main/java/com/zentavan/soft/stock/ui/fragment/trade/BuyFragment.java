/*
 * Drives one trading screen whose parts are picked by two arguments. The "index" argument picks
 * the form: 0 shows a buy order form, 1 shows the same form restyled for selling with holdings
 * loaded, 2 shows the account summary, and any other value hides both. The "type" argument picks
 * what the pull-to-refresh list shows: entrust records, where a tap offers to revoke; holdings,
 * with quotes requested for visible rows as the list scrolls; or turnover records between two
 * dates. Command callbacks pack their results into Message objects for mHandler, and updateUI
 * switches on msg.what to change the views. State is shared across steps: stockholdMap is filled
 * by the holdings reply and read by the symbol pick, setValue and the sell check, and mayAmount is
 * set by setValue and read by the quantity buttons and the buy check.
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

public class BuyFragment extends BaseFragment implements View.OnClickListener,
		CommandReqTurnover.ReqTurnoverListener, CommandRevokeTrade.RevokeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, CommandReqHold.ReqHoldListener, ReceiveBatchQuoteListener, AbsListView.OnScrollListener, ReceiveQuoteListener, CommandReqUserBalance.BalanceListener, CommandEntrust.EntrustListener {

	/**
	 * Message codes for mHandler. They share one switch in updateUI with the instance codes
	 * declared further down, so all eleven values must stay distinct.
	 */
	private static final int ENTRUST_SUCCESS = 10;
	private static final int ENTRUST_FAIL = 11;
	private static final int REQ_QUOTE_SUCCESS = 9;
	/**
	 * Each annotated view field is tied to the layout id named in its ViewInject annotation.
	 */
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
	@ViewInject(R.id.llTradeAccountInfo)
	private LinearLayout llTradeAccountInfo;
	@ViewInject(R.id.llBuyForm)
	private LinearLayout llBuyForm;
	@ViewInject(R.id.rb01)
	private RadioButton rb01;
	@ViewInject(R.id.rb02)
	private RadioButton rb02;
	@ViewInject(R.id.rb03)
	private RadioButton rb03;
	@ViewInject(R.id.etSymbol)
	private EditText etSymbol;
	@ViewInject(R.id.etPrice)
	private EditText etPrice;
	@ViewInject(R.id.etAmount)
	private EditText etAmount;
	@ViewInject(R.id.rlPrice)
	private RelativeLayout rlPrice;
	@ViewInject(R.id.llAmount)
	private LinearLayout llAmount;
	@ViewInject(R.id.rg)
	private RadioGroup rg;
	@ViewInject(R.id.btnBuy)
	private Button btnBuy;
	@ViewInject(R.id.tvMay)
	private TextView tvMay;
	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	@ViewInject(R.id.ivMinus)
	private ImageView ivMinus;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	/**
	 * setValue writes the previous close times 1.1 here, and the previous close times 0.9 into
	 * tvMin.
	 */
	@ViewInject(R.id.tvZt)
	private TextView tvMax;
	@ViewInject(R.id.tvDt)
	private TextView tvMin;
	/**
	 * Shows the order quantity limit: mayAmount after a quote arrives, or the picked holding's
	 * available quantity.
	 */
	@ViewInject(R.id.tvMaxBuy)
	private TextView tvMaxBuy;
	/**
	 * Five sell levels and five buy levels of the order book, each with a price view and a volume
	 * view, all filled by setValue.
	 */
	@ViewInject(R.id.tvSell05)
	private TextView tvSell05;
	@ViewInject(R.id.tvSell05Amount)
	private TextView tvSell05Amount;
	@ViewInject(R.id.tvSell04)
	private TextView tvSell04;
	@ViewInject(R.id.tvSell04Amount)
	private TextView tvSell04Amount;
	@ViewInject(R.id.tvSell03)
	private TextView tvSell03;
	@ViewInject(R.id.tvSell03Amount)
	private TextView tvSell03Amount;
	@ViewInject(R.id.tvSell02)
	private TextView tvSell02;
	@ViewInject(R.id.tvSell02Amount)
	private TextView tvSell02Amount;
	@ViewInject(R.id.tvSell01)
	private TextView tvSell01;
	@ViewInject(R.id.tvSell01Amount)
	private TextView tvSell01Amount;
	@ViewInject(R.id.tvBuy05)
	private TextView tvBuy05;
	@ViewInject(R.id.tvBuy05Amount)
	private TextView tvBuy05Amount;
	@ViewInject(R.id.tvBuy04)
	private TextView tvBuy04;
	@ViewInject(R.id.tvBuy04Amount)
	private TextView tvBuy04Amount;
	@ViewInject(R.id.tvBuy03)
	private TextView tvBuy03;
	@ViewInject(R.id.tvBuy03Amount)
	private TextView tvBuy03Amount;
	@ViewInject(R.id.tvBuy02)
	private TextView tvBuy02;
	@ViewInject(R.id.tvBuy02Amount)
	private TextView tvBuy02Amount;
	@ViewInject(R.id.tvBuy01)
	private TextView tvBuy01;
	@ViewInject(R.id.tvBuy01Amount)
	private TextView tvBuy01Amount;

	/**
	 * Pull-to-refresh list whose adapter and request depend on type.
	 */
	@ViewInject(R.id.lvTrade)
	private PullToRefreshListView lvTrade;
	/**
	 * Account summary labels: setValue does not touch them; tvKyzc is written in
	 * onActivityCreated, and tvSz and tvZzc are written when holdings arrive.
	 */
	@ViewInject(R.id.tvKyzc)
	private TextView tvKyzc;
	@ViewInject(R.id.tvZzc)
	private TextView tvZzc;
	@ViewInject(R.id.tvSz)
	private TextView tvSz;
	@ViewInject(R.id.tvZsy)
	private TextView tvZsy;
	@ViewInject(R.id.tv_title01)
	private TextView tvTitle01;
	@ViewInject(R.id.tv_title02)
	private TextView tvTitle02;
	@ViewInject(R.id.tv_title03)
	private TextView tvTitle03;
	@ViewInject(R.id.tv_title04)
	private TextView tvTitle04;
	/**
	 * Shown in place of lvTrade whenever the adapter is empty after a message is handled.
	 */
	@ViewInject(R.id.tv_noData)
	private TextView tvNodata;
	@ViewInject(R.id.llSymbol)
	private LinearLayout llSymbol;
	/**
	 * Suggestion list for the symbol box; it is filled through CodesAdapter once a search
	 * finishes.
	 */
	@ViewInject(R.id.lvSymbol)
	private ListView listView;

	/**
	 * Indexed by index in onActivityCreated, so index must be between 0 and 4.
	 */
	private TextView[] tabArray;

	private TradeListAdapter tradeListAdapter;
	/**
	 * Page number sent with turnover and entrust record requests.
	 */
	private int page = 1;
	private final int REQ_TURNOVER_SUCCESS = 1;
	private final int REQ_TURNOVER_FAIL = 2;
	private final int REVOKE_SUCCESS = 3;
	private final int REVOKE_FAIL = 4;
	private final int REQ_HOLD_SUCCESS = 5;
	private final int REQ_HOLD_FAIL = 6;
	private final int FRESH_QUOTE = 7;
	private final int SEARCH_FINISH = 8;
	/**
	 * Which form this fragment shows, read from the arguments with a default of 0.
	 */
	private int index;
	private UserInfo userInfo;
	private Context context;
	private CommandReqHold commandReqHold;
	/**
	 * Latest deduplicated search result; it is replaced on each SEARCH_FINISH, and a suggestion
	 * click reads the row at the clicked position.
	 */
	private List<StockCodeModel> codes;
	private CodesAdapter codesAdapter;
	private CommandReqQuote commandReqQuote;
	private CommandReqBatchQuote commandReqBatchQuote;
	private CommandReqUserBalance commandReqUserBalance;

	private int visibleLastIndex;

	private CommandReqTurnover commandReqTurnover;

	private String userId;

	private String type;

	private String endDate;

	private String startDate;
	/**
	 * Order quantity limit; it stays 0 until setValue handles a quote, so before that any positive
	 * buy amount is refused.
	 */
	private int mayAmount;
	
	
	/**
	 * 我的持仓列表
	 */
	private Map<String, StockHold> stockholdMap = new HashMap<String, StockHold>();

	/**
	 * Posts a TradeEvent only when the chosen tab differs from the one shown, so tapping the
	 * current tab does nothing; what the event changes is left to its subscribers.
	 */
	private void setTab(int index) {
		if (this.index != index) {
			EventBus.getDefault().post(new TradeEvent(index));
		}
	}

	/**
	 * getArguments must hold a bundle, as its values are read without a null check; index defaults
	 * to 0 when absent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		startDate = bundle.getString("startDate");
		endDate = bundle.getString("endDate");
		userId = bundle.getString("userId");
		type = bundle.getString("type");
		userInfo = bundle.getParcelable("userInfo");
		index = bundle.getInt("index", 0);
	}

	/**
	 * Configures the form for index, starts the balance request, wires listeners, and starts the
	 * list request that matches type.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		tabArray = new TextView[] { tab01, tab02, tab03, tab04, tab05 };
		tabArray[index].setSelected(true);
		if (index == 0) {
			llBuyForm.setVisibility(View.VISIBLE);
			llTradeAccountInfo.setVisibility(View.GONE);
		} else if (index == 1) {
			// The sell form loads holdings so stockholdMap can supply the sellable quantity and
			// back the sell check in onClick.
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(new StringBuilder(AppConfig.getTradeBaseUrl()).append("stockblance.php").append("?userId=").append(userId).toString());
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
			
			llTradeAccountInfo.setVisibility(View.GONE);
			llBuyForm.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			llTradeAccountInfo.setVisibility(View.VISIBLE);
			llBuyForm.setVisibility(View.GONE);
			if(userInfo!=null){
				// Prints the balance passed in the arguments with two decimals; a later balance
				// reply updates userInfo but does not rewrite this text.
				tvKyzc.setText(new StringBuilder("可用资产(元)\n").append(String.format("%1.2f",userInfo.getAvailableBalance())));
			}
		} else {
			llTradeAccountInfo.setVisibility(View.GONE);
			llBuyForm.setVisibility(View.GONE);
		}
		
		// Requested for every index; balanceSuccess stores the result in userInfo, which setValue
		// later divides by the price.
		commandReqUserBalance = new CommandReqUserBalance(context);
		commandReqUserBalance.setBalanceListener(this);
		commandReqUserBalance.startCommand(new StringBuilder(AppConfig.getTradeBaseUrl()).append("user_fundAccount.php").append("?userId=").append(userInfo.getUserId()).toString());
		
		// The full-quantity option starts checked, matching setValue, which fills etAmount with
		// the whole mayAmount.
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

		codesAdapter = new CodesAdapter(context);
		commandReqTurnover = new CommandReqTurnover(context);
		commandReqTurnover.setReqTurnoverListener(this);
		// Both record kinds go through commandReqTurnover with this fragment as its listener, so
		// their replies arrive in reqTurnoverSuccess or reqTurnoverFail.
		if ("cmd_select_entrust_record".equals(type)) {
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_ENTRUST_RECORD);
			commandReqTurnover.reqEntrustRecord(userId, page);
			tvTitle04.setText("委托价格");
		} else if ("cmd_select_hold".equals(type)) {
			// The batch quote command and the scroll listener are set up only in this branch, so
			// onScroll never runs without commandReqBatchQuote.
			commandReqBatchQuote = new CommandReqBatchQuote(this,context);
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_HOLD);
			lvTrade.setOnScrollListener(this);
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(new StringBuilder(AppConfig.getTradeBaseUrl()).append("stockblance.php").append("?userId=").append(userId).toString());
			setHoldTableTitle();
		} else {
			tradeListAdapter = new TradeListAdapter(context, TradeListAdapter.TYPE_TURNOVER);
			commandReqTurnover.reqTurnover(startDate, endDate, userId, page);
		}
		lvTrade.setOnItemClickListener(this);
		lvTrade.setOnRefreshListener(this);
		lvTrade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvTrade.setAdapter(tradeListAdapter);
		etSymbol.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is read on the main thread before the worker starts, and the worker
				// captures it as a final local.
				final String code = etSymbol.getText().toString();
				if (code.length() == 0) {
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
				// Every keystroke starts its own database thread with its own list. The handler
				// takes it from msg.obj into codes, which the suggestion click reads.
				new Thread() {

					@Override
					public void run() {
						// Prefix match on either symbol code or spelling, excluding two symbol
						// types, capped at 5 rows.
						List<StockCodeModel> selectRet = new Select().from(StockCodeModel.class)
								.where("(symbolCode like ? or symbolSpell like ?) and symbolType!=18 and symbolType!=30", code + "%", code + "%").limit(5).execute();
						List<StockCodeModel> codes = new ArrayList<StockCodeModel>(5);
						// Keeps only the first row for each symbol name, so two rows named alike
						// yield one suggestion and the list can hold fewer than 5.
						HashMap<String, String> symbolMap = new HashMap<String, String>();
						for (StockCodeModel stockCodeModel : selectRet) {
							if (!symbolMap.containsKey(stockCodeModel.getSymbolName())) {
								symbolMap.put(stockCodeModel.getSymbolName(), stockCodeModel.getSymbolName());
								codes.add(stockCodeModel);
							}
						}
						if (codes != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = SEARCH_FINISH;
							msg.obj = codes;
							mHandler.sendMessage(msg);
						}
					}
				}.start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the suggestions as soon as a row is picked; setValue fills the form once
				// the quote returns.
				listView.setVisibility(View.GONE);
				// a pick before the last pick's quote ends that request
				if (commandReqQuote != null) {
					commandReqQuote.stopCommand();
				}
				// The quote arrives in updateQuote, which posts it for setValue.
				commandReqQuote = new CommandReqQuote(BuyFragment.this);
				commandReqQuote.startCommand(codes.get(position));
				// The holding is looked up by the picked row's symbol code. When one exists, its
				// available quantity replaces the max-quantity text.
				StockHold stockHold = stockholdMap.get(codes.get(position).getSymbolCode());
				if(stockHold!=null){
					tvMaxBuy.setText(new StringBuilder().append(stockHold.getAvailableBalance()).toString());
				}
			}
		});
	}

	/**
	 * Column headers for the holdings list, replacing the defaults the layout sets.
	 */
	private void setHoldTableTitle() {
		tvTitle01.setText("股票名称");
		tvTitle02.setText("现价/成本");
		tvTitle03.setText("盈亏/比例");
		tvTitle04.setText("持仓/可用");

	}

	/**
	 * Runs for each posted message, then sets the empty-state view from the adapter count,
	 * including after toast-only messages.
	 */
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_TURNOVER_SUCCESS:
			List<TurnoverInfo> turnoverInfoList = (List<TurnoverInfo>) msg.obj;
			// Replaces the adapter's rows rather than appending, so each refresh shows one full
			// reply.
			tradeListAdapter.setData(turnoverInfoList);
			tradeListAdapter.notifyDataSetChanged();
			lvTrade.onRefreshComplete();
			break;
		case REQ_TURNOVER_FAIL:
		// Both failures share one toast and end the pull-refresh spinner so the user can pull
		// again.
		case REQ_HOLD_FAIL:
			Toast.makeText(context, "获取数据失败,下拉刷新！", Toast.LENGTH_SHORT).show();
			lvTrade.onRefreshComplete();

			break;
		case REVOKE_SUCCESS:
			Toast.makeText(context, "撤单成功！", Toast.LENGTH_SHORT).show();
			break;
		case REVOKE_FAIL:
			Toast.makeText(context, "撤单失败！", Toast.LENGTH_SHORT).show();
			break;
		case REQ_HOLD_SUCCESS:
			List<StockHold> stockholdList = (List<StockHold>) msg.obj;
			tradeListAdapter.setData2(stockholdList);
			tradeListAdapter.notifyDataSetChanged();
			lvTrade.onRefreshComplete();
			//计算资产信息
			if(userInfo!=null && stockholdList!=null){
				// Market value sums each holding's available plus frozen quantity times its price;
				// for example, 200 + 100 shares at 10.50 gives 3150.00.
				float sz = 0f;
				for (StockHold stockHold : stockholdList) {
					//股票市值 = (可用数量 + 冻结数量)*当前价格
					sz+=(stockHold.getAvailableBalance()+stockHold.getFrozenBalance())*stockHold.getCurPrice();
				}
				tvSz.setText(new StringBuilder().append("股票市值(元)\n").append(String.format("%1.2f",sz)).toString());
				// Total equals available cash plus market value plus frozen cash; for example,
				// 5000 + 3150 + 1000 gives 9150.00.
				tvZzc.setText(new StringBuilder().append("总资产(元)\n").append(String.format("%1.2f",userInfo.getAvailableBalance()+sz+userInfo.getFrozenBalance())).toString());
			}
			break;
		case FRESH_QUOTE:
			@SuppressWarnings("unchecked")
			List<QuoteModel> quotes = (List<QuoteModel>) msg.obj;
			if (quotes != null) {
				// Every quote is checked against every row, so the work grows with quotes times
				// rows; rows whose code has no quote keep their last price.
				for(int i=0;i<quotes.size();i++) {
					for(int j=0;j<tradeListAdapter.getCount();j++) {
						QuoteModel quote = quotes.get(i);
						// Names and codes are trimmed before the code comparison below, so padded
						// codes still match holding codes.
						quote.setSymbolName(quote.getSymbolName().trim());
						quote.setSymbolCode(quote.getSymbolCode().trim());
						// Rows are cast to StockHold, which holds because batch quotes are
						// requested only in the holdings list.
						StockHold hold = (StockHold) tradeListAdapter.getItem(j);
						if (quote.getSymbolCode().equals(hold.getSymbolCode())) {
							// Prices arrive scaled by 1000, so a newprice of 12340 becomes 12.34.
							hold.setCurPrice(quote.getNewprice() / 1000f);
						}
					}
				}
			}
			tradeListAdapter.notifyDataSetChanged();
			break;
		case SEARCH_FINISH:
			// Kept in the field so a suggestion click can map its position back to a stock.
			codes = (List<StockCodeModel>) msg.obj;
			codesAdapter.setCodes(codes);
			listView.setAdapter(codesAdapter);
			break;
		case REQ_QUOTE_SUCCESS:
			QuoteModel quote = (QuoteModel) msg.obj;
			setValue(quote);
			break;
		case ENTRUST_SUCCESS:
			Toast.makeText(context, "委托成功", Toast.LENGTH_SHORT).show();
			break;
		case ENTRUST_FAIL:
			Toast.makeText(context, "委托失败", Toast.LENGTH_SHORT).show();
			break;

		}
		if (tradeListAdapter.getCount()>0) {
			tvNodata.setVisibility(View.GONE);
			lvTrade.setVisibility(View.VISIBLE);
		}else{
			tvNodata.setVisibility(View.VISIBLE);
			lvTrade.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.trade_ui_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The batch quote command exists only for the holdings list, hence the null check.
		case R.id.btn_title_back:
			if(commandReqBatchQuote!=null){
				commandReqBatchQuote.stopCommand();
			}
			break;
		case R.id.ivAdd:
			// Steps the typed price by one cent and reformats it to two decimals; for example,
			// 12.34 becomes 12.35, and ivMinus turns it back into 12.34.
			etPrice.setText(String.format("%1.2f", (NumberUtil.parseFloat(etPrice.getText().toString())+0.01f)));
			break;
		case R.id.ivMinus:
			etPrice.setText(String.format("%1.2f", (NumberUtil.parseFloat(etPrice.getText().toString())-0.01f)));
			break;
		case R.id.rb01:
			etAmount.setText(new StringBuilder().append(mayAmount).toString());
			break;
		// Half of mayAmount rounded down to a whole 100; for example, 1500 gives 750 and then 700.
		case R.id.rb02:
			etAmount.setText(new StringBuilder().append((mayAmount/2)-(mayAmount/2)%100));
			break;
		case R.id.rb03:
			// A third of mayAmount rounded down to a whole 100; for example, 1000 gives 333 and
			// then 300.
			etAmount.setText(new StringBuilder().append((mayAmount/3)-(mayAmount/3)%100));
			break;
		case R.id.btnBuy:
			if(index==0) {
				//买入
				String operatorNum = new StringBuilder().append(NumberUtil.parseInt(etAmount.getText().toString())).toString();
				int operateAmount = NumberUtil.parseInt(etAmount.getText().toString());
				// Orders go in lots of 100; for example, 250 is refused and 300 passes if it is no
				// more than mayAmount.
				if(operateAmount%100!=0){
					Toast.makeText(context, "买入数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(operateAmount>mayAmount){
					Toast.makeText(context, "买入数量不能大于可买数量！", Toast.LENGTH_SHORT).show();
					return;
				}
				CommandEntrust commandEntrust = new CommandEntrust(context);
				commandEntrust.setEntrustListener(this);
				String code = etSymbol.getText().toString();
				String buys_price = etPrice.getText().toString();
				// Sends the symbol and price text as typed, with the amount normalised through
				// parseInt; the result arrives in entrustSuccess or entrustFail.
				commandEntrust.doEntrust("cmd_wt_buy", code, operatorNum, buys_price, userInfo.getUserId());
			} else if (index==1) {
				//卖出
				if (NumberUtil.parseFloat(etAmount.getText().toString()) % 100 != 0) {
					Toast.makeText(context, "卖出数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
					return;
				}

				String operatorNum = new StringBuilder().append(NumberUtil.parseInt(etAmount.getText().toString())).toString();

				// Holdings are keyed by symbol code, and setValue puts the quote's code in
				// etSymbol, so a picked stock finds its holding here.
				StockHold stockHold = stockholdMap.get(etSymbol.getText().toString());
				/**
				 * 1.当前的持仓信息不为空
				 * 2.持仓的可用数量够此次卖出
				 */
				if(stockHold!=null){
					int operateAmount = NumberUtil.parseInt(etAmount.getText().toString());
					if(operateAmount>stockHold.getAvailableBalance()){
						Toast.makeText(context, "卖出数量不能大于可卖数量！", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(context, "可卖数量为0！", Toast.LENGTH_SHORT).show();
					return;
				}
				CommandEntrust commandEntrust = new CommandEntrust(context);
				commandEntrust.setEntrustListener(this);
				String code = etSymbol.getText().toString();
				String buys_price = etPrice.getText().toString();
				commandEntrust.doEntrust("cmd_wt_sell", code, operatorNum, buys_price, userInfo.getUserId());
				
			}
			break;
		// Each tab label asks setTab for its position in tabArray.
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
	 * The list arrives on the callback side and is handed to mHandler, so updateUI changes the
	 * adapter.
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

	/**
	 * Only entrust-record rows react; list positions count the refresh header, so position 1 is
	 * adapter item 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if ("cmd_select_entrust_record".equals(type)) {
			final TurnoverInfo item = (TurnoverInfo) tradeListAdapter.getItem(position - 1);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("警告");
			builder.setMessage("确定要撤单吗？");
			// Revokes by the record id and this fragment's userId; the result only shows a toast,
			// and the list changes only on the next pull.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CommandRevokeTrade commandRevokeTrade = new CommandRevokeTrade(context);
					commandRevokeTrade.setRevokeListener(BuyFragment.this);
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
			// Not cancelable, so the user must choose one of the two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Builds fresh command objects on each pull and reissues the same request as
	 * onActivityCreated, with the same page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		commandReqTurnover = new CommandReqTurnover(context);
		commandReqTurnover.setReqTurnoverListener(this);
		if ("cmd_select_entrust_record".equals(type)) {
			commandReqTurnover.reqEntrustRecord(userId, page);
		} else if ("cmd_select_hold".equals(type)) {
			commandReqHold = new CommandReqHold(context);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(new StringBuilder(AppConfig.getTradeBaseUrl()).append("stockblance.php").append("?userId=").append(userId).toString());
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
		// The map is replaced, not merged, so holdings missing from this reply no longer pass the
		// sell check.
		this.stockholdMap = stockholdMap;
		// Holdings are fetched once per request; a pull creates a new command.
		commandReqHold.stopCommand();
		
	}


	@Override
	public void reqHoldFail() {
		mHandler.sendEmptyMessage(REQ_HOLD_FAIL);
	}

	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quotes) {
		// Quotes are handed to mHandler, and FRESH_QUOTE updates the matching rows' prices.
		mHandler.sendMessage(mHandler.obtainMessage(FRESH_QUOTE, quotes));
	}

	@Override
	public void receiveBatchQuoteError() {
	}

	/**
	 * Serves the suggestion rows; it is attached to listView only after setCodes in SEARCH_FINISH,
	 * so getCount always has a list.
	 */
	private class CodesAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<StockCodeModel> codes;

		public CodesAdapter(Context context) {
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

		/**
		 * View-holder pattern: a new row view is inflated only when none is recycled, and the
		 * holder stored in its tag saves repeated lookups.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.entrust_code_list_item, null);
				holder = new Holder();
				holder.tv_symbolCode = (TextView) convertView.findViewById(R.id.tv_symbolCode);
				holder.tv_symbolName = (TextView) convertView.findViewById(R.id.tv_symbolName);
				holder.tv_symbolSpell = (TextView) convertView.findViewById(R.id.tv_symbolSpell);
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

	/**
	 * Collects quote requests for the holdings on screen; for example, firstVisibleItem 5 with 15
	 * visible gives rows 5 to 19, of which rows 5 to 14 become adapter items 4 to 13.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(tradeListAdapter==null||tradeListAdapter.getCount()==0) {
			return;
		}
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		List<MyStockCodeModel> reqCode = new ArrayList<MyStockCodeModel>();
		// Only the first 10 visible rows are added to the quote request, however many rows are on
		// screen.
		// List positions count the refresh header row, so row i shows adapter item i - 1.
		for (int i = Math.max(firstVisibleItem, 1); i <= visibleLastIndex; i++) {
			if ((i - firstVisibleItem) < 10) {
				StockHold stockHold = (StockHold) tradeListAdapter.getItem(i - 1);
				if (stockHold != null) {
					MyStockCodeModel code = new MyStockCodeModel();
					code.setSymbolCode(stockHold.getSymbolCode());
					// "sh" in any letter case maps to exchange 1, and every other value maps to 0.
					if (stockHold.getExchange().equalsIgnoreCase("sh")) {
						code.setExchange(1);
					} else {
						code.setExchange(0);
					}
					reqCode.add(code);
				}
			}
		}
		/**
		 * 滚动到列表底部时，改为请求最后9条持仓的行情
		 */
		if (totalItemCount == (visibleLastIndex + 1) && totalItemCount > 10) {
			visibleLastIndex = visibleLastIndex - 1;
			reqCode = new ArrayList<MyStockCodeModel>();
			for (int i = (totalItemCount - 10 + 1); i < totalItemCount; i++) {
				StockHold stockHold = (StockHold) tradeListAdapter.getItem(i - 1);
				if (stockHold != null) {
					MyStockCodeModel code = new MyStockCodeModel();
					code.setSymbolCode(stockHold.getSymbolCode());
					if (stockHold.getExchange().equalsIgnoreCase("sh")) {
						code.setExchange(1);
					} else {
						code.setExchange(0);
					}
					reqCode.add(code);
				}
			}
		}
		// A new batch request starts on every scroll callback with the rows just collected.
		commandReqBatchQuote.startCommand(reqCode);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the holdings list creates this command, so other types skip the stop.
		if (commandReqBatchQuote != null) {
			commandReqBatchQuote.stopCommand();
		}
	}

	@Override
	public void updateQuote(QuoteModel quote) {
		// Clears the field after stopping it, so the next suggestion pick does not stop a finished
		// request.
		commandReqQuote.stopCommand();
		commandReqQuote = null;
		Message msg = mHandler.obtainMessage();
		msg.obj = quote;
		msg.what = REQ_QUOTE_SUCCESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * Fills the order form and the order book from one quote, with every price scaled down by
	 * 1000.
	 */
	private void setValue(QuoteModel quote) {
		// Setting this text runs the watcher, which shows the suggestion list and starts a new
		// search; the last line of this method hides the list again.
		etSymbol.setText(quote.getSymbolCode());
		tvName.setText(quote.getSymbolName());
		String buyPrice = String.format("%1.2f", (quote.getNewprice() / 1000f));
		etPrice.setText(buyPrice);
		// The buyable quantity is the available balance divided by the displayed two-decimal
		// price, truncated and then rounded down to a whole 100. For example, a balance of 10000
		// at 12.34 gives 810.37, then 810, then 800. The buy check in onClick rejects any amount
		// above this value. The sell form (index 1) can sell the holding's available quantity.
		StockHold stockHold = stockholdMap.get(quote.getSymbolCode());
		mayAmount = index == 1 ? (stockHold == null ? 0 : (int) stockHold.getAvailableBalance()) : ((int)(userInfo.getAvailableBalance()/NumberUtil.parseFloat(buyPrice)))/100*100;
		etAmount.setText(new StringBuilder().append(mayAmount).toString());
		tvMaxBuy.setText(new StringBuilder().append(mayAmount).toString());

		String closePriceStr = String.format("%1.2f", (quote.getCloseprice() / 1000f));
		// The previous close is rounded to two decimals before the ±10% limits are computed; for
		// example, 10.00 gives 11.00 and 9.00.
		float closePrice = NumberUtil.parseFloat(closePriceStr);
		tvMax.setText(String.format("%1.2f", (closePrice * 1.1f)));
		tvMin.setText(String.format("%1.2f", (closePrice * 0.9f)));
		tvSell01.setText(String.format("%1.2f", (quote.getPsell1() / 1000f)));
		tvSell02.setText(String.format("%1.2f", (quote.getPsell2() / 1000f)));
		tvSell03.setText(String.format("%1.2f", (quote.getPsell3() / 1000f)));
		tvSell04.setText(String.format("%1.2f", (quote.getPsell4() / 1000f)));
		tvSell05.setText(String.format("%1.2f", (quote.getPsell5() / 1000f)));

		tvSell01Amount.setText(new StringBuilder().append(quote.getVsell1()).toString());
		tvSell02Amount.setText(new StringBuilder().append(quote.getVsell2()).toString());
		tvSell03Amount.setText(new StringBuilder().append(quote.getVsell3()).toString());
		tvSell04Amount.setText(new StringBuilder().append(quote.getVsell4()).toString());
		tvSell05Amount.setText(new StringBuilder().append(quote.getVsell5()).toString());

		tvBuy01.setText(String.format("%1.2f", (quote.getPbuy1() / 1000f)));
		tvBuy02.setText(String.format("%1.2f", (quote.getPbuy2() / 1000f)));
		tvBuy03.setText(String.format("%1.2f", (quote.getPbuy3() / 1000f)));
		tvBuy04.setText(String.format("%1.2f", (quote.getPbuy4() / 1000f)));
		tvBuy05.setText(String.format("%1.2f", (quote.getPbuy5() / 1000f)));

		tvBuy01Amount.setText(new StringBuilder().append(quote.getVbuy1()).toString());
		tvBuy02Amount.setText(new StringBuilder().append(quote.getVbuy2()).toString());
		tvBuy03Amount.setText(new StringBuilder().append(quote.getVbuy3()).toString());
		tvBuy04Amount.setText(new StringBuilder().append(quote.getVbuy4()).toString());
		tvBuy05Amount.setText(new StringBuilder().append(quote.getVbuy5()).toString());

		// Hides the list the etSymbol text change made visible; a search result that arrives later
		// refills the adapter but leaves the list hidden.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void balanceSuccess(float availableBalance, float frozenBalance) {
		// Updates the cached balance only; no view is rewritten, and the new balance takes effect
		// at the next setValue.
		userInfo.setAvailableBalance(availableBalance);
		userInfo.setFrozenBalance(frozenBalance);
	}

	@Override
	public void entrustSuccess(float availableBalance) {
		// Stores the balance returned by the order; mayAmount is recomputed only when the next
		// quote arrives.
		userInfo.setAvailableBalance(availableBalance);
		mHandler.sendEmptyMessage(ENTRUST_SUCCESS);
	}

	@Override
	public void entrustFail() {
		mHandler.sendEmptyMessage(ENTRUST_FAIL);
	}
}
