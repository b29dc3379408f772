/*
 * Shows TurnoverInfo entrust rows with date, name, price and entrusted amount, coloring all four
 * fields by entrust side; rows reuse their views through a Holder in the view tag, and items come
 * from BAdapter.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;

public class WeituoAdapter extends BAdapter<TurnoverInfo> {

	/**
	 * Resolved color values rather than resource ids, read once in the constructor so binding a
	 * row does not touch resources.
	 */
	private int redId;
	private int greenId;
	public WeituoAdapter(Context context) {
		super(context);
		this.redId=context.getResources().getColor(R.color.isUp);
		this.greenId=context.getResources().getColor(R.color.isDown);
	}
	
	@Override
	public View getBView(int position, View view) {
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.trade_list_item, null);

			holder = new Holder();
			holder.t1 = (TextView) view.findViewById(R.id.tv1);
			holder.t2 = (TextView) view.findViewById(R.id.tv2);
			holder.t3 = (TextView) view.findViewById(R.id.tv3);
			holder.t4 = (TextView) view.findViewById(R.id.tv4);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		TurnoverInfo t = getItem(position);
		/**
		 * 0:卖(买方式) 1:买(买方式)
		 */
		
		if(t.getEntrustType()==1){
			// Type 1 takes isUp and every other value isDown; both branches set all four fields,
			// so a recycled row never keeps the previous side's color.
			holder.t1.setTextColor(redId);
			holder.t2.setTextColor(redId);
			holder.t3.setTextColor(redId);
			holder.t4.setTextColor(redId);
		}else{
			holder.t1.setTextColor(greenId);
			holder.t2.setTextColor(greenId);
			holder.t3.setTextColor(greenId);
			holder.t4.setTextColor(greenId);
		}
		
		holder.t1.setText(t.getDate());
		holder.t2.setText(t.getSymbolName());
		// Two decimals in the default locale, so 12.5 shows as 12.50.
		holder.t3.setText(String.format("%1.2f", t.getPrice()));
		holder.t4.setText(new StringBuilder().append(t.getEntrustAmount()));

		return view;
	}
	
	private class Holder {
		public TextView t1;
		public TextView t2;
		public TextView t3;
		public TextView t4;
	}

}
