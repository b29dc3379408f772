/*
 * Shows trade records, each row listing security name and code, strike and order quantity and
 * price, date, and a buy or sell label. Rows come from the BAdapter base class, which supplies the
 * inflater and getItem. Tapping a row toggles a hidden detail section and stores the open state on
 * the TradeHistoryModel through setShow.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.TradeHistoryModel;

public class TradeHistoryAdapter extends BAdapter<TradeHistoryModel> {

	public TradeHistoryAdapter(Context context) {
		super(context);

	}

	@Override
	public View getBView(int position, View view) {
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.trade_history_item, null);
			holder = new Holder();
			holder.name = (TextView) view.findViewById(R.id.tvName);
			holder.code = (TextView) view.findViewById(R.id.tvCode);
			holder.strikePrice = (TextView) view.findViewById(R.id.tvStrikePrice);
			holder.strikeNum = (TextView) view.findViewById(R.id.tvStrikeNum);
			holder.tradeType = (TextView) view.findViewById(R.id.tvTradeType);
			holder.orderNum = (TextView) view.findViewById(R.id.tvOrderNum);
			holder.orderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);
			holder.date = (TextView) view.findViewById(R.id.tvTradeDate);
			holder.llContent = (LinearLayout) view.findViewById(R.id.llHideContent);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		TradeHistoryModel item = getItem(position);
		// A new listener is bound on every call so a recycled row toggles the record it currently
		// shows.
		holder.ll.setOnClickListener(new ClickListener(item, holder.llContent));
		holder.name.setText("证券名称:" + item.getSymbolName());
		holder.code.setText("证券代码:" + item.getSymbol());
		holder.strikeNum.setText(item.getStrikeQty() + "");
		holder.strikePrice.setText(item.getStrikePrice() + "");
		holder.orderNum.setText(item.getOrderQty() + "");
		holder.orderPrice.setText(item.getOrderPrice() + "");
		holder.date.setText(item.getStrikeDate());
		// An order type of 1 is labelled as a buy; any other value is labelled as a sell.
		if (item.getOrderType() == 1) {
			holder.tradeType.setText("买入");
		} else {
			holder.tradeType.setText("卖出");
		}
		return view;
	}

	private class Holder {
		public TextView name, code, strikePrice, strikeNum, tradeType, orderNum, orderPrice, date;
		public LinearLayout llContent;
		public LinearLayout ll;
	}

	/**
	 * Holds the record and the section it controls, flipping both together so the model's isShow
	 * matches the section's visibility after each tap.
	 */
	private class ClickListener implements View.OnClickListener {
		private TradeHistoryModel model;
		private LinearLayout ll;

		public ClickListener(TradeHistoryModel model, LinearLayout ll) {
			this.model = model;
			this.ll = ll;
		}

		@Override
		public void onClick(View v) {
			if (model.isShow()) {
				ll.setVisibility(View.GONE);
				model.setShow(false);
			} else {
				ll.setVisibility(View.VISIBLE);
				model.setShow(true);
			}

		}
	}
}
