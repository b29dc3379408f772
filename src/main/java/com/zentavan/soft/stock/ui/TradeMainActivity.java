/*
 * Shows the simulated-trading menu and the user's balances. onCreate fills the list with six fixed
 * function names and reads userInfo from the launching intent. onResume re-requests the available
 * and frozen balances for that user. The balance callback routes its values through mHandler to
 * updateUI. Tapping a row opens either the buy/sell entrust screen or one of four query lists,
 * each given the same userInfo.
 */
package com.zentavan.soft.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandReqUserBalance;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.Date;

public class TradeMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,CommandReqUserBalance.BalanceListener{
	private FunctionAdapter functionAdapter;
	private UserInfo userInfo;
	/**
	 * Row order here fixes the positions onItemClick switches on: buy entrust 0, sell entrust 1,
	 * today's entrusts 2, today's trades 3, holdings 4, history 5. Reordering this array without
	 * changing onItemClick opens the wrong screen.
	 */
	private final String[] functionNames={"买入委托","卖出委托","当日委托","当日成交","持仓查询","历史成交"};
	/**
	 * The injected views are dereferenced right after super.onCreate, so their binding must be
	 * complete by then.
	 */
	@ViewInject(R.id.lv_function)
	private ListView lvFunction;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tvBalance)
	private TextView tvBalance;//可用余额
	@ViewInject(R.id.tvFrozen)
	private TextView tvFrozen;//冻结资金
	private CommandReqUserBalance commandReqUserBalance;//可用与冻结
	/**
	 * Message code that balanceSuccess puts in msg.what and updateUI matches on.
	 */
	private final int BALANCE_SUCCESS=1;//可用与冻结
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userInfo comes from the launching intent and is required, since onResume and every menu
		// click read its user id.
		userInfo=getIntent().getParcelableExtra("userInfo");
		functionAdapter=new FunctionAdapter(this);
		functionAdapter.setData(functionNames);
		lvFunction.setAdapter(functionAdapter);
		lvFunction.setOnItemClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		tvTitle.setText("仿真交易");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new command is built on every resume, so the balances are fetched again each time the
		// screen comes back to the foreground, for example after a buy or sell screen closes.
		commandReqUserBalance=new CommandReqUserBalance(this);
		commandReqUserBalance.setBalanceListener(this);
		commandReqUserBalance.startCommand(AppConfig.getTradeBaseUrl()+"user_fundAccount.php"
				+"?userId="+userInfo.getUserId());
	}

	@Override
	public void updateUI(Message msg) {
		switch(msg.what){
			case BALANCE_SUCCESS:
				UserInfo ui=(UserInfo) msg.obj;
				// Values are shown as raw float text through string concatenation, with no
				// formatting.
				tvBalance.setText(ui.getAvailableBalance()+"");
				tvFrozen.setText(ui.getFrozenBalance()+"");
				break;
		}
	}

	@Override
	public int getLayoutId() {
        return R.layout.trade_main;  
	}

	/**
	 * Adapter over a plain string array; data starts null, so setData must be called before the
	 * list asks for getCount.
	 */
	private class FunctionAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context context;
		String[] data;
		public FunctionAdapter(Context context) {
			super();
			this.context=context;
		}
		public void setData(String[] data){
			this.data=data;
		}
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick relies on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvFunctionName;
			// A freshly inflated row stores its TextView as the tag, so a recycled row skips
			// findViewById.
			if(convertView==null){
				inflater=LayoutInflater.from(context);
				convertView=inflater.inflate(R.layout.trade_main_list_item, null);
				tvFunctionName=(TextView) convertView.findViewById(R.id.tv_functionName);
				convertView.setTag(tvFunctionName);
			}else{
				tvFunctionName=(TextView) convertView.getTag();
			}
			tvFunctionName.setText(data[position]);
			return convertView;
		}
		
	}

	@Override
	public void balanceSuccess(final float availableBalance,final float frozenBalance) {
		// A new UserInfo only carries both balances through the handler; the userInfo field read
		// from the intent is left unchanged.
		Message msg = mHandler.obtainMessage();
		UserInfo ui=new UserInfo();
		ui.setAvailableBalance(availableBalance);
		ui.setFrozenBalance(frozenBalance);
		msg.what=BALANCE_SUCCESS;
		msg.obj=ui;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_title_back:
				this.finish();
				break;
		}
	}

	/**
	 * Each branch passes userInfo on. Buy and sell share one activity and differ only by
	 * ENTRUST_TYPE. The four queries share TradeListActivity and differ in title, type, index and
	 * date range.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long arg3) {
		switch(position){
			case 0:
				Intent intent1=new Intent();
				intent1.setClass(TradeMainActivity.this, TradeEntrustBuySellActivity.class);
				intent1.putExtra("userInfo", userInfo);
				intent1.putExtra("ENTRUST_TYPE", "cmd_wt_buy");
				startActivity(intent1);
				break;
			case 1:
				Intent intent2=new Intent();
				intent2.setClass(TradeMainActivity.this, TradeEntrustBuySellActivity.class);
				intent2.putExtra("userInfo", userInfo);
				intent2.putExtra("ENTRUST_TYPE", "cmd_wt_sell");
				startActivity(intent2);
				break;
			case 2:
				Intent intent3=new Intent();
				intent3.setClass(TradeMainActivity.this, TradeListActivity.class);
				intent3.putExtra("title", "当日委托");
				intent3.putExtra("userInfo", userInfo);
				intent3.putExtra("userId", userInfo.getUserId());
				intent3.putExtra("type", "cmd_select_entrust_record");
				intent3.putExtra("index", 3);
				startActivity(intent3);
				break;
			case 3:
				Intent intent4=new Intent();
				intent4.setClass(TradeMainActivity.this, TradeListActivity.class);
				intent4.putExtra("title", "当日成交");
				// Today's trades use the same date string for startDate and endDate, so the range
				// covers just the current day.
				Date date=new Date();
				intent4.putExtra("userInfo", userInfo);
				intent4.putExtra("startDate", DateUtil.date2StrModel(date, "yyyy-MM-dd"));
				intent4.putExtra("endDate", DateUtil.date2StrModel(date, "yyyy-MM-dd"));
				intent4.putExtra("userId", userInfo.getUserId());
				intent4.putExtra("index", 4);
				startActivity(intent4);
				break;
			case 4:
				Intent intent5=new Intent();
				intent5.setClass(TradeMainActivity.this, TradeListActivity.class);
				intent5.putExtra("title", "持仓查询");
				intent5.putExtra("userInfo", userInfo);
				intent5.putExtra("userId", userInfo.getUserId());
				intent5.putExtra("type", "cmd_select_hold");
				intent5.putExtra("index", 2);
				startActivity(intent5);
				break;
			case 5:
				Intent intent6=new Intent();
				intent6.setClass(TradeMainActivity.this, TradeListActivity.class);
				intent6.putExtra("title", "历史成交");
				Date to=new Date();
				intent6.putExtra("userInfo", userInfo);
				intent6.putExtra("endDate", DateUtil.date2StrModel(to, "yyyy-MM-dd"));
				// History runs from the day DateUtil.getBeforeDay gives for 30 up to today, both
				// as yyyy-MM-dd strings, and reuses index 4 like today's trades.
				intent6.putExtra("startDate", DateUtil.getBeforeDay(30, "yyyy-MM-dd"));
				intent6.putExtra("userId", userInfo.getUserId());
				intent6.putExtra("index", 4);
				startActivity(intent6);
				break;
		}
	}
}
