/*
 * Binds a list of fund items to rows that show a picture, name, trade count, success rate and
 * profit, plus a follow button whose background follows each item's type field. Tapping the button
 * sends a GET to the followUp endpoint on the adapter's Volley queue: it asks to unfollow when the
 * item's type is 1 and to follow otherwise. The integer reply updates the item's type and, in some
 * cases, the button. A reply of 1 is also passed to the FollowListener registered through
 * setFollowListener. The data comes from setList, and getCount treats a null list as empty.
 */
package com.zentavan.soft.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.FundListModel;
import com.zentavan.soft.stock.util.ImgLoader;
import com.zentavan.soft.stock.util.Loger;

import java.util.List;

public class FundListAdapter extends BaseAdapter {

	private ImgLoader imgLoader;
	private Context context;
	private List<FundListModel> list;
	private LayoutInflater inflater;
	private FollowListener listener;
	private  int type;//==>0为默认取消关注  ==>1 为关注
	private String userid;
	private int typeback;
	/**
	 * One request queue is created per adapter and reused by every follow tap.
	 */
	RequestQueue queue;

	public void setFollowListener(FollowListener listener) {
		this.listener = listener;
	}
	
	public FundListAdapter(Context context, String userid) {
		this.context = context;
		this.userid = userid;
		queue= Volley.newRequestQueue(context);
		// The same drawable serves as the loading, empty and error image, and it is also set
		// directly when a fund has no image URL.
		imgLoader = new ImgLoader(R.drawable.item_p, R.drawable.item_p, R.drawable.item_p);
	}

	public void setList(List<FundListModel> list) {
		this.list = list;
	}
	
	public List<FundListModel> getData(){
		return this.list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder only when
		// there is no view to reuse.
		if(convertView == null){
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.allsignfragment_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageview_fund);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.tradeCounts = (TextView)convertView.findViewById(R.id.tradecounts);
			holder.successRate = (TextView)convertView.findViewById(R.id.successrate);
			holder.profit = (TextView)convertView.findViewById(R.id.profit);
			holder.follow = (Button)convertView.findViewById(R.id.follow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final FundListModel fundListModel = list.get(position);
		Loger.logv("fundlistmode.type::::"+fundListModel.getType());
		// A null or empty image URL shows the placeholder instead of starting a load.
		if(fundListModel.getImgurl()!=null && !fundListModel.getImgurl().equals("")){
			imgLoader.displayImage(fundListModel.getImgurl(), holder.imageView);
		}else{
			holder.imageView.setImageResource(R.drawable.item_p);
		}
		holder.name.setText(fundListModel.getName());
		holder.tradeCounts.setText("交易次数:"+fundListModel.getTradeCounts()+"次");
		holder.successRate.setTextColor(Color.RED);
		holder.successRate.setText(fundListModel.getSuccessRate());
		holder.profit.setTextColor(Color.RED);
		holder.profit.setText(fundListModel.getProfit());
		// Type 1 means followed and lights the button; 0, -1 or any other value shows the normal
		// background.
		if(fundListModel.getType()==1){
			holder.follow.setBackgroundResource(R.drawable.item_fund_pressed);
		}else{
			holder.follow.setBackgroundResource(R.drawable.item_fund_normal);
		}
		Loger.logv("url中的type;;;;;;"+type);
		holder.follow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// each tap keeps its own type for its answer
				final int type = fundListModel.getType() == 1 ? 0 : 1;
				
				//type= 0===>为取消关注
				//type= 1===>为 关注
				
				String url = "http://" + System.getProperty("stock.host", "203.0.113.10") + ":8080/hsnews/followUp.htm?type="+type+"&"+"fundid="+fundListModel.getFundId()+"&userid="+userid;
				// The host comes from the stock.host system property, with a built-in fallback;
				// the query carries type, the fund id and this adapter's userid.
				Loger.logv("url;;;;;;;;"+url);
				StringRequest req = new StringRequest(Method.GET, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// The body must be an integer string once trimmed; 1 and -1 are the values
						// the branches below act on.
						typeback = Integer.parseInt(response.trim());
						Loger.logv("点击后 typeback；；；；；"+typeback);
						// Only a reply of 1 reaches the listener, whatever was asked, and the
						// listener runs before the item is updated.
						if(listener != null && typeback == 1){
							listener.follow(typeback);
						}
						//（把当前状态跟后台状态对比如果点击是取消 返回的是关注）(然会背景 为非点亮模式)
						//如果点击是取消关注  返回的也是取消关注（则是点亮模式）（则是点亮模式）
						if(type == 0 && typeback == 1){
							// Asked to unfollow and got 1: the button turns normal and the item
							// becomes -1, so the next tap asks to follow.
							holder.follow.setBackgroundResource(R.drawable.item_fund_normal);
							
							fundListModel.setType(-1);
							
							// Resetting typeback to 0 stops the later checks from also matching
							// this same reply.
							typeback = 0;
						
						}
						if(type == 0 && typeback == -1){
							
							// Asked to unfollow and got -1: the item stays 1 and the button keeps
							// its lit background, so the next tap asks to unfollow again.
							fundListModel.setType(1);
							
							typeback = 0;
						
						}
						if(type == 1 && typeback == 1){
							// Asked to follow and got 1: the button is lit and the item becomes 1.
							holder.follow.setBackgroundResource(R.drawable.item_fund_pressed);
							
							fundListModel.setType(1);
							
							typeback = 0;
						}
						if(type == 1 && typeback == -1){
							
							// Asked to follow and got -1: the item becomes -1 and the button keeps
							// its normal background.
							fundListModel.setType(-1);
							
							typeback = 0;
						}
						
						
						
					}
				}, new Response.ErrorListener() {

					// On a network or server error, the button and the item keep their state.
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
				// The tag lets pending follow requests be cancelled together with
				// queue.cancelAll("follow").
				req.setTag("follow");
				queue.add(req);
			}
		});
		return convertView;
	}
	/**
	 * 关注接口回调
	 */
	public interface FollowListener{
		
		/**
		 * Receives the server's reply; the adapter calls it only with 1.
		 */
		public void follow(int typeBack);
	}
	private class ViewHolder{
		private ImageView imageView;
		private TextView name;
		private TextView tradeCounts;
		private TextView successRate;
		private TextView profit;
		private Button follow;
	}

}
