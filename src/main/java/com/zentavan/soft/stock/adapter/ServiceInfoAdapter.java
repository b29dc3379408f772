/*
 * Builds rows for a list of InfoListModel items, each with a title, publish time, introduction and
 * an optional title image fetched through an ImgLoader set from outside. An item titled 更多 is
 * drawn as a centred "more" row with the other parts hidden. Every other item restores those
 * parts, because rows are recycled between the two kinds. setItems keeps the list by reference,
 * and the count is zero until it is called.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.InfoListModel;
import com.zentavan.soft.stock.util.ImgLoader;

import java.util.List;

public class ServiceInfoAdapter extends BaseAdapter{
	
	private List<InfoListModel> items;
	
	private Context context;
	
	private ImgLoader imgLoader;
	
	public void setImgLoader(ImgLoader imgLoader) {
		this.imgLoader = imgLoader;
	}

	public ServiceInfoAdapter(Context context){
		this.context = context;
	}
	
	public void setItems(List<InfoListModel> items) {
		this.items = items;
	}


	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder{
		public TextView title,time,intro;
		public ImageView ico;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.service_infolist_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.tv_info_title);
			holder.time = (TextView)convertView.findViewById(R.id.tv_info_time);
			holder.ico = (ImageView)convertView.findViewById(R.id.iVinfoIoc);
			holder.intro = (TextView)convertView.findViewById(R.id.tv_info_intro);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		if(items.size()>position){
			//查看更多
			if(items.get(position).getTitle().equals("更多")){
				// The 更多 row removes the icon and introduction with GONE but only makes the time
				// INVISIBLE, so the time still reserves its space in the row.
				holder.ico.setVisibility(View.GONE);
				holder.title.setGravity(Gravity.CENTER);
				holder.title.setText("更多");
				holder.title.setTextSize(20);
				holder.intro.setVisibility(View.GONE);
				holder.time.setVisibility(View.INVISIBLE);
			}else{
				//分享列表
				if(imgLoader!=null&&items.get(position).getTitleImg()!=null && !items.get(position).getTitleImg().equals("")){
					// Reached only when a loader is set and the title image URL is neither null
					// nor empty; otherwise the icon is removed with GONE.
					holder.ico.setVisibility(View.VISIBLE);
					imgLoader.displayImage(items.get(position).getTitleImg(), holder.ico);
				}else{
					holder.ico.setVisibility(View.GONE);
				}
					// These icon size limits are in pixels: at most 180 wide and 134 high.
					holder.ico.setMaxHeight(134);
					holder.ico.setMaxWidth(180);
				  // These setters undo each change the 更多 branch makes (title gravity, intro and
				  // time visibility), so a view recycled from a "more" row shows a normal item.
				  holder.title.setText(items.get(position).getTitle());
				  holder.time.setText("发布时间："+items.get(position).getTime());
				  holder.title.setGravity(Gravity.LEFT);
				  holder.intro.setVisibility(View.VISIBLE);
				  holder.intro.setText(items.get(position).getIntroduction());
				  holder.title.setTextSize(20);
				  
				  holder.time.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
