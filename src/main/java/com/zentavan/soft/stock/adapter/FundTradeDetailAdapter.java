/*
 * Binds executed trade records to rows showing date and time, price, quantity, traded amount and
 * commission. Each row also has buy and sell areas that open TradeEntrustBuySellActivity for the
 * record's symbol. Order type 1 uses buy labels and the first title image, and type 2 uses sell
 * labels and the second. The constructor starts a trade login with the given credentials. On
 * success it stores the session id and user id in the UserInfo that every buy and sell intent
 * carries; error and fail change nothing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandTradeLogin;
import com.zentavan.soft.stock.command.CommandTradeLogin.TradeLoginListener;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.model.FundTradeDetailModel;
import com.zentavan.soft.stock.trade.model.UserInfo;
import com.zentavan.soft.stock.ui.TradeEntrustBuySellActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FundTradeDetailAdapter extends BaseAdapter implements TradeLoginListener{
	private List<FundTradeDetailModel> list;
	private LayoutInflater inflater;
	private Context context;
	private CommandTradeLogin tradeLogin;
	/**
	 * Passed with each buy or sell intent; its session fields stay unset until tradeLoginSuccess
	 * runs.
	 */
	private UserInfo userInfo ;
	
	public FundTradeDetailAdapter(Context context,String username,String password) {
		this.context=context;
		userInfo = new UserInfo();
		userInfo.setLoginUserId(username);
		userInfo.setLogingPwd(password);
		
		// The login form is userid, password and act=1, posted to loginCheck.htm under the trade
		// base URL.
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("userid", username));

		requestParams.add(new BasicNameValuePair("password", password));
		requestParams.add(new BasicNameValuePair("act", "1"));
		
		tradeLogin = new CommandTradeLogin(context);
		tradeLogin.setTradeLoginListener(this);
		
		tradeLogin.startCommand(AppConfig.getTradeBaseUrl()+ "loginCheck.htm",
				requestParams);	
		
	}
	public void setData(List<FundTradeDetailModel> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list is not handled here, so setData must be called before the list is shown.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0.
		return 0;
	}
 
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // The holder is built only for a freshly inflated row and reused through the view tag
		 // afterwards.
		 if (convertView==null) {
			 inflater=LayoutInflater.from(context);
			 holder=new ViewHolder();
			 convertView =inflater.inflate(R.layout.fundtradedetail_item, null);		 
			 holder.fundtradedetail_dateandtime=(TextView) convertView.findViewById(R.id.fundtradedetail_dateandtime);
			 holder.fundtradedetail_price=(TextView) convertView.findViewById(R.id.fundtradedetail_price);
			 holder.fundtradedetail_qty=(TextView) convertView.findViewById(R.id.fundtradedetail_qty);
			 holder.fundtradedetail_capital=(TextView) convertView.findViewById(R.id.fundtradedetail_capital);
			 holder.fundtradedetail_commision=(TextView) convertView.findViewById(R.id.fundtradedetail_commision);
			 holder.fundtradedetail_buy=(LinearLayout) convertView.findViewById(R.id.fundtradedetail_buy);
			 holder.fundtradedetail_sale=(LinearLayout) convertView.findViewById(R.id.fundtradedetail_sale);
			 holder.fundtradedetail_title=(ImageView) convertView.findViewById(R.id.fundtradedetail_title);
			 convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		 final FundTradeDetailModel model=list.get(position);
		 // Date and time are joined with a single space.
		 holder.fundtradedetail_dateandtime.setText(model.getStrikeDate()+" "+model.getStrikeTime());
		 // Order type 1 is a buy, shown with the buy image and buy labels.
		 if (model.getOrderType()==1) {
			 holder.fundtradedetail_title.setImageResource(R.drawable.fundtradedetail_item01);
			holder.fundtradedetail_price.setText("买入价格："+model.getStrikePrice());
			holder.fundtradedetail_qty.setText("买入数量："+model.getStrikeQty());
		} 
		 // Order type 2 is a sell; the two checks are separate ifs, and any value can match at
		 // most one of them.
		 if (model.getOrderType()==2) {
			 holder.fundtradedetail_title.setImageResource(R.drawable.fundtradedetail_item02);
			holder.fundtradedetail_price.setText("卖出价格："+model.getStrikePrice());
			holder.fundtradedetail_qty.setText("卖出数量："+model.getStrikeQty());
		}
		 // The amount and the commission are set for every order type.
		 holder.fundtradedetail_capital.setText("成交金额："+model.getStrikeCapital());
		 holder.fundtradedetail_commision.setText("手续费："+model.getCommision());
		
		 // Listeners are set again on each bind, so a recycled row acts on its current record's
		 // symbol.
		 holder.fundtradedetail_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, TradeEntrustBuySellActivity.class);
				intent.putExtra("userInfo", userInfo);
				// The entrust type, cmd_wt_buy here and cmd_wt_sell below, is the only difference
				// between the two intents.
				intent.putExtra("ENTRUST_TYPE","cmd_wt_buy");
				intent.putExtra("symbol", model.getSymbol());
				context.startActivity(intent);
			}
		});
		 holder.fundtradedetail_sale.setOnClickListener(new OnClickListener() {
			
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
	class ViewHolder{
		TextView fundtradedetail_dateandtime;
		ImageView fundtradedetail_title;
		TextView fundtradedetail_price;
		TextView fundtradedetail_qty;
		TextView fundtradedetail_capital;
		TextView fundtradedetail_commision;
		LinearLayout fundtradedetail_buy;
		LinearLayout fundtradedetail_sale;
	}
	@Override
	public void tradeLoginSuccess(String sessionId, String userid) {
		// Fills the session into the UserInfo that later buy and sell intents carry.
		userInfo.setSessionId(sessionId);
		userInfo.setUserId(userid);
		
	}
	@Override
	public void tradeLoginError() {
		
	}
	@Override
	public void tradeLoginFail() {
		
	}
}
