/*
 * Binds each LiveModel row into a live_item view that shows the fund name and date. The inflater
 * and getItem come from the BAdapter base class, and getBView is called for each row that is
 * drawn.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.LiveModel;
import com.zentavan.soft.stock.view.RoundImageView;

public class LiveAdapter extends BAdapter<LiveModel> {
	
	public LiveAdapter(Context context) {
		super(context);
		
	}

	@Override
	public View getBView(int position, View convertView) {
		Holder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// text views are cached in a Holder tag. Recycled rows read that tag and skip the
		// findViewById lookups.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.live_item, null);
			holder = new Holder();
			holder.name = (TextView)convertView.findViewById(R.id.tvName);
			holder.date = (TextView)convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		LiveModel model = getItem(position);
		holder.name.setText(model.getFundname());
		holder.date.setText(model.getDate());
		return convertView;
	}
	
	private class Holder{
		public TextView name,date;
		public RoundImageView iv;
	}

}
