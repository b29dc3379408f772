/*
 * Binds group detail items to rows with a name, text, an optional image and an optional video
 * area. Images load through ImgLoader with a single placeholder drawable. The video area is shown
 * and made clickable only when the item has a video URL, and a tap opens VideoPlayerActivity with
 * that URL. A null data list counts as empty.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentavan.soft.stock.model.GroupDetailModel;
import com.zentavan.soft.stock.ui.VideoPlayerActivity;
import com.zentavan.soft.stock.util.ImgLoader;

import java.util.List;

public class GroupDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupDetailModel> data;
	private Context context;
	private ImgLoader imgLoader;
	private int videoWidth;

	public GroupDetailAdapter(Context context, int videoWidth) {
		this.context = context;
		this.videoWidth = videoWidth;
		// The same drawable is used for the loading, empty and error states.
		imgLoader = new ImgLoader(R.drawable.pic, R.drawable.pic,
				R.drawable.pic);
	}

	public void setData(List<GroupDetailModel> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null data gives null instead of throwing; a position outside the list still throws from
		// the list itself.
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The child views are looked up only for a newly inflated row and are cached in the Holder
		// through the view tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.group_detail_item, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDescribe = (TextView) convertView.findViewById(R.id.tvDescribe);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.llVideo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GroupDetailModel item = data.get(position);
		holder.tvName.setText(item.getName());
		holder.tvDescribe.setText(item.getContent());
		if(item.getImgUrl() != null && !item.getImgUrl().equals("")){
			imgLoader.displayImage(item.getImgUrl(), holder.ivImg);
		}else{
			// A recycled row drops the previous item's picture and its pending load.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivImg);
			holder.ivImg.setImageDrawable(null);
		}
		// A null or empty video URL hides the video area.
		if(item.getVidelUrl() != null && !item.getVidelUrl().equals("")){
			holder.ll.setVisibility(View.VISIBLE);
			holder.ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent vpa = new Intent();
					vpa.setClass(context, VideoPlayerActivity.class);
					vpa.putExtra("videoUrl", item.getVidelUrl());
					context.startActivity(vpa);
				}
			});
		}else{
			// GONE also frees the space, and a listener left over from an earlier bind cannot fire
			// on a hidden view.
			holder.ll.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class Holder {
		public TextView tvName;
		public TextView tvDescribe;
		public ImageView ivImg;
		public LinearLayout ll;
	}
}
