/*
 * Binds holdings rows to a view that shows the symbol, earning ratio, first and end dates, the day
 * count between them, the trade count and the position size, with four text buttons per row.
 * Market opens ChartActivity for the symbol, and trade detail opens FundTradeDetailActivity. Buy
 * and sell open TradeEntrustBuySellActivity with the shared UserInfo and an entrust type. The
 * constructor starts a trade login with the given credentials. The adapter is its own
 * TradeLoginListener, and only a successful login changes state, by writing the session id and
 * user id into that UserInfo. A buy or sell tap made before the login succeeds therefore sends a
 * UserInfo without those two fields.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandTradeLogin;
import com.zentavan.soft.stock.command.CommandTradeLogin.TradeLoginListener;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.FundTradeModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.ChartActivity;
import com.zentavan.soft.stock.ui.FundTradeDetailActivity;
import com.zentavan.soft.stock.ui.TradeEntrustBuySellActivity;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FundTradeAdapter extends BaseAdapter implements TradeLoginListener {

	private List<FundTradeModel> list;
	private LayoutInflater inflater;
	private Context context;
	private CommandTradeLogin tradeLogin;
	/**
	 * Shared by every buy and sell intent: the constructor fills in the login id and password, and
	 * tradeLoginSuccess adds the session.
	 */
	private UserInfo userInfo ;

	public FundTradeAdapter(Context context,String username,String password) {
		this.context=context;
		userInfo = new UserInfo();
		userInfo.setLoginUserId(username);
		userInfo.setLogingPwd(password);
		
		// The login form holds userid, password and act=1, and goes to loginCheck.htm under the
		// trade base URL.
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("userid", username));

		requestParams.add(new BasicNameValuePair("password", password));
		requestParams.add(new BasicNameValuePair("act", "1"));
		
		tradeLogin = new CommandTradeLogin(context);
		// The listener is registered before the command starts, so the login result callbacks land
		// in this adapter.
		tradeLogin.setTradeLoginListener(this);
		
		tradeLogin.startCommand(AppConfig.getTradeBaseUrl()+ "loginCheck.htm",
				requestParams);
	}

	public void setList(List<FundTradeModel> list) {
		this.list = list;

	}

	@Override
	public int getCount() {

		// There is no null check here, so setList must be called before the list is shown.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// All rows share id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the holder for reuse when
		// the row is recycled.
		if (convertView == null) {
			inflater=LayoutInflater.from(context);

			convertView=inflater.inflate(R.layout.activity_fundtrade_item, null);
			holder =new ViewHolder();
			//按钮的 id  
			holder.symbolname=(TextView) convertView.findViewById(R.id.symbolname);
			holder.symbol=(TextView) convertView.findViewById(R.id.symbol);
			holder.earning_ratio=(TextView) convertView.findViewById(R.id.earning_ratio);
			holder.enddate=(TextView) convertView.findViewById(R.id.endtdate);
			holder.firstdate=(TextView) convertView.findViewById(R.id.firstdate);
			holder.dates=(TextView) convertView.findViewById(R.id.dates);
			holder.tradecount=(TextView) convertView.findViewById(R.id.tradecount);
			holder.fundtrade_buy=(TextView) convertView.findViewById(R.id.fundtrade_buy);
			holder.fundtrade_sale=(TextView) convertView.findViewById(R.id.fundtrade_sale);
			holder.fundtrade_market=(TextView) convertView.findViewById(R.id.fundtrade_market);
			holder.fundtrade_tradedetail=(TextView) convertView.findViewById(R.id.fundtrade_tradedetail);
			holder.stockcount=(TextView) convertView.findViewById(R.id.stockcount);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		//列表 item 中的数据 
		final FundTradeModel model=list.get(position);
		//为组建赋值
		holder.symbolname.setText(model.getSymnolName());
		// The symbol is wrapped in parentheses after the name, so ABC shows as (ABC).
		holder.symbol.setText("("+model.getSymbol()+")");
		holder.earning_ratio.setText(model.getEarning_ratio());


		//拿到第一天的日期  
		holder.firstdate.setText(model.getFirstDate());
		//拿到结束日期 
		holder.enddate.setText(model.getEndDate());
		// Appending an empty string turns the value into text; an int passed straight to setText
		// would be read as a string resource id.
		holder.stockcount.setText(model.getStockCount()+"");
		// A new DateUtil is made for each row; the day count it returns between the first and end
		// dates gets 天 appended.
		DateUtil dateUtil=new DateUtil();
		Loger.logv(model.getFirstDate()+"    "+model.getEndDate());
		//计算出天数 赋值给控 件  
		holder.dates.setText(dateUtil.getDayCount(model.getFirstDate(), model.getEndDate())+"天");
		// The same empty-string conversion keeps the trade count from being read as a resource id.
		holder.tradecount.setText(model.getTradeCount()+"");

		

		//点击行情进入 走势图界面 
		holder.fundtrade_market.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入走势图  
				Intent intent=new Intent();
				intent.setClass(context, ChartActivity.class);
				//跳转传送对象实体类 
				SymbolCode symbolCode=new SymbolCode();
				// The chart screen receives the symbol and its name as a SymbolCode extra under
				// the key code.
				symbolCode.setSymbolCode(model.getSymbol());
				symbolCode.setSymbolName(model.getSymnolName());

				Loger.logv("code     ====="+symbolCode.toString());
				intent.putExtra("code", symbolCode);
				context.startActivity(intent);
			}
		});
		//点击交易明细 进入交易明细界面
		holder.fundtrade_tradedetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, FundTradeDetailActivity.class);
				// The detail screen receives the row's account number under the key userid,
				// together with the symbol and its name.
				intent.putExtra("userid", model.getAccount_no());
				intent.putExtra("symbol", model.getSymbol());
				intent.putExtra("symbolName", model.getSymnolName());
				context.startActivity(intent);
			}
		});
		holder.fundtrade_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, TradeEntrustBuySellActivity.class);
				// The buy and sell intents differ only in ENTRUST_TYPE: cmd_wt_buy here,
				// cmd_wt_sell below.
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("ENTRUST_TYPE","cmd_wt_buy");
				intent.putExtra("symbol", model.getSymbol());
				context.startActivity(intent);
			}
		});
		holder.fundtrade_sale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, TradeEntrustBuySellActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("ENTRUST_TYPE","cmd_wt_sell");
				intent.putExtra("symbol", model.getSymbol());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView symbolname;
		private TextView symbol;
		private TextView earning_ratio;//收益率
		private TextView  enddate;//结束时间  
		private TextView firstdate;// 开始时间 
		private TextView dates;
		private TextView  tradecount;
		private TextView fundtrade_buy;//买
		private TextView fundtrade_sale;//卖
		private TextView fundtrade_market;//行情
		private TextView fundtrade_tradedetail;//交易明细
		private TextView stockcount;//持仓单位 

	}
	/**
	 * This is the only place the session id and user id are set; the login id and password from
	 * the constructor stay as they were.
	 */
	@Override
	public void tradeLoginSuccess(String sessionId, String userid) {
		userInfo.setSessionId(sessionId);
		userInfo.setUserId(userid);
	
	}
	/**
	 * Error and fail leave UserInfo holding only the credentials.
	 */
	@Override
	public void tradeLoginError() {
	}
	@Override
	public void tradeLoginFail() {
	
	}
}
