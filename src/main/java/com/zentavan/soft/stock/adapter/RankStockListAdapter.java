/*
 * Shows a stock quote list in which each row has a name, a code, the latest price and one
 * switchable extra column. otherIndex selects that column from four choices: change percent,
 * change, volume and amount. The owner moves the column with setOtherIndexToRight or
 * setOtherIndexToLeft, checks isMayToRight and isMayToLeft first, and reads the header text from
 * getOtherName. getView then formats each row's extra value for the current index. setAdapterData
 * keeps the list by reference, and the list always reports 2000 rows.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.util.NumberUtil;

import java.util.List;
import java.util.Locale;

public class RankStockListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	
	public RankStockListAdapter(Context context){
		this.context = context;
	}
	
	//最终的其他项的值
	private String [] otherName = new String[]{"涨跌幅%","涨跌","成交量","成交额"};
	//otherName 的索引 默认第一个涨跌幅
	private int otherIndex = 0;

	/**
	 * Pulls otherIndex back into 0..3 before reading it, because the setters step it without
	 * bounds; for example, an index of 4 is stored back as 3.
	 */
	public String getOtherName(){
		if(otherIndex<0)
			otherIndex = 0;
		if(otherIndex>3)
			otherIndex = 3;
		return this.otherName[otherIndex];
	}

	/**
	 * 当前是否能滑动到左边（注意不是向右滑动）
	 * @return
	 */
	public boolean isMayToLeft(){
		return otherIndex==0?false:true;
	}
	
	/**
	 * 当前是否能滑动到右边（注意不是向左滑动）
	 * @return
	 */
	public boolean isMayToRight(){
		// False only at the last of the four names, index 3; isMayToLeft is likewise false only at
		// index 0.
		return otherIndex==otherName.length-1?false:true;
	}
	
	
	/**
	 * 获取要显示的值
	 * @param quote
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getOtherValue(QuoteModel quote){
		
		String ret = "";
		// Prices are divided by 1000 and rounded to two decimals before the percent is taken: new
		// 10500 and close 10000 give 0.50 over 10.00, shown as 5.00%. A close of 0 makes the float
		// division yield Infinity or NaN, which is printed as that text.
		if(otherIndex==0){
			//涨跌幅
			float _sub = (quote.getNewprice()-quote.getCloseprice())/1000.0F;
			// The rounding is parsed back, so it is formatted with a '.' whatever the device locale.
			_sub = Float.parseFloat(String.format(Locale.US, "%1.2f",_sub)); 
			float _lastclu =Float.parseFloat( String.format(Locale.US, "%1.2f", quote.getCloseprice()/1000.0F));
			ret = String.format("%1.2f",(_sub/_lastclu*100))+"%";
			
		}else if (otherIndex==1){
			//涨跌
			float _sub = (quote.getNewprice()-quote.getCloseprice())/1000.0F;
			ret = String.format("%1.2f",_sub);
			
		} else if (otherIndex==2){
			//成交量 万
			float _vol = quote.getVolume()/10000.0F;
			// Volume is first scaled to units of 万; above 10000 of those, it is scaled again to 亿.
			// For example, 250,000,000 becomes 25000万 and is shown as 2.50亿, while 3,000,000 is
			// shown as 300.00万.
			if(_vol>10000){
				ret = String.format("%1.2f",_vol/10000)+"亿";
			}else{
				ret = String.format("%1.2f",_vol)+"万";
			}
			
		}else if (otherIndex==3){
			//成交额 亿
			float _amo = quote.getAmount()/100000000.0F;
			ret = String.format("%1.2f",_amo)+"亿";
			
		}
		
		// An index outside 0..3 matches no branch and returns the empty string.
		return ret;
	}
	
	//切换到右边时候 otherIndex 加
	public void setOtherIndexToRight(){
		otherIndex++;
	}
	
	//切换到左边时候 otherIndex 减
	public void setOtherIndexToLeft(){
		otherIndex--;
	}
	
	private List<QuoteModel> mData;

	public void setAdapterData(List<QuoteModel> data){
		this.mData = data;
	}
	
	public List<QuoteModel> getAdapterData(){
		return this.mData;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed at 2000 whatever the data size, so positions past the end of
		// mData still get rows, and getView fills them with -- placeholders.
		return 2000;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no data is set or when the position lies beyond the list.
		return mData!=null&&position<mData.size()?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		QuoteModel quote;
		if(convertView==null){
			inflater = LayoutInflater.from(context);
			convertView  = inflater.inflate(R.layout.stock_list_item, null);
			holder = new Holder();
			holder.tv_symbolName =(TextView)convertView.findViewById(R.id.tv_symbolName);
			holder.tv_symbolCode = (TextView)convertView.findViewById(R.id.tv_symbolCode);
			holder.tv_curPrice = (TextView)convertView.findViewById(R.id.tv_curPrice);
			holder.tv_other = (TextView)convertView.findViewById(R.id.tv_other);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// A missing list, a short list or a null entry all fall to the placeholder branch. That
		// branch also resets the extra column's background to the no-data colour, so a recycled
		// row does not keep an up or down colour.
		if(mData!=null&&mData.size()>position&&mData.get(position)!=null){
			quote = mData.get(position);
			
			//价格颜色 
			int _color_do = context.getResources().getColor(R.color.stockListUp);
			// The up colour is the default, so an unchanged price shows as up. Only a latest price
			// below the previous close switches to down, and the extra column's background uses
			// the same colour.
			if(quote.getNewprice()<quote.getCloseprice()){
				_color_do = context.getResources().getColor(R.color.stockListDown);
			}
			
			holder.tv_symbolName.setText(quote.getSymbolName());
			holder.tv_symbolCode.setText(quote.getSymbolCode());
			holder.tv_curPrice.setText(NumberUtil.floatFromatStr(quote.getNewprice()/1000.0F));
			holder.tv_curPrice.setTextColor(_color_do);
			holder.tv_other.setText(getOtherValue(quote));
			holder.tv_other.setBackgroundColor(_color_do);
		}else{
			int _color = context.getResources().getColor(R.color.stockListNodata);
			holder.tv_symbolName.setText("--");
			holder.tv_symbolCode.setText("--");
			holder.tv_curPrice.setText("--");
			holder.tv_other.setText("--");
			holder.tv_other.setBackgroundColor(_color);
		}
		
		return convertView;
	}
	
	private class Holder{
		public TextView tv_symbolName;
		public TextView tv_symbolCode;
		public TextView tv_curPrice;
		public TextView tv_other;
	}

}
