/*
 * Supplies rows for a list of alerts: the caller hands over a list through setData, and each row
 * shows one alert's symbol and time in a recycled alertinfo_list_item view whose two TextViews are
 * cached in a Holder tag. Until setData is called the list is null, and the adapter reports zero
 * rows and returns null items.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.trade.model.AlertInfo;

import java.util.List;

public class AlertInfoAdapter extends BaseAdapter {
	private Context context;
	private List<AlertInfo> alertInfoList;
	private LayoutInflater inflater;

	public AlertInfoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list by reference and does not notify the list view, so the caller must
	 * request a refresh after handing over or changing data.
	 */
	public void setData(List<AlertInfo> dta) {
		this.alertInfoList = dta;
	}

	@Override
	public int getCount() {
		return alertInfoList != null ? alertInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return alertInfoList != null ? alertInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.alertinfo_list_item, null);
			holder = new Holder();
			holder.tvAlertInfo = (TextView) convertView
					.findViewById(R.id.tvAlertInfo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only reached when getCount is above zero, so the list is non-null here.
		AlertInfo alertInfo = alertInfoList.get(position);
		holder.tvAlertInfo.setText(alertInfo.getPwSymbol());
		holder.tvTime.setText(alertInfo.getPwTime());
		return convertView;
	}

	class Holder {
		public TextView tvAlertInfo;
		public TextView tvTime;
	}
}
