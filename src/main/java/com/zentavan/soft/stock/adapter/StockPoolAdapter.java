/*
 * Lists stocks with name, code, current price and a fixed percent-change column, binding the same
 * row layout as the watch list. Each MyStockListModel row uses its QuoteModel when present,
 * dividing the 1000-scaled integer prices by 1000. Otherwise it uses its MyStockCodeModel name and
 * code with "--" values and the no-data color. setAdapterData must be called before the list is
 * shown, because getCount reads the list without a null check.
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
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.MyStockListModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.util.NumberUtil;

import java.util.List;
import java.util.Locale;

public class StockPoolAdapter extends BaseAdapter {
	private List<MyStockListModel> mData;
	LayoutInflater inflater;
	private Context context;

	public void setAdapterData(List<MyStockListModel> mData) {
		this.mData = mData;
	}

	public List<MyStockListModel> getAdapterData() {
		return mData;
	}

	public StockPoolAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			holder = new Holder();
			convertView = inflater.inflate(R.layout.stock_list_item, null);
			holder.tv_symbolCode = (TextView) convertView.findViewById(R.id.tv_symbolCode);
			holder.tv_symbolName = (TextView) convertView.findViewById(R.id.tv_symbolName);
			holder.tv_curPrice = (TextView) convertView.findViewById(R.id.tv_curPrice);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A quote whose new price is below the close uses the down color; equal or higher uses the
		// up color.
		QuoteModel quote = mData.get(position).getQuote();
		if (quote != null) {
			int textColor = context.getResources().getColor(R.color.stockListUp);
			if (quote.getNewprice() < quote.getCloseprice()) {
				textColor = context.getResources().getColor(R.color.stockListDown);
			}
			holder.tv_symbolName.setText(quote.getSymbolName());
			holder.tv_symbolCode.setText(quote.getSymbolCode());
			// A price that formats as 0 does ("0.00", or "0,00" in some locales) shows "--" in both
			// columns.
			if (NumberUtil.floatFromatStr(quote.getNewprice() / (float) 1000).equals(NumberUtil.floatFromatStr(0))) {
				holder.tv_curPrice.setText("--");
				holder.tv_other.setText("--");
			} else {
				float priceChange = (float) (quote.getNewprice() - quote.getCloseprice()) / 1000;
				// Both values are rounded to two decimals before dividing: new 9800 and close
				// 10000 give -0.20 / 10.00 = "-2.00%". The rounding is parsed back, so it is formatted
				// with a '.' whatever the device locale.
				priceChange = Float.parseFloat(String.format(Locale.US, "%1.2f", priceChange));
				float priceClose = Float.parseFloat(String.format(Locale.US, "%1.2f", quote.getCloseprice() / (float) 1000));
				// The shown price keeps NumberUtil's formatting, while the percent is computed
				// from the Locale.US-rounded values above.
				holder.tv_curPrice.setText(NumberUtil.floatFromatStr(quote.getNewprice() / (float) 1000));
				holder.tv_curPrice.setTextColor(textColor);

				// The percent is formatted in the default locale, then suffixed with a percent
				// sign.
				String text = String.format("%1.2f", priceChange / priceClose * 100);
				holder.tv_other.setText(text + "%");
				holder.tv_other.setBackgroundColor(textColor);
			}
		} else {
			// Here the value background marks the no-data state, as it marks direction in the
			// quote branch.
			int textColor = context.getResources().getColor(R.color.stockListNodata);
			MyStockCodeModel code = mData.get(position).getCode();
			holder.tv_symbolName.setText(code.getSymbolName());
			holder.tv_symbolCode.setText(code.getSymbolCode());
			holder.tv_curPrice.setText("--");
			holder.tv_other.setText("--");
			holder.tv_other.setBackgroundColor(textColor);
		}
		return convertView;
	}

	/**
	 * Caches a row's four text views in the row tag so recycled rows avoid repeated lookups.
	 */
	private class Holder {
		public TextView tv_symbolName;

		public TextView tv_symbolCode;

		public TextView tv_curPrice;

		public TextView tv_other;
	}
}
