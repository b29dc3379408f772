/*
 * Lists watched stocks with name, code, current price and one switchable column chosen by
 * otherIndex: percent change, change, volume or turnover. Callers step the column with
 * setOtherIndexToLeft or setOtherIndexToRight after checking isMayToLeft or isMayToRight, read the
 * header text from getOtherName, then redraw the list. Prices in QuoteModel are integers scaled by
 * 1000, so every price is divided by 1000 before display. Rows without a quote fall back to the
 * MyStockCodeModel name and code with "--" values.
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

public class StockListAdapter extends BaseAdapter {
	private List<MyStockListModel> mData;
	LayoutInflater inflater;
	private Context context;

	private String[] otherName = { "涨跌幅%", "涨跌", "成交量", "成交额" };
	/**
	 * Index into otherName, from 0 to its length minus one; setAdapterData leaves it alone, so the
	 * chosen column survives a data refresh.
	 */
	private int otherIndex = 0;

	public String getOtherName() {
		return otherName[otherIndex];
	}

	/**
	 * These two bounds checks guard the stepping methods below, which change otherIndex without
	 * checking.
	 */
	public boolean isMayToLeft() {
		if (otherIndex != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMayToRight() {
		if (otherIndex != otherName.length - 1) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("DefaultLocale")
	private String getOtherValue(QuoteModel quote) {
		String ret = "";
		if (otherIndex == 0) {
			// 涨跌幅
			float priceChange = (float) (quote.getNewprice() - quote.getCloseprice()) / 1000;
			// Change and close are rounded to two decimals first, so the percent comes from the
			// shown values: new 10500 and close 10000 give 0.50 / 10.00 = "5.00%". The rounding is
			// parsed back, so it is formatted with a '.' whatever the device locale.
			priceChange = Float.parseFloat(String.format(Locale.US, "%1.2f", priceChange));
			float priceClose = Float.parseFloat(String.format(Locale.US, "%1.2f", quote.getCloseprice() / (float) 1000));
			ret = String.format("%1.2f", priceChange / priceClose * 100) + "%";
		} else if (otherIndex == 1) {
			// 涨跌
			float priceChange = (float) (quote.getNewprice() - quote.getCloseprice()) / 1000;
			// Raw difference over 1000 at two decimals in the default locale: new 10500 and close
			// 10000 give "0.50".
			ret = String.format("%1.2f", priceChange);
		} else if (otherIndex == 2) {
			// 成交量
			float vol = quote.getVolume() / (float) 10000;
			// vol is already in units of 10,000 and is divided again above 10,000 of those: raw
			// volume 3,000,000 shows 300.00 with the 万 suffix, and 250,000,000 shows 2.50 with the
			// 亿 suffix.
			if (vol > (float) 10000) {
				ret = String.format("%1.2f", vol / 10000) + "亿";
			} else {
				ret = String.format("%1.2f", vol) + "万";
			}
		} else if (otherIndex == 3) {
			// 成交额
			ret = String.format("%1.2f", quote.getAmount() / (float) 100000000) + "亿";

		}
		return ret;
	}

	/**
	 * Callers must test isMayToRight first, or getOtherName will index past the end of otherName.
	 */
	public void setOtherIndexToRight() {
		otherIndex++;
	}

	public void setOtherIndexToLeft() {
		otherIndex--;
	}

	public void setAdapterData(List<MyStockListModel> mData) {
		this.mData = mData;
	}

	public List<MyStockListModel> getAdapterData() {
		return this.mData;
	}

	public StockListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Unset data counts as an empty list.
		return this.mData == null ? 0 : this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.stock_list_item, null);
			holder = new Holder();
			holder.tv_symbolName = (TextView) convertView.findViewById(R.id.tv_symbolName);
			holder.tv_symbolCode = (TextView) convertView.findViewById(R.id.tv_symbolCode);
			holder.tv_curPrice = (TextView) convertView.findViewById(R.id.tv_curPrice);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		QuoteModel quote = this.mData.get(position).getQuote();
		// Rising and flat quotes both use the up color; only a new price below the close switches
		// to the down color.
		if (quote != null) {
			int textColor = this.context.getResources().getColor(R.color.stockListUp);
			if (quote.getNewprice() < quote.getCloseprice()) {
				textColor = this.context.getResources().getColor(R.color.stockListDown);
			}
			holder.tv_symbolName.setText(quote.getSymbolName());
			holder.tv_symbolCode.setText(quote.getSymbolCode());
			// A price that formats as 0 does ("0.00", or "0,00" in some locales) is treated as
			// having no quote.
			if (NumberUtil.floatFromatStr(quote.getNewprice() / (float) 1000).equals(NumberUtil.floatFromatStr(0))) {
				holder.tv_curPrice.setText("--");
				holder.tv_other.setText("--");
			} else {
				holder.tv_curPrice.setText(NumberUtil.floatFromatStr(quote.getNewprice() / (float) 1000));
				holder.tv_curPrice.setTextColor(textColor);

				// The switchable value takes the direction color as its background, unlike the
				// price, which takes it as text color.
				holder.tv_other.setText(this.getOtherValue(quote));
				holder.tv_other.setBackgroundColor(textColor);
			}
		} else {
			// Without a quote the row uses the code entry's name and code and paints the value
			// background in the no-data color.
			int textColor = this.context.getResources().getColor(R.color.stockListNodata);
			MyStockCodeModel code = this.mData.get(position).getCode();
			holder.tv_symbolName.setText(code.getSymbolName());
			holder.tv_symbolCode.setText(code.getSymbolCode());
			holder.tv_curPrice.setText("--");
			holder.tv_other.setText("--");
			holder.tv_other.setBackgroundColor(textColor);
		}
		return convertView;
	}

	private class Holder {
		public TextView tv_symbolName;

		public TextView tv_symbolCode;

		public TextView tv_curPrice;

		public TextView tv_other;
	}
}
