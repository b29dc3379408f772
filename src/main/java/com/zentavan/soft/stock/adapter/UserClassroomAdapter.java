/*
 * Binds UserClassroomModel items to rows showing a title, a date and an image, reusing each row's
 * views through a Holder kept in the view tag; the item list and inflater come from BAdapter.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.UserClassroomModel;
import com.zentavan.soft.stock.util.ImgLoader;

/**
 * 我的课堂
 * 
 * */
public class UserClassroomAdapter extends BAdapter<UserClassroomModel> {
	/**
	 * One loader shared by all rows, given the same drawable for each of its three constructor
	 * arguments.
	 */
	private ImgLoader imgLoader = new ImgLoader(R.drawable.pic, R.drawable.pic,
			R.drawable.pic);

	public UserClassroomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getBView(int position, View view) {
		Holder holder;
		UserClassroomModel model;
		if (view == null) {
			view = inflater.inflate(R.layout.user_classroom_item, null);
			holder = new Holder();
			holder.name = (TextView) view.findViewById(R.id.tvName);
			holder.date = (TextView) view.findViewById(R.id.tvDate);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		model = getItem(position);
		holder.name.setText(model.getTitle());
		holder.date.setText(model.getDate());
		// Runs on every bind, including recycled rows, so a reused row is handed the current
		// item's image source.
		imgLoader.displayImage(model.getImg(), holder.iv);

		return view;
	}

	private class Holder {
		public TextView name;
		public TextView date;
		public ImageView iv;
	}

}
