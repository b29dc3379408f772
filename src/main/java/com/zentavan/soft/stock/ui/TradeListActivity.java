/*
 * Runs all five trading tabs in one activity. The index extra picks the tab: 0 shows a buy form, 1
 * shows a sell form, and the others hide the form. The type extra picks what the list shows: the
 * entrust record, holdings with live quotes, or turnover for a date range. Switching tabs starts a
 * fresh copy of this activity with new extras and finishes the current one. Command objects report
 * back through the listener methods, which store data or post what codes to mHandler for updateUI.
 * The symbol search, the quote request and the holdings map feed setValue, which sets mayAmount,
 * the ceiling used by the quick-amount buttons and the buy check.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.trade.model.StockHold;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.NumberUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interface of each command it starts. Apart from balanceSuccess, which
 * only stores values, each callback posts a message code so that updateUI applies the result.
 */
public class TradeListActivity extends BaseActivity implements View.OnClickListener,
		CommandReqTurnover.ReqTurnoverListener, CommandRevokeTrade.RevokeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, CommandReqHold.ReqHoldListener, ReceiveBatchQuoteListener, 
		AbsListView.OnScrollListener, ReceiveQuoteListener, CommandReqUserBalance.BalanceListener,
		CommandEntrust.EntrustListener {

	@ViewInject(R.id.lvTrade)
	private PullToRefreshListView lvTrade;
	private TradeListAdapter tradeListAdapter;
	/**
	 * Page number sent with turnover and entrust-record requests. Nothing shown here changes it,
	 * so every request and every refresh asks for page 1.
	 */
	private int page = 1;
	private UserInfo userInfo;
	/**
	 * Message codes posted to mHandler by the callbacks and dispatched in updateUI. They must stay
	 * distinct from one another.
	 */
	private final int REQ_TURNOVER_SUCCESS = 1;
	private final int REQ_TURNOVER_FAIL = 2;
	private final int REVOKE_SUCCESS = 3;
	private final int REVOKE_FAIL = 4;
	private final int REQ_HOLD_SUCCESS = 5;
	private final int REQ_HOLD_FAIL = 6;
	private final int FRESH_QUOTE = 7;
	private final int SEARCH_FINISH = 8;
	private final static int REQ_QUOTE_SUCCESS = 9;
	private final static int ENTRUST_SUCCESS = 10;
	private final static int ENTRUST_FAIL = 11;

	/**
	 * Selected tab, 0 to 4, from the index extra. It indexes tabArray and chooses buy (0) or sell
	 * (1) handling in onCreate, onClick and setValue.
	 */
	private int index;
	private String startDate, endDate;
	private int visibleLastIndex;
	private CommandReqTurnover commandReqTurnover;
	private CommandReqBatchQuote commandReqBatchQuote;
	/**
	 * Value of the type extra. onCreate, onItemClick and onRefresh treat any value other than the
	 * two command strings, including null, as turnover mode.
	 */
	private String type;
	private String userId;
	@ViewInject(R.id.tv_noData)
	private TextView tvNodata;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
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
	@ViewInject(R.id.lvSymbol)
	private ListView listView;
	@ViewInject(R.id.tvMay)// 可买
	private TextView tvMay;
	@ViewInject(R.id.btnBuy)
	private Button btnBuy;
	@ViewInject(R.id.llBuyForm)
	private LinearLayout llBuyForm;
	@ViewInject(R.id.tvMaxBuy)
	private TextView tvMaxBuy;
	@ViewInject(R.id.etSymbol)
	private EditText etSymbol;
	@ViewInject(R.id.etPrice)
	private EditText etPrice;
	@ViewInject(R.id.etAmount)
	private EditText etAmount;
	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	@ViewInject(R.id.ivMinus)
	private ImageView ivMinus;
	@ViewInject(R.id.rb01)
	private RadioButton rb01;
	@ViewInject(R.id.rb02)
	private RadioButton rb02;
	@ViewInject(R.id.rb03)
	private RadioButton rb03;
	@ViewInject(R.id.rg)
	private RadioGroup rg;
	private CommandReqHold commandReqHold;
	/**
	 * Holdings keyed by symbol code, replaced as a whole by reqHoldSuccess. It stays empty until
	 * the first holdings reply, so sell lookups find nothing before then.
	 */
	private Map<String, StockHold> stockholdMap = new HashMap<String, StockHold>();
	@ViewInject(R.id.tvZt)
	private TextView tvMax;
	@ViewInject(R.id.tvDt)
	private TextView tvMin;
	private CommandReqQuote commandReqQuote;
	/**
	 * Largest amount the form allows, set in setValue: the holding's available quantity when
	 * selling, otherwise the amount the balance can afford, rounded down to a multiple of 100.
	 */
	private int mayAmount;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvBuy01)
	private TextView tvBuy01;
	@ViewInject(R.id.tvBuy01Amount)
	private TextView tvBuy01Amount;
	@ViewInject(R.id.tvBuy02)
	private TextView tvBuy02;
	@ViewInject(R.id.tvBuy02Amount)
	private TextView tvBuy02Amount;
	@ViewInject(R.id.tvBuy03)
	private TextView tvBuy03;
	@ViewInject(R.id.tvBuy03Amount)
	private TextView tvBuy03Amount;
	@ViewInject(R.id.tvBuy04)
	private TextView tvBuy04;
	@ViewInject(R.id.tvBuy04Amount)
	private TextView tvBuy04Amount;
	@ViewInject(R.id.tvBuy05)
	private TextView tvBuy05;
	@ViewInject(R.id.tvBuy05Amount)
	private TextView tvBuy05Amount;
	@ViewInject(R.id.tvSell01)
	private TextView tvSell01;
	@ViewInject(R.id.tvSell01Amount)
	private TextView tvSell01Amount;
	@ViewInject(R.id.tvSell02)
	private TextView tvSell02;
	@ViewInject(R.id.tvSell02Amount)
	private TextView tvSell02Amount;
	@ViewInject(R.id.tvSell03)
	private TextView tvSell03;
	@ViewInject(R.id.tvSell03Amount)
	private TextView tvSell03Amount;
	@ViewInject(R.id.tvSell04)
	private TextView tvSell04;
	@ViewInject(R.id.tvSell04Amount)
	private TextView tvSell04Amount;
	@ViewInject(R.id.tvSell05)
	private TextView tvSell05;
	@ViewInject(R.id.tvSell05Amount)
	private TextView tvSell05Amount;
	private CommandReqUserBalance commandReqUserBalance;
	@ViewInject(R.id.llSymbol)
	private LinearLayout llSymbol;
	@ViewInject(R.id.llAmount)
	private LinearLayout llAmount;
	@ViewInject(R.id.rlPrice)
	private RelativeLayout rlPrice;
	@ViewInject(R.id.tv_title01)
	private TextView tvTitle01;
	@ViewInject(R.id.tv_title02)
	private TextView tvTitle02;
	@ViewInject(R.id.tv_title03)
	private TextView tvTitle03;
	@ViewInject(R.id.tv_title04)
	private TextView tvTitle04;

	/**
	 * Opens tab index as a new TradeListActivity and finishes this one; tapping the current tab
	 * does nothing. Tabs 0 to 2 all load holdings, tab 3 loads the entrust record, and tab 4 gets
	 * no type extra, so it loads turnover. userInfo must be non-null because its user id is read.
	 */
	private void setTab(int index) {
		if (this.index != index) {
			switch (index) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(this, TradeListActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("index", 0);
				intent.putExtra("type", "cmd_select_hold");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent();
				intent.setClass(this, TradeListActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("index", 1);
				intent.putExtra("type", "cmd_select_hold");
				startActivity(intent);
				break;
			case 2:
				intent = new Intent();
				intent.setClass(this, TradeListActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("index", 2);
				intent.putExtra("type", "cmd_select_hold");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent();
				intent.setClass(this, TradeListActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("index", 3);
				intent.putExtra("type", "cmd_select_entrust_record");
				startActivity(intent);
				break;
			case 4:
				// 查询: today's trades, as the trade menu's 当日成交 opens them
				intent = new Intent();
				intent.setClass(this, TradeListActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("index", 4);
				intent.putExtra("startDate", DateUtil.date2StrModel(new Date(), "yyyy-MM-dd"));
				intent.putExtra("endDate", DateUtil.date2StrModel(new Date(), "yyyy-MM-dd"));
				startActivity(intent);
				break;
			}
			finish();
		}
	}

	private TextView[] tabArray;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabArray = new TextView[] { tab01, tab02, tab03, tab04, tab05 };
		Intent intent = getIntent();
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		userId = intent.getStringExtra("userId");
		type = intent.getStringExtra("type");
		userInfo = intent.getParcelableExtra("userInfo");
		index = intent.getIntExtra("index", 0);

		// index must be 0 to 4 or this throws. A missing extra gives 0, the buy tab.
		tabArray[index].setSelected(true);
		if (index == 0) {
			llBuyForm.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			// The sell tab needs the holdings map for its limits, so it requests holdings even
			// when the list shows another mode. In hold mode the request further down is started
			// again and replaces this field.
			commandReqHold = new CommandReqHold(this);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()
					+ "stockblance.php" + "?userId=" + userId);
			// The rest of this branch restyles the form in blue and relabels it for selling.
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
		} else {
			llBuyForm.setVisibility(View.GONE);
		}
		// Balance is fetched for every tab. balanceSuccess only stores it in userInfo, and
		// setValue reads it when a quote arrives.
		commandReqUserBalance = new CommandReqUserBalance(this);
		commandReqUserBalance.setBalanceListener(this);
		commandReqUserBalance.startCommand(AppConfig.getTradeBaseUrl()
				+ "user_fundAccount.php" + "?userId="
				+ userInfo.getUserId());
		// rb01 starts checked, which matches the full mayAmount that setValue puts into the amount
		// field.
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

		codesAdapter = new CodesAdapter(this);
		commandReqTurnover = new CommandReqTurnover(this);
		commandReqTurnover.setReqTurnoverListener(this);
		// The "type" extra picks the adapter mode: the entrust record, holdings with live quotes,
		// or turnover for startDate..endDate.
		if ("cmd_select_entrust_record".equals(type)) {
			tradeListAdapter = new TradeListAdapter(this, TradeListAdapter.TYPE_ENTRUST_RECORD);
			commandReqTurnover.reqEntrustRecord(userId, page);
			tvTitle04.setText("委托价格");
		} else if ("cmd_select_hold".equals(type)) {
			// Only hold mode creates commandReqBatchQuote and registers onScroll, and onScroll
			// relies on that command being non-null.
			commandReqBatchQuote = new CommandReqBatchQuote(this, this);
			tradeListAdapter = new TradeListAdapter(this, TradeListAdapter.TYPE_HOLD);
			lvTrade.setOnScrollListener(this);
			commandReqHold = new CommandReqHold(this);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()
					+ "stockblance.php" + "?userId=" + userId);

			setHoldTableTitle();

		} else {

			tradeListAdapter = new TradeListAdapter(this, TradeListAdapter.TYPE_TURNOVER);
			commandReqTurnover.reqTurnover(startDate, endDate, userId, page);
		}
		lvTrade.setOnItemClickListener(this);
		lvTrade.setOnRefreshListener(this);
		// Pull from the start only. updateUI ends the refresh indicator when it handles a success
		// or failure message.
		lvTrade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvTrade.setAdapter(tradeListAdapter);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		etSymbol.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke starts its own background query, so several can run at once;
				// whichever one posts SEARCH_FINISH last fills the suggestions.
				final String code = etSymbol.getText().toString();
				if (code.length() == 0) {
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
				new Thread() {
					@Override
					public void run() {
						// Prefix match on code or spell, capped at 5 rows; typing 60 becomes the
						// pattern 60%. An empty field gives just %, so the query still runs while
						// the list is hidden.
						List<StockCodeModel> selectRet = new Select()
						.from(StockCodeModel.class).where("(symbolCode like ? or symbolSpell like ?) and symbolType!=18 and symbolType!=30", code + "%", code + "%").limit(5).execute();
						// This search's own list: SEARCH_FINISH makes it the list that the
						// suggestion click reads, on the UI thread.
						List<StockCodeModel> codes = new ArrayList<StockCodeModel>(5);
						//过滤相同的
						HashMap<String, String> symbolMap = new HashMap<>();
						// Keeps the first row for each symbol name, so a name listed under two
						// codes appears once and the list can hold fewer than 5 rows.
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

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listView.setVisibility(View.GONE);
				// a pick before the last pick's quote ends that request
				if (commandReqQuote != null) {
					commandReqQuote.stopCommand();
				}
				// The quote returns through updateQuote, which stops this command and posts
				// REQ_QUOTE_SUCCESS for setValue.
				commandReqQuote = new CommandReqQuote(TradeListActivity.this);
				commandReqQuote.startCommand(codes.get(position));
				// Holdings are looked up by symbol code here. If a position is found, its
				// available amount is shown as the maximum.
				StockHold stockHold = stockholdMap.get(codes.get(position)
						.getSymbolCode());
				// setValue overwrites tvMaxBuy with mayAmount once the quote arrives.
				if (stockHold != null) {
					tvMaxBuy.setText(stockHold.getAvailableBalance()+"");
				}
			}
		});
	}
	
	/**
	 * Relabels all four column headers for the holdings layout. Entrust-record mode changes only
	 * the fourth.
	 */
	private void setHoldTableTitle() {
		tvTitle01.setText("股票名称");
		tvTitle02.setText("现价/成本");
		tvTitle03.setText("盈亏/比例");
		tvTitle04.setText("持仓/可用");
		
	}
	/**
	 * Handles the what codes posted by the callbacks. It then shows the no-data text instead of
	 * the list whenever the adapter is empty, including after messages that only show a toast.
	 */
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_TURNOVER_SUCCESS:
			@SuppressWarnings("unchecked")
			List<TurnoverInfo> turnoverInfoList = (List<TurnoverInfo>) msg.obj;
			// Entrust-record replies also arrive here, because reqEntrustRecord runs on the same
			// commandReqTurnover and listener. onItemClick later reads those rows as TurnoverInfo.
			tradeListAdapter.setData(turnoverInfoList);
			tradeListAdapter.notifyDataSetChanged();
			lvTrade.onRefreshComplete();
			break;
		case REQ_TURNOVER_FAIL:
		case REQ_HOLD_FAIL:
			Toast.makeText(this, "获取数据失败,下拉刷新！", Toast.LENGTH_SHORT).show();
			lvTrade.onRefreshComplete();
			break;
		case REVOKE_SUCCESS:
			Toast.makeText(this, "撤单成功！", Toast.LENGTH_SHORT).show();
			break;
		case REVOKE_FAIL:
			Toast.makeText(this, "撤单失败！", Toast.LENGTH_SHORT).show();
			break;
		case REQ_HOLD_SUCCESS:
			@SuppressWarnings("unchecked")
			List<StockHold> stockholdList = (List<StockHold>) msg.obj;
			tradeListAdapter.setData2(stockholdList);
			tradeListAdapter.notifyDataSetChanged();
			lvTrade.onRefreshComplete();
			break;
		case FRESH_QUOTE:
			@SuppressWarnings("unchecked")
			List<QuoteModel> quotes = (List<QuoteModel>) msg.obj;
			// Compares every quote with every row, trimming the quote's name and code before
			// matching. Prices are scaled by 1000, so a newprice of 12340 becomes 12.34. Rows are
			// cast to StockHold, which holds because only hold mode has a batch quote command.
			if (quotes != null) {
				for (int i = 0; i < quotes.size(); i++) {
					for (int j = 0; j < tradeListAdapter.getCount(); j++) {
						QuoteModel quote = quotes.get(i);
						quote.setSymbolName(quote.getSymbolName().trim());
						quote.setSymbolCode(quote.getSymbolCode().trim());
						StockHold hold = (StockHold) tradeListAdapter
								.getItem(j);
						if (quote.getSymbolCode().equals(
								hold.getSymbolCode())) {
							hold.setCurPrice(quote.getNewprice() / 1000f);
						}
					}
				}
			}
			tradeListAdapter.notifyDataSetChanged();
			break;
		case SEARCH_FINISH:
			// Replaces the activity-level codes list that the suggestion click indexes, keeping it
			// in step with the adapter's list.
			codes = (List<StockCodeModel>) msg.obj;
			codesAdapter.setCodes(codes);
			listView.setAdapter(codesAdapter);
			break;
		case REQ_QUOTE_SUCCESS:
			QuoteModel quote = (QuoteModel) msg.obj;
			setValue(quote);
			break;
		case ENTRUST_SUCCESS:
			Toast.makeText(this, "委托成功", Toast.LENGTH_SHORT).show();
			break;
		case ENTRUST_FAIL:
			Toast.makeText(this, "委托失败", Toast.LENGTH_SHORT).show();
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

	public int getLayoutId() {
		return R.layout.trade_list_activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			// The batch quote command exists only in hold mode, so it is null-checked before
			// stopping.
			if (commandReqBatchQuote != null) {
				commandReqBatchQuote.stopCommand();
			}
			break;
		case R.id.ivAdd:
			// Steps the price up by 0.01 and reformats it to two decimals: 12.34 becomes 12.35.
			etPrice.setText(String.format("%1.2f", NumberUtil.parseFloat(etPrice
					.getText().toString()) + 0.01f));
			break;
		case R.id.ivMinus:
			etPrice.setText(String.format("%1.2f", NumberUtil.parseFloat(etPrice
					.getText().toString()) - 0.01f));
			break;
		case R.id.rb01:
			etAmount.setText(mayAmount + "");
			break;
		case R.id.rb02:
			// Half of mayAmount, rounded down to a multiple of 100: 1250 gives 625 − 25 = 600.
			etAmount.setText(mayAmount / 2 - (mayAmount / 2 % 100) + "");
			break;
		case R.id.rb03:
			// A third, rounded the same way: 1250 gives 416 − 16 = 400.
			etAmount.setText(mayAmount / 3 - (mayAmount / 3 % 100) + "");
			break;
		case R.id.btnBuy:
			// Buy: the amount must be a multiple of 100 and no more than mayAmount, and zero
			// passes both checks. mayAmount stays 0 until setValue has handled a quote.
			if (index == 0) {
				String operatorNum = NumberUtil.parseInt(etAmount.getText()
						.toString()) + "";
				int operateAmount = NumberUtil.parseInt(etAmount.getText()
						.toString());
				if (operateAmount%100 != 0) {
					Toast.makeText(this, "买入数量必须为100的整数倍！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (operateAmount>mayAmount) {
					Toast.makeText(this, "买入数量不能大于可买数量！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				CommandEntrust commandEntrust = new CommandEntrust(this);
				commandEntrust.setEntrustListener(this);
				String code = etSymbol.getText().toString();
				String buys_price = etPrice.getText().toString();
				// The symbol and price go out as typed. entrustSuccess or entrustFail reports the
				// result.
				commandEntrust.doEntrust("cmd_wt_buy", code, operatorNum,
						buys_price, userInfo.getUserId());
			} else if (index == 1) {
				// Sell: the holding is looked up by the typed symbol text, so that text must equal
				// a key of stockholdMap. With no holding found, the order is refused.
				if(NumberUtil.parseFloat(etAmount.getText().toString())%100!=0){
					Toast.makeText(this, "卖出数量必须为100的整数倍！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				String operatorNum = NumberUtil.parseInt(etAmount.getText()
						.toString()) + "";
				StockHold stockHold = stockholdMap.get(etSymbol.getText().toString());
				if (stockHold!=null) {
					int operateAmount = NumberUtil.parseInt(etAmount.getText()
 							.toString());
					if (operateAmount>stockHold.getAvailableBalance()) {
						Toast.makeText(this, "卖出数量不能大于可卖数量！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					CommandEntrust commandEntrust = new CommandEntrust(this);
					commandEntrust.setEntrustListener(this);
					String code = etSymbol.getText().toString();
					String buys_price = etPrice.getText().toString();
					commandEntrust.doEntrust("cmd_wt_sell", code, operatorNum,
							buys_price, userInfo.getUserId());
				} else {
					Toast.makeText(this, "可卖数量为0！",
							Toast.LENGTH_SHORT).show();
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
	 * Called back by commandReqTurnover. It only hands the list to mHandler, so the adapter
	 * changes in updateUI.
	 */
	public void reqTurnoverSuccess(List<TurnoverInfo> turnoverInfoList) {
		Message msg = mHandler.obtainMessage();
		msg.what = REQ_TURNOVER_SUCCESS;
		msg.obj = turnoverInfoList;
		mHandler.sendMessage(msg);
	}

	public void reqTurnoverFail() {
		mHandler.sendEmptyMessage(REQ_TURNOVER_FAIL);
	}

	public void revokeSuccess() {
		mHandler.sendEmptyMessage(REVOKE_SUCCESS);
	}

	public void revokeFail() {
		mHandler.sendEmptyMessage(REVOKE_FAIL);
	}

	/**
	 * Only entrust-record mode reacts to taps: it asks for confirmation and then revokes the
	 * tapped order. position − 1 skips the refresh header row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ("cmd_select_entrust_record".equals(type)) {
			final TurnoverInfo item = (TurnoverInfo) tradeListAdapter
					.getItem(position - 1);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("警告");
			builder.setMessage("确定要撤单吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CommandRevokeTrade commandRevokeTrade = new CommandRevokeTrade(
							TradeListActivity.this);
					commandRevokeTrade.setRevokeListener(TradeListActivity.this);
					// The result comes back through revokeSuccess or revokeFail, which only show a
					// toast. The list keeps the revoked row until the next refresh.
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
			// Not cancelable, so the dialog closes only through its two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Starts the same request as onCreate for the current type, using fresh command objects.
	 * updateUI ends the refresh indicator when it handles the reply or the failure.
	 */
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		commandReqTurnover = new CommandReqTurnover(this);
		commandReqTurnover.setReqTurnoverListener(this);
		if ("cmd_select_entrust_record".equals(type)) {
			commandReqTurnover.reqEntrustRecord(userId, page);
		} else if ("cmd_select_hold".equals(type)) {
			commandReqHold = new CommandReqHold(this);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl()
					+ "stockblance.php" + "?userId=" + userId);
		} else {
			commandReqTurnover.reqTurnover(startDate, endDate, userId, page);
		}
	}

	/**
	 * Posts the list for the adapter and keeps the map for sell limits and suggestion lookups. The
	 * command is stopped after one reply, so holdings reload only on refresh or in a new screen.
	 */
	public void reqHoldSuccess(Map<String, StockHold> stockholdMap,
			List<StockHold> stockholdList) {
		Message msg = mHandler.obtainMessage();
		msg.what = REQ_HOLD_SUCCESS;
		msg.obj = stockholdList;
		mHandler.sendMessage(msg);
		this.stockholdMap = stockholdMap;

		commandReqHold.stopCommand();
	}

	public void reqHoldFail() {
		mHandler.sendEmptyMessage(REQ_HOLD_FAIL);
	}

	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> models) {
		// Only forwards the quotes; FRESH_QUOTE in updateUI writes them into the holding rows.
		mHandler.sendMessage(mHandler.obtainMessage(FRESH_QUOTE, models));
	}

	/**
	 * Batch quote errors are ignored, so rows keep their last price.
	 */
	public void receiveBatchQuoteError() {
	}

	/**
	 * On every scroll callback, collects up to 10 visible holdings and hands them to the shared
	 * batch quote command.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (tradeListAdapter == null) {
			return;
		}
		if (tradeListAdapter.getCount() == 0) {
			return;
		}
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		List<MyStockCodeModel> reqCode = new ArrayList<MyStockCodeModel>();
		// List positions count the refresh header row, so row i shows adapter item i - 1.
		for (int i = Math.max(firstVisibleItem, 1); (i <= visibleLastIndex)
				&& ((i - firstVisibleItem) < 10); i++) {
			StockHold stockHold = (StockHold) tradeListAdapter.getItem(i - 1);
			if (stockHold != null) {
				MyStockCodeModel code = new MyStockCodeModel();
				code.setSymbolCode(stockHold.getSymbolCode());
				// Exchange code: 1 for sh in any letter case, 0 for anything else.
				if (stockHold.getExchange().equalsIgnoreCase("sh")) {
					code.setExchange(1);
				} else {
					code.setExchange(0);
				}
				reqCode.add(code);
			}
		}
		// At the end of a list longer than 10 positions, the visible set is replaced by the last 9
		// positions. For example, with 15 holdings (17 positions with the refresh header and
		// footer) and the footer visible last, items 7..14 are requested.
		if ((totalItemCount == (visibleLastIndex + 1)) && totalItemCount > 10) {
			visibleLastIndex--;
			reqCode = new ArrayList<MyStockCodeModel>();
			for (int i = totalItemCount - 9; i < totalItemCount; i++) {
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
		// Runs even when reqCode is empty, for example when only the header row is visible: the
		// loop then starts at 1 with visibleLastIndex 0.
		commandReqBatchQuote.startCommand(reqCode);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Clears commandReqQuote after stopping it, so the next suggestion click has nothing left to
	 * stop.
	 */
	@Override
	public void updateQuote(QuoteModel quote) {
		commandReqQuote.stopCommand();
		commandReqQuote = null;
		Message msg = mHandler.obtainMessage();
		msg.obj = quote;
		msg.what = REQ_QUOTE_SUCCESS;
		mHandler.sendMessage(msg);
	}

	private void setValue(QuoteModel quote) {
		// Setting the symbol text fires the TextWatcher, which shows the suggestion list and
		// starts a search. That is why the list is hidden again at the end of this method.
		etSymbol.setText(quote.getSymbolCode());
		tvName.setText(quote.getSymbolName());
		String price = String.format("%1.2f", quote.getNewprice() / 1000f);
		etPrice.setText(price);
		// 用户可用金额; the sell form (index 1) can sell the holding's available quantity
		StockHold stockHold = stockholdMap.get(quote.getSymbolCode());
		// Buy example: a balance of 10000 at price 12.34 gives 810.37, cast to 810 and rounded
		// down to 800. The balance is whatever userInfo holds at that moment, so a quote that
		// arrives before balanceSuccess uses the balance from the intent.
		mayAmount = index == 1 ? (stockHold == null ? 0 : (int) stockHold.getAvailableBalance()) : (int) (userInfo.getAvailableBalance() / NumberUtil.parseFloat(price)) / 100 * 100;
		etAmount.setText(mayAmount + "");
		tvMaxBuy.setText(mayAmount + "");

		// The close price is first rounded to two decimals, then bounds 10% above and below it are
		// shown: 10.00 gives 11.00 and 9.00.
		String closeprice = String.format("%1.2f", quote.getCloseprice() / 1000f);
		float closePrice = NumberUtil.parseFloat(closeprice);
		tvMax.setText(String.format("%1.2f", closePrice *1.1f));
		tvMin.setText(String.format("%1.2f", closePrice *0.9f));
		// Five ask levels and five bid levels follow. Prices are divided by 1000 and volumes are
		// shown as received.
		tvSell01.setText(String.format("%1.2f", quote.getPsell1() / 1000f));
		tvSell02.setText(String.format("%1.2f", quote.getPsell2() / 1000f));
		tvSell03.setText(String.format("%1.2f", quote.getPsell3() / 1000f));
		tvSell04.setText(String.format("%1.2f", quote.getPsell4() / 1000f));
		tvSell05.setText(String.format("%1.2f", quote.getPsell5() / 1000f));

		tvSell01Amount.setText(quote.getVsell1() + "");
		tvSell02Amount.setText(quote.getVsell2() + "");
		tvSell03Amount.setText(quote.getVsell3() + "");
		tvSell04Amount.setText(quote.getVsell4() + "");
		tvSell05Amount.setText(quote.getVsell5() + "");

		tvBuy01.setText(String.format("%1.2f", quote.getPbuy1() / 1000f));
		tvBuy02.setText(String.format("%1.2f", quote.getPbuy2() / 1000f));
		tvBuy03.setText(String.format("%1.2f", quote.getPbuy3() / 1000f));
		tvBuy04.setText(String.format("%1.2f", quote.getPbuy4() / 1000f));
		tvBuy05.setText(String.format("%1.2f", quote.getPbuy5() / 1000f));

		tvBuy01Amount.setText(quote.getVbuy1() + "");
		tvBuy02Amount.setText(quote.getVbuy2() + "");
		tvBuy03Amount.setText(quote.getVbuy3() + "");
		tvBuy04Amount.setText(quote.getVbuy4() + "");
		tvBuy05Amount.setText(quote.getVbuy5() + "");
		// Must come last, to undo the list shown by the TextWatcher that the setText above
		// triggered.
		listView.setVisibility(View.GONE);
	}

	/**
	 * Latest search results, written only by SEARCH_FINISH. The suggestion click indexes this list
	 * by position, which matches the adapter because both receive the same list.
	 */
	private List<StockCodeModel> codes;

	/**
	 * Suggestion rows for the symbol search. setCodes must run before the adapter is attached,
	 * because getCount reads the list directly.
	 */
	private class CodesAdapter extends BaseAdapter {
		private Context context;
		private List<StockCodeModel> codes;
		private LayoutInflater inflater;

		public CodesAdapter(Context context) {
			this.context = context;
		}

		public void setCodes(List<StockCodeModel> codes) {
			this.codes = codes;
		}

		public int getCount() {
			return codes.size();
		}

		public Object getItem(int position) {
			return codes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse their Holder tag, so findViewById runs only when a row view is
			// first inflated.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.entrust_code_list_item, null);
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

	private CodesAdapter codesAdapter;

	/**
	 * Only updates userInfo; nothing is redrawn, and mayAmount changes only on the next setValue.
	 */
	public void balanceSuccess(float availableBalance, float frozenBalance) {
		userInfo.setAvailableBalance(availableBalance);
		userInfo.setFrozenBalance(frozenBalance);
	}

	@Override
	public void entrustSuccess(float availableBalance) {
		// Stores the balance returned after the order, then posts the success toast. mayAmount
		// keeps its old value until another quote reaches setValue.
		userInfo.setAvailableBalance(availableBalance);
		mHandler.sendEmptyMessage(ENTRUST_SUCCESS);
	}

	@Override
	public void entrustFail() {
		mHandler.sendEmptyMessage(ENTRUST_FAIL);
	}
}
