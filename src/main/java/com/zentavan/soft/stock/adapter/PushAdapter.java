/*
 * Fills the ygh_infolist_item layout for each PushModel, putting its title and date into text
 * views. Like the other BAdapter subclasses, it inflates a row only when no recycled view is
 * passed in; otherwise it reads the Holder cached in the view's tag.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.PushModel;

public class PushAdapter extends BAdapter<PushModel>{

	public PushAdapter(Context context) {
		super(context);
		
	}

	@Override
	public View getBView(int position, View convertView) {
		
		Holder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ygh_infolist_item, null);
			holder = new Holder();
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_info_title);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tv_info_time);
			holder.ivIco = (ImageView)convertView.findViewById(R.id.infoIoc);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		//设置值
		PushModel push = getItem(position);
		holder.tvTitle.setText(push.getTitle());
		holder.tvDate.setText(push.getDate());
		// Every row gets the same launcher drawable as its icon background, whatever the item
		// holds.
		holder.ivIco.setBackgroundResource(R.drawable.ic_launcher);
		return convertView;
	}

	class Holder{
		public TextView tvTitle;
		public TextView tvDate;
		public ImageView ivIco;

	}
	
}
