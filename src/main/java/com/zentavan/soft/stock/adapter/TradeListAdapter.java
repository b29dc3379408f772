/*
 * Feeds a list view of trade rows in one of three modes fixed at construction: turnover and
 * entrust-record modes draw from a TurnoverInfo list given to setData, and hold mode draws from a
 * StockHold list given to setData2. getCount, getItem and getView all branch on type to pick the
 * list, so the setter matching the mode in use must be called first. getView inflates one shared
 * row layout, caches its eight TextViews in a Holder stored as the view tag, then fills and colors
 * them from the item at that position.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.trade.model.StockHold;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.util.NumberUtil;

import java.util.List;
import java.util.Locale;

public class TradeListAdapter extends BaseAdapter {

	/**
	 * Set on each fresh inflation from the context; recycled rows skip it.
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<TurnoverInfo> turnoverInfoList;
	private List<StockHold> stockholdList;
	/**
	 * One of the TYPE_ constants; any value other than TYPE_HOLD takes the TurnoverInfo path.
	 */
	private int type;
	/**
	 * Indexed by the parsed strike status minus one, so status 1 picks the first label and status
	 * 4 the last.
	 */
	private final String[] strikeStatus = { "未成交", "已成交", "已撤单", "作废" };
	public static final int TYPE_ENTRUST_RECORD = 1;
	public static final int TYPE_TURNOVER = 0;
	public static final int TYPE_HOLD = 2;
	
	/**
	 * 清空数据
	 */
	public void clear(){
		// Empties, in place, the same list object handed to setData, so the caller's list is
		// emptied too; the hold list is left as it is.
		if (turnoverInfoList!=null) {
			turnoverInfoList.clear();
		}
	}
	public TradeListAdapter(Context context,int type) {
		super();
		this.context = context;
		this.type=type;
	}

	public void setData(List<TurnoverInfo> turnoverInfoList) {
		this.turnoverInfoList = turnoverInfoList;
	}
	
	/**
	 * Returns the list for the current mode as a plain Object, so callers cast it according to
	 * type.
	 */
	public Object getData() {
		if(type==TYPE_HOLD){
			return stockholdList;
		}else{
			return turnoverInfoList;
		}
	}
	
	public void setData2(List<StockHold> stockholdList) {
		this.stockholdList = stockholdList;
	}

	@Override
	public int getCount() {
		if (type!=TYPE_HOLD) {
			if (turnoverInfoList != null) {
				return turnoverInfoList.size();
			}
		} else {
			if (stockholdList != null) {
				return stockholdList.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Only hold mode checks the position against getCount and returns null when it is out of
		// range; the turnover modes hand the position straight to the list.
		if (type!=TYPE_HOLD) {
			if (turnoverInfoList != null) {
				return turnoverInfoList.get(position);
			}
		} else {
			if (stockholdList != null && position < getCount()) {
				return stockholdList.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once; otherwise the cached Holder is reused.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			// Inflated with no parent, so the root's layout_ attributes are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.trade_symbol_list_item,
					null);

			holder = new Holder();
			holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
			holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
			holder.tv03 = (TextView) convertView.findViewById(R.id.tv03);
			holder.tv04 = (TextView) convertView.findViewById(R.id.tv04);
			holder.tv01_2 = (TextView) convertView.findViewById(R.id.tv01_2);
			holder.tv02_2 = (TextView) convertView.findViewById(R.id.tv02_2);
			holder.tv03_2 = (TextView) convertView.findViewById(R.id.tv03_2);
			holder.tv04_2 = (TextView) convertView.findViewById(R.id.tv04_2);

			// The tag carries the Holder to later calls that recycle this row.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (type!=TYPE_HOLD) {
			// Indexed without a null check, so setData must have supplied a list before the row is
			// drawn.
			TurnoverInfo t = turnoverInfoList.get(position);
			holder.tv01.setText(t.getDate());
			holder.tv02.setText(t.getSymbolName());
			holder.tv04.setText(t.getPrice() + "");
			/**
			 * 0:卖(买方式) 1:买(买方式)
			 */
			if (t.getEntrustType() == 1) {
				// Entrust type 1 colors the whole row isUp; every other type falls to the isDown
				// branch below.
				setColor(holder, context.getResources().getColor(R.color.isUp));
				if (type==TYPE_ENTRUST_RECORD) {
					// Entrust records show the amount followed by the status label, e.g. amount
					// 100 with status 2 gives "100(" plus the second label plus ")".
					holder.tv03.setText(new StringBuilder()
							.append(t.getTurnoverAmount()).append("(")
							.append(strikeStatus[NumberUtil.parseInt(t.getStrikeStatus()) - 1])
							.append(")"));
				} else {
					holder.tv03.setText(new StringBuilder()
							.append(t.getTurnoverAmount()));
				}
			} else {
				// The other side gets a leading minus unless the amount is zero, so 100 shows as
				// -100 while zero shows as 0.
				if(t.getTurnoverAmount()!=0){
					if (type==TYPE_ENTRUST_RECORD) {
						holder.tv03.setText("-"
								+ t.getTurnoverAmount()
								+ "("
								+ strikeStatus[NumberUtil.parseInt(t
										.getStrikeStatus()) - 1] + ")");
					} else {
						holder.tv03.setText("-"
								+ t.getTurnoverAmount());
					}
				}else{
					if (type==TYPE_ENTRUST_RECORD) {
						holder.tv03.setText("0("
								+ strikeStatus[NumberUtil.parseInt(t
										.getStrikeStatus()) - 1] + ")");
					} else {
						holder.tv03.setText("0"
								+ strikeStatus[NumberUtil.parseInt(t
										.getStrikeStatus()) - 1]);
					}
				}
				setColor(holder, context.getResources().getColor(R.color.isDown));
			}

		} else {
			// Hold mode indexes the StockHold list without a null check, so setData2 must have run
			// first.
			StockHold t = stockholdList.get(position);
			holder.tv01.setText(t.getSymbolName());
			holder.tv01_2.setText(new StringBuilder().append(
					(t.getAvailableBalance() + t.getFrozenBalance())
							* NumberUtil.parseFloat(String.format(Locale.US, "%1.2f",
									t.getCurPrice()))));
			holder.tv01_2.setVisibility(View.VISIBLE);
			// Formatted with the device's default locale, so the decimal separator can differ from
			// the Locale.US value built above.
			holder.tv02.setText(String.format("%1.2f", t.getCurPrice()));
			holder.tv02_2.setText(String.format("%1.2f", t.getCostPrice()));
			holder.tv02_2.setVisibility(View.VISIBLE);
			holder.tv03.setText(new StringBuilder().append(t.getProfitLoss()));
			// Profit/loss is a string, so its sign is read from a leading minus: "-12.5" turns
			// both profit views isDown, anything else isUp.
			if (t.getProfitLoss().startsWith("-")) {
				holder.tv03.setTextColor(context.getResources().getColor(
						R.color.isDown));
				holder.tv03_2.setTextColor(context.getResources().getColor(
						R.color.isDown));
			} else {
				holder.tv03.setTextColor(context.getResources().getColor(
						R.color.isUp));
				holder.tv03_2.setTextColor(context.getResources().getColor(
						R.color.isUp));
			}
			holder.tv03_2.setText(t.getProfitLossPercent());

			holder.tv03_2.setVisibility(View.VISIBLE);
			holder.tv04.setText(String.format("%1.2f", t.getFrozenBalance()));
			holder.tv04_2.setText(String.format("%1.2f", t
					.getAvailableBalance() + t.getFrozenBalance()));
			holder.tv04_2.setVisibility(View.VISIBLE);
			
			if(type==TYPE_HOLD){
				// The share columns are shown as whole numbers: available 300 and frozen 200 give
				// 300 and 500.
				holder.tv04.setText(String.format("%1.0f", t
						.getAvailableBalance()));
				holder.tv04_2.setText(String.format("%1.0f", t
						.getAvailableBalance() + t.getFrozenBalance()));
				holder.tv04_2.setVisibility(View.VISIBLE);
			}
			
			
			holder.tv01_2.setText(t.getSymbolCode());
			holder.tv01_2.setVisibility(View.VISIBLE);

			// In hold mode setColor skips the profit and share columns, so the colors set on tv03
			// and tv03_2 above are kept.
			setColor(holder, context.getResources().getColor(R.color.isUp));
		}
		return convertView;
	}

	/**
	 * Paints the name-side views in every mode, and the value views only outside hold mode.
	 */
	private void setColor(Holder holder, int color) {
		holder.tv01.setTextColor(color);
		holder.tv02.setTextColor(color);
		holder.tv01_2.setTextColor(color);
		holder.tv01_2.setTextColor(color);
		if (type!=TYPE_HOLD) {
			holder.tv03.setTextColor(color);
			holder.tv04.setTextColor(color);
			holder.tv03_2.setTextColor(color);
			holder.tv04_2.setTextColor(color);
		}
	}

	/**
	 * Caches the row's eight TextViews so recycled rows skip findViewById.
	 */
	private class Holder {
		public TextView tv01;
		public TextView tv02;
		public TextView tv03;
		public TextView tv04;

		public TextView tv01_2;
		public TextView tv02_2;
		public TextView tv03_2;
		public TextView tv04_2;
	}

}
