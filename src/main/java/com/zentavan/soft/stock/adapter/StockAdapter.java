/*
 * Shows a list of StockGroupDetailModel entries, each row holding yield, win rate, name with code
 * and trade price, and buy date with position share. Labels are built as HTML so that <br> splits
 * a field over two lines, and every numeric field goes through getNumber or getPercent, which show
 * a zero value as "--".
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.StockGroupDetailModel;

import java.util.List;

@SuppressLint("DefaultLocale")
public class StockAdapter extends BaseAdapter {
	private Context context;
	private List<StockGroupDetailModel> items;
	public StockAdapter(Context context){
		this.context=context;
	}

	public List<StockGroupDetailModel> getItems() {
		return items;
	}
	/**
	 * getCount reads this list directly, so it must be set before the adapter is attached.
	 */
	public void setItems(List<StockGroupDetailModel> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		Holder h;
		if(convertView==null){
			h=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.ygh_stock_item, null);
			h.yield=(TextView)convertView.findViewById(R.id.tv_yield);
			h.winRate=(TextView)convertView.findViewById(R.id.tv_winRate);
			h.symbol=(TextView)convertView.findViewById(R.id.tv_symbolName);
			h.time=(TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(h);
		}else{
			h=(Holder)convertView.getTag();
		}
		h.yield.setText(Html.fromHtml("收益率"+getPercent(items.get(position).getYield())));
		h.symbol.setText(Html.fromHtml(items.get(position).getSymbolName()+"("+
				items.get(position).getSymbolCode()+")"+
				"<br>成交价"+
				getNumber(items.get(position).getBuyPrice())));
		h.winRate.setText(Html.fromHtml("胜率"+getPercent(items.get(position).getWinrate())));
		h.time.setText(Html.fromHtml("买入时间"+
				items.get(position).getDate()+
				"<br>占仓比例"+
				getPercent(items.get(position).getHoldRate())));

		return convertView;
	}
	/**
	 * Two decimals in the default locale: 3.456 gives "3.46", and 0 gives "--".
	 */
	private String getNumber(float num){
		if(num==0){
			return "--";
		}
		return String.format("%1.2f", num);
	}
	/**
	 * No rounding is applied: 12.5 gives "12.5%", while 0 gives "--" rather than "0.0%".
	 */
	private String getPercent(float num){
		if(num==0){
			return "--";
		}
		return String.valueOf(num)+"%";
	}

	/**
	 * Caches the four text views of a row in its tag so recycled rows skip findViewById.
	 */
	class Holder{
		public TextView yield;
		public TextView winRate;
		public TextView symbol;
		public TextView time;
	}
}
