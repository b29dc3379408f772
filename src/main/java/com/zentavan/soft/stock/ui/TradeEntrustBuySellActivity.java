/*
 * Lets the user place a buy or a sell order for one stock, chosen by the ENTRUST_TYPE intent
 * extra. On start it asks for the cash balance (buy) or the holdings (sell), and typing in the
 * code field runs a prefix search on a background thread whose result fills a drop-down list.
 * Picking a row, or a single match for the passed-in symbol, requests one quote, and setValue
 * fills code, name, price and the quantity that may be traded. Background callbacks only store
 * data and post a message code, and updateUI acts on that code. Submit checks the quantity, sends
 * the order through CommandEntrust and, on success, opens the day's order list.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.stock.sdk.listener.ReceiveQuoteListener;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.command.CommandEntrust;
import com.zentavan.soft.stock.command.CommandReqHold;
import com.zentavan.soft.stock.command.CommandReqQuote;
import com.zentavan.soft.stock.command.CommandReqUserBalance;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.StockCodeModel;
import com.zentavan.soft.stock.trade.model.StockHold;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.util.Loger;
import com.zentavan.soft.stock.util.NumberUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <dl> 
 * <dt>TradeEntrustBuySellActivity.java</dt>
 * <dd>
 *     Description:委托买入卖出界面
 * </dd>
 * </dl>
 *
 */
public class TradeEntrustBuySellActivity extends BaseActivity implements AdapterView.OnItemClickListener, ReceiveQuoteListener, CommandReqUserBalance.BalanceListener, View.OnClickListener, CommandEntrust.EntrustListener, CommandReqHold.ReqHoldListener{
	@ViewInject(R.id.lv_symbol) private ListView listView;							//代码列表
	
	@ViewInject(R.id.tv_buyPrice)private TextView tv_buyPrice;						//价格字段说明
	@ViewInject(R.id.tv_mayAmount)private TextView tv_mayAmount;					//可买，可卖字段说明
	@ViewInject(R.id.tv_operateAmount)private TextView tv_operateAmount;			//数量字段说明
	
	@ViewInject(R.id.et_symbolCode) private EditText et_symbolCode;					//股票代码
	@ViewInject(R.id.et_symbolName) private EditText et_symbolName;					//股票名称
	@ViewInject(R.id.et_buyPrice) private EditText et_buyPrice;						//买入价格
	@ViewInject(R.id.et_mayAmount) private EditText et_mayAmount;					//可买数量
	@ViewInject(R.id.et_operateAmount) private EditText et_operateAmount;			//委托数量
	@ViewInject(R.id.btnSubmit)	private Button btnSubmit;							//提交按钮
	
	@ViewInject(R.id.tv_title) private TextView tvTitle;							//标题
	@ViewInject(R.id.btn_title_back) private Button btnBack;						//返回按钮
	
	/**
	 * Codes carried in Message.what from background work to updateUI; each must stay distinct from
	 * the others.
	 */
	private final int SEARCH_FINISH = 0;			//返回搜索结果
	
	private static final int REQ_QUOTE_SUCCESS 	= 1;//请求行情成功返回成功错误标识
	private static final int ENTRUST_SUCCESS 	= 2;		
	private static final int ENTRUST_FAIL 		= 3;
	private static final int REQ_HOLD_SUCCESS 	= 4;	//持仓返回（成功或失败）
	
	private CommandReqQuote commandReqQuote;
	private CodesAdapter codesAdapter;
	private List<StockCodeModel> codes;
	
	
	private String ENTRUST_TYPE;	//委托买入或卖出
	private UserInfo userInfo;
	private CommandEntrust commandEntrust;
	/**
	 * Holdings keyed by stock code; null until the holdings reply or failure arrives, and setValue
	 * and entrustLogic both treat null as not yet known.
	 */
	private volatile Map<String, StockHold> stockholdMap;
	private QuoteModel holdQuote;		//持仓返回前到达的行情，持仓返回后再显示
	private CommandReqUserBalance commandReqUserBalance;
	private CommandReqHold commandReqHold;
	
	private String symbol;				//传进来的股票代码或简拼
	private List<String> myCodes;		//自选股集合
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandReqQuote = new CommandReqQuote(this);
		Intent intent = getIntent();
		userInfo = intent.getParcelableExtra("userInfo");
		ENTRUST_TYPE = intent.getStringExtra("ENTRUST_TYPE");
		symbol = intent.getStringExtra("symbol");
		Loger.logv("symbol......" + symbol);
		initUILogic();
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		btnSubmit.setOnClickListener(this);
		
		codesAdapter = new CodesAdapter(this);
		
		//查询自选股代码
		myCodes = new ArrayList<String>();
		// Watch-list keys are the code followed by the exchange, each added once even if the table
		// holds duplicate rows.
		List<MyStockCodeModel> myCodeModels = new Select().from(MyStockCodeModel.class).execute();
		for (MyStockCodeModel code : myCodeModels) {
			if (!myCodes.contains(code.getSymbolCode() + code.getExchange())) {
				myCodes.add(code.getSymbolCode() + code.getExchange());
			}
		}
		
		//初始化搜索
		if (symbol != null) {
			et_symbolCode.setText(symbol);
			// Searches the passed-in symbol off the UI thread; a quote is requested only when
			// exactly one distinct name matches, so an ambiguous symbol just stays in the code
			// field.
			new Thread(){
				public void run(){
					// Matches codes or spellings starting with the text, skips symbolType 18 and
					// 30, and takes at most 30 rows. Only the first row for each symbol name is
					// kept, so two rows with one name count as one match.
					List<StockCodeModel> selectRet = new Select().from(StockCodeModel.class).where("(symbolCode like ? or symbolSpell like ?) and symbolType!=18 and symbolType!=30", symbol + "%", symbol + "%").limit(30).execute();
					List<StockCodeModel> codes = new ArrayList<StockCodeModel>(30);
					HashMap<String, String> symbolMap = new HashMap<String, String>();
					for(StockCodeModel stockCodeModel: selectRet)
					{
						String symbolName = stockCodeModel.getSymbolName();
						if(!symbolMap.containsKey(symbolName))
						{
							symbolMap.put(symbolName, symbolName);
							codes.add(stockCodeModel);
						}
					}
					if (codes != null && codes.size() == 1) {
						Loger.logv("codes;;;;;" + codes.toString() + "symbol;;;;;" + symbol);
						commandReqQuote.startCommand(codes.get(0));
					}
				}
			}.start();
		}
		
		//代码搜索框输入监听
		et_symbolCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				final String code = et_symbolCode.getText().toString();
				// Empty text hides the list, but the search still runs; with an empty prefix the
				// pattern is just "%", which matches any row up to the 30-row limit.
				if(code.length()==0)
				{
					listView.setVisibility(View.GONE);
				}
				else
				{
					listView.setVisibility(View.VISIBLE);
				}
				// Each keystroke starts its own query thread, and each thread posts its own result
				// as SEARCH_FINISH.
				new Thread(){
					public void run(){
						List<StockCodeModel> selectRet = new Select().from(StockCodeModel.class).where("(symbolCode like ? or symbolSpell like ?) and symbolType!=18 and symbolType!=30", code + "%", code + "%").limit(30).execute();
						// this search's own list: SEARCH_FINISH takes it from msg.obj on the UI thread
						List<StockCodeModel> codes = new ArrayList<StockCodeModel>(30);
						HashMap<String, String> symbolMap = new HashMap<String, String>();
						for(StockCodeModel stockCodeModel: selectRet)
						{
							String symbolName = stockCodeModel.getSymbolName();
							if(!symbolMap.containsKey(symbolName))
							{
								symbolMap.put(symbolName, symbolName);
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.trade_entrust_buy_sell;
	}
	
	/**
	 * <dl>
	 * <dt>Description: 初始化界面</dt>
	 *</dl>
	 */
	private void initUILogic()
	{
		// Buy fetches the cash balance that the buyable amount is computed from, and sell fetches
		// the holdings that the sellable amount comes from. Only one of the two commands is
		// created, and the labels and hints switch to match.
		if(ENTRUST_TYPE.equals("cmd_wt_buy"))
		{
			commandReqUserBalance = new CommandReqUserBalance(this);
			commandReqUserBalance.setBalanceListener(this);
			commandReqUserBalance.startCommand(AppConfig.getTradeBaseUrl() + "user_fundAccount.php" + "?userId=" + userInfo.getUserId());
			tvTitle.setText("委托买入");
			tv_buyPrice.setText("买入价格");
			et_buyPrice.setHint("买入价格");
			tv_mayAmount.setText("可买数量");
			et_mayAmount.setHint("可买数量");
			tv_operateAmount.setText("买入数量");
			et_operateAmount.setHint("买入数量");
		}
		else if(ENTRUST_TYPE.equals("cmd_wt_sell"))
		{
			commandReqHold = new CommandReqHold(this);
			commandReqHold.setReqHoldListener(this);
			commandReqHold.startCommand(AppConfig.getTradeBaseUrl() + "stockblance.php" + "?userId=" + userInfo.getUserId());
			tvTitle.setText("委托卖出");
			tv_buyPrice.setText("卖出价格");
			et_buyPrice.setHint("卖出价格");
			tv_mayAmount.setText("可卖数量");
			et_mayAmount.setHint("可卖数量");
			tv_operateAmount.setText("卖出数量");
			et_operateAmount.setHint("卖出数量");
		}
	}
	
	/**
	 * <dl>
	 * <dt>Description:委托买卖 </dt>
	 *</dl>
	 */
	private void entrustLogic()
	{
		// The quantity sent is the field parsed to an int and turned back into text, not the raw
		// input. Each check below returns early with a toast, and then no order is sent.
		String operatorNum = NumberUtil.parseInt(et_operateAmount.getText().toString()) + "";
		if(ENTRUST_TYPE.equals("cmd_wt_buy"))
		{
			int operateAmount = NumberUtil.parseInt(et_operateAmount.getText().toString());
			int mayAmount = NumberUtil.parseInt(et_mayAmount.getText().toString());
			// Buy rules: the quantity must be a whole multiple of 100 and no more than the buyable
			// amount shown. For example, 250 fails the first rule, and 300 against a buyable 200
			// fails the second.
			if(operateAmount %100 != 0)
			{
				Toast.makeText(this, "买入数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(operateAmount > mayAmount) 
			{
				Toast.makeText(this, "买入数量不能大于可买数量！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else if(ENTRUST_TYPE.equals("cmd_wt_sell"))
		{
			// Sell tests the multiple of 100 on the float value, so 150.5 fails. It then compares
			// the int quantity with the available balance of the held position.
			float sellAmount = NumberUtil.parseFloat(et_operateAmount.getText().toString());
			if(sellAmount % 100 != 0) 
			{
				Toast.makeText(this, "卖出数量必须为100的整数倍！", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// before the holdings reply no position is known
			StockHold stockHold = stockholdMap == null ? null : stockholdMap.get(et_symbolCode.getText().toString());
			// The lookup uses the code field's text, so it finds a position only when that text
			// equals a map key exactly.
			if(stockHold == null) 
			{
				Toast.makeText(this, "可卖数量为0！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			int operatorAmount = NumberUtil.parseInt(operatorNum);
			if( operatorAmount > stockHold.getAvailableBalance())
			{
				Toast.makeText(this, "卖出数量不能大于可卖数量！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		commandEntrust = new CommandEntrust(this);
		commandEntrust.setEntrustListener(this);
		String code = et_symbolCode.getText().toString();
		String buys_price = et_buyPrice.getText().toString();
		// The result comes back through entrustSuccess or entrustFail, which post ENTRUST_SUCCESS
		// or ENTRUST_FAIL.
		commandEntrust.doEntrust(ENTRUST_TYPE, code, operatorNum,buys_price, userInfo.getUserId());
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case REQ_QUOTE_SUCCESS:
			QuoteModel quote = (QuoteModel) msg.obj;
			setValue(quote);
			break;
		case SEARCH_FINISH:
			// The delivered list is kept in the field that onItemClick indexes, so a clicked
			// position maps to the rows shown.
			codes = (List<StockCodeModel>) msg.obj;
			codesAdapter.setCodes(codes);
			listView.setAdapter(codesAdapter);
			listView.setOnItemClickListener(this);
			break;
		case ENTRUST_SUCCESS:
			Toast.makeText(this, "委托成功", Toast.LENGTH_SHORT).show();
			// On success the order list screen opens with the day's-orders title, the user and
			// type cmd_select_entrust_record, and this screen is finished.
			Intent intent = new Intent();
			intent.setClass(this, TradeListActivity.class);
			intent.putExtra("title", "当日委托");
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("type", "cmd_select_entrust_record");
			finish();
			startActivity(intent);
			break;
		case ENTRUST_FAIL:
			Toast.makeText(this, "委托失败", Toast.LENGTH_SHORT).show();
			break;
		case REQ_HOLD_SUCCESS:
			// A quote parked while holdings were unknown is shown now, then cleared so it is
			// replayed only once.
			if(holdQuote != null)
			{
				setValue(holdQuote);
				holdQuote = null;
			}
			break;
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt>Description:设置输入框中的值</dt>
	 * <dd>@param quote 行情回推返回对象</dd>
	 *</dl>
	 */
	@SuppressLint("DefaultLocale") 
	private void setValue(QuoteModel quote) {
		et_symbolCode.setText(quote.getSymbolCode());
		et_symbolName.setText(quote.getSymbolName());
		// The quote price is in thousandths, so 12340 becomes "12.34". This text, not the raw
		// value, feeds the buyable amount below.
		String buyPrice = String.format("%1.2f", quote.getNewprice() / 1000.0F);
		et_buyPrice.setText(buyPrice + "");
		//可买数量 userInfo.getAvailableBalance() / buyPrice
		if(ENTRUST_TYPE.equals("cmd_wt_buy"))
		{
			// The buyable amount is the balance over the price, truncated and rounded down to
			// whole hundreds: 10000 / 12.34 = 810.37, cast to 810, then 810 / 100 * 100 = 800. The
			// balance is whatever userInfo holds, so a quote that arrives before balanceSuccess
			// uses the value from the intent.
			int mayAmount = (int) (userInfo.getAvailableBalance() / NumberUtil.parseFloat(buyPrice)) / 100 * 100;
			et_mayAmount.setText(String.valueOf(mayAmount));
		}
		else if(ENTRUST_TYPE.equals("cmd_wt_sell"))
		{
			Loger.logv("quote.,.,.,.,.,." + quote.getSymbolCode());
			// the holdings reply has not come yet: REQ_HOLD_SUCCESS shows this quote again then
			if(stockholdMap == null)
			{
				holdQuote = quote;
				return;
			}
			StockHold stockHold = stockholdMap.get(quote.getSymbolCode());
			if(stockHold != null)
			{
				et_mayAmount.setText(stockHold.getAvailableBalance()+"");
			}
			else {
				et_mayAmount.setText("0.0");
			}
		}
		// Hides the search list once a quote has filled the fields.
		listView.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)*/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		listView.setVisibility(View.GONE);
		// a pick ends the last request, whose quote may not have come yet, and needs a new one
		commandReqQuote.stopCommand();
		commandReqQuote = new CommandReqQuote(this);
		commandReqQuote.startCommand(codes.get(position));
	}

	@Override
	public void updateQuote(QuoteModel quote) {
		// Stops after the first quote, so each request fills the form once; the views are then set
		// in updateUI through REQ_QUOTE_SUCCESS.
		commandReqQuote.stopCommand();
		Message msg = mHandler.obtainMessage();
		msg.obj = quote;
		msg.what = REQ_QUOTE_SUCCESS;
		mHandler.sendMessage(msg);
	}

	@Override
	public void balanceSuccess(float availableBalance, float frozenBalance) {
		// Stored in userInfo, which setValue reads for the buyable amount of the next quote.
		userInfo.setAvailableBalance(availableBalance);
		userInfo.setFrozenBalance(frozenBalance);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btnSubmit:
			entrustLogic();
			break;
		}
	}

	/**
	 * <dl> 
	 * <dt>CodesAdapter.java</dt> 
	 * <dd>Description:搜索股票列表适配器 </dd> 
	 * </dl>
	 */
	private class CodesAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * Rows come from the list given to setCodes. getCount and getView need it set before the
		 * adapter is attached, which is the order updateUI follows.
		 */
		private List<StockCodeModel> codes;
		private LayoutInflater inflater;
		
		public CodesAdapter(Context context)
		{
			this.context = context;
		}
		
		public void setCodes(List<StockCodeModel> codes)
		{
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
			// A recycled row reuses the Holder kept in its tag, and a new row is inflated with its
			// three text views found once.
			Holder holder = new Holder();
			if(convertView == null){
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.entrust_code_list_item, null);
				holder = new Holder();
				holder.tv_symbolCode = (TextView) convertView.findViewById(R.id.tv_symbolCode);
				holder.tv_symbolName = (TextView) convertView.findViewById(R.id.tv_symbolName);
				holder.tv_symbolSpell = (TextView) convertView.findViewById(R.id.tv_symbolSpell);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.tv_symbolCode.setText(codes.get(position).getSymbolCode());
			holder.tv_symbolName.setText(codes.get(position).getSymbolName());
			holder.tv_symbolSpell.setText(codes.get(position).getSymbolSpell());
			return convertView;
		}
		
		/**
		 * <dl> 
		 * <dt>Holder.java</dt> 
		 * <dd>Description:ViewHolder </dd> 
		 * </dl>
		 */
		private class Holder{
			public TextView tv_symbolCode;		//代码textview
			public TextView tv_symbolName;		//名称textview
			public TextView tv_symbolSpell;		//简拼textview
		}
	}

	@Override
	public void entrustSuccess(float availableBalance) {
		// The balance passed in is not used here; only the message code is posted.
		mHandler.sendEmptyMessage(ENTRUST_SUCCESS);
	}

	@Override
	public void entrustFail() {
		mHandler.sendEmptyMessage(ENTRUST_FAIL);
	}

	@Override
	public void reqHoldSuccess(Map<String, StockHold> stockholdMap,
			List<StockHold> stockholdList) {
		// The map is stored before REQ_HOLD_SUCCESS is posted, so updateUI and later quotes find
		// it set.
		this.stockholdMap = stockholdMap;
		Loger.logv("stockholdMap;;;;;;;;" + stockholdMap.toString());
		mHandler.sendEmptyMessage(REQ_HOLD_SUCCESS);
	}

	@Override
	public void reqHoldFail() {
		// no holdings known: a quote waiting for them shows none to sell
		stockholdMap = new HashMap<String, StockHold>();
		mHandler.sendEmptyMessage(REQ_HOLD_SUCCESS);
	}
}
