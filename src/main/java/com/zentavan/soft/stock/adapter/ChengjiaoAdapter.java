/*
 * Shows trade records as four-column rows of date, name, price and amount through the BAdapter
 * base, which supplies the inflater and the typed getItem and calls getBView with a possibly
 * recycled view. Each row is coloured as a whole by its entrust type.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;

public class ChengjiaoAdapter extends BAdapter<TurnoverInfo> {
	private int redId;
	private int greenId;

	public ChengjiaoAdapter(Context context) {
		super(context);
		// These hold resolved colour values, not resource ids, fetched once so each bind only
		// applies them.
		redId = context.getResources().getColor(R.color.isUp);
		greenId = context.getResources().getColor(R.color.isDown);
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

		TurnoverInfo item = getItem(position);
		// Type 1 takes the isUp colour and every other type takes isDown; all four cells are set
		// on each bind so a recycled view never keeps the previous row's colour.
		if (item.getEntrustType() == 1) {
			holder.t1.setTextColor(redId);
			holder.t2.setTextColor(redId);
			holder.t3.setTextColor(redId);
			holder.t4.setTextColor(redId);
		} else {
			holder.t1.setTextColor(greenId);
			holder.t2.setTextColor(greenId);
			holder.t3.setTextColor(greenId);
			holder.t4.setTextColor(greenId);
		}
		holder.t1.setText(item.getDate());
		holder.t2.setText(item.getSymbolName());
		// Two decimals, so a price of 12.5 becomes 12.50.
		holder.t3.setText(String.format("%1.2f", item.getPrice()));
		holder.t4.setText(item.getEntrustAmount() + "");
		return view;
	}

	private class Holder {
		public TextView t1;
		public TextView t2;
		public TextView t3;
		public TextView t4;
	}
}
