/*
 * Lists strategy groups with their returns and keeps quotes current for the rows on screen. When
 * the activity is created, the fragment requests group codes through CommandReqGroupList. The
 * success callback posts the list to mHandler, and updateUI stores it in groupList and gives that
 * same list to GroupListAdapter. While the list scrolls, onScroll gathers up to ten visible
 * symbols and either starts CommandReqBatchQuote or points it at new codes. Quote batches come
 * back as message 5, are matched to groups by symbol code and attached to them, and each row is
 * redrawn from its attached quote. Tapping a row opens a detail screen with day and month returns
 * already formatted as HTML. While attached, the fragment binds a service, which is released on
 * destroy.
 */
package com.zentavan.soft.stock.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.MyStockCodeModel;
import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.command.CommandReqBatchQuote;
import com.zentavan.soft.stock.command.CommandReqGroupList;
import com.zentavan.soft.stock.config.AppConfig;
import com.zentavan.soft.stock.listener.ReceiveBatchQuoteListener;
import com.zentavan.soft.stock.model.GroupCodeModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.service.IMainService;
import com.zentavan.soft.stock.ui.BaseActivity;
import com.zentavan.soft.stock.ui.QuantizingGroupDetailActivity;
import com.zentavan.soft.stock.util.ImgLoader;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		CommandReqGroupList.GroupCodeListener, ReceiveBatchQuoteListener, AbsListView.OnScrollListener {

	@ViewInject(R.id.lvGroup)
	private ListView lv;
	/**
	 * Width of the display in pixels, read once. Each row's icon is capped at a third of it in
	 * both directions.
	 */
	private int screenWidth;
	
	/**  图片加载**/
	private ImgLoader imgLoader;
	/** 主服务实例 */
	IMainService mService;
	

	/** 请求分组代码成功 */
	private final int SUCCESS 			= 1;
	/** 请求分组代码失败 */
	private final int ERROR 			= 2;
	
	/** 可见列表最后一个数据的索引值  */
	private int visibleLastIndex;
	
	/** 请求五档数据的命令 */
	private CommandReqBatchQuote commandReqBatchQuote;
	private CommandReqGroupList commandReqGroupList;
	
	/**
	 * This is the same list object the adapter holds, so quotes attached here show up on the next
	 * notifyDataSetChanged.
	 */
	private List<GroupCodeModel> groupList;
	private GroupListAdapter groupListAdapter;
	
	/**
	 * Keeps mService only while the service is connected, and clears it on disconnect. onDestroy
	 * checks it to decide whether to unbind.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMainService.Stub.asInterface(service);

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The intent names the service by action and is limited to this app's own package with
		// setPackage.
		Intent bindIntent = new Intent("com.zentavan.soft.stock.service.MainService");
		bindIntent.setPackage(activity.getPackageName());
		activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();    
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);    
		screenWidth = dm.widthPixels; 
		
		imgLoader = new ImgLoader(R.drawable.pic, R.drawable.pic, R.drawable.pic);
		
		commandReqBatchQuote = new CommandReqBatchQuote(this, mainActivity);
		groupListAdapter = new GroupListAdapter(mainActivity);
		
		commandReqGroupList = new CommandReqGroupList(mainActivity);
		commandReqGroupList.setGroupCodeListener(this);
		// The group list request is sent before the adapter is attached, so the list stays empty
		// until SUCCESS arrives.
		commandReqGroupList.reqGroupCode(1, 500);
		
		lv.setAdapter(groupListAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what) {
		case SUCCESS:
			groupList = (List<GroupCodeModel>) msg.obj;
			groupListAdapter.setCodes(groupList);
			groupListAdapter.notifyDataSetChanged();
			break;
		case ERROR:
			Toast.makeText(mainActivity, "数据错误", Toast.LENGTH_SHORT).show();
			break;
		// Message 5 is what receiveBatchQuoteSuccess posts. Quotes that arrive before groupList
		// exists are dropped, but the adapter is still refreshed.
		case 5: {	// 批量五档行情数据包
			if(groupList != null) {
				List<QuoteModel> quotes  = (List<QuoteModel>) msg.obj;
				if(quotes != null) 
				{

					for (int i = 0; i < quotes.size(); i++) {
						// Every quote is compared with every group, and a quote is attached to
						// each group with the same symbol. For example, a quote coded " 600001" is
						// trimmed to "600001" and then matches a group whose symbol is "600001".
						for (int j = 0; j < groupList.size(); j++) {
							QuoteModel quote=quotes.get(i);
							
							// Names and codes are trimmed before comparing, because a code with
							// padding would not equal the group's symbol.
							quote.setSymbolName(quote.getSymbolName().trim());
							quote.setSymbolCode(quote.getSymbolCode().trim());
							
							String code=groupList.get(j).getSymbol();
							if(quote.getSymbolCode().equals(code)){
								groupList.get(j).setQuote(quote);
							}
						}
					}
				}
			}
			groupListAdapter.notifyDataSetChanged();
			break;
		}

		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.quantizing_group_list_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service is unbound only while a connection is held. The batch quote command is
		// stopped regardless of that.
		if (mService != null) {
			getActivity().unbindService(serviceConnection);
			mService = null;
		}
		if (commandReqBatchQuote != null) {
			commandReqBatchQuote.stopCommand();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
		GroupCodeModel item=(GroupCodeModel) groupListAdapter.getItem(position);
		QuoteModel quote=item.getQuote();
		String dayRate="";
		String monthRate="";
		if(quote!=null){
			if(quote.getNewprice()!=0){
				// The day return is (new - close) / close × 100, shown to two decimals. With new
				// 10.5 and close 10 it gives "5.00", which takes the red branch. The sign is read
				// from the formatted string.
				dayRate=String.format("%1.2f",((quote.getNewprice()-quote.getCloseprice())/(quote.getCloseprice()*1.0f))*100);
				if(dayRate.startsWith("-")){
					// lightGreen
					dayRate="日收益率<font color='#10C67C'>"+dayRate+"%</font>";
				}else{
					// lightRed
					dayRate="日收益率<font color='#ED403C'>"+dayRate+"%</font>";
				}
			}else{
				dayRate="日收益率--";
			}
			// When getVbuy2 is zero, the day return becomes "--" whatever was computed above. The
			// grid shows such a row as holding no stocks.
			if(quote.getVbuy2()==0){
				dayRate="日收益率--";
			}
			// Month return is getPbuy2 / 1000 as a percent: 2345 shows as "2.35%". Positive values
			// are red, negative green, and zero has no colour.
			if(quote.getPbuy2()>0){
				// lightRed
				monthRate="月收益率<font color='#ED403C'>"+String.format("%1.2f",quote.getPbuy2()/1000f)+"%</font>";
			}else if(quote.getPbuy2()==0){
				monthRate="月收益率"+String.format("%1.2f",quote.getPbuy2()/1000f)+"%";
			}else{
				// lightGreen
				monthRate="月收益率<font color='#10C67C'>"+String.format("%1.2f",quote.getPbuy2()/1000f)+"%</font>";
			}
		}
		
		// When the item has no quote, dayRate and monthRate are passed on as empty strings.
		Intent intent=new Intent();
		SymbolCode code=new SymbolCode();
		// The exchange is fixed at 1, as it is for the codes onScroll requests.
		code.setExchange((byte) 1);
		// 股票
		code.setSymbolCode(item.getSymbol());
		// 股票
		code.setSymbolName(item.getName());
		intent.setClass(mainActivity, QuantizingGroupDetailActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("dayRate", dayRate);
		intent.putExtra("monthRate", monthRate);
		startActivity(intent);

	}
	
	/**
	 * 分组代码适配器
	 * 
	 */
	private class GroupListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<GroupCodeModel> codes;
		private Context context;
		
		/**
		 * The inflater is created lazily in getView, not here.
		 */
		public GroupListAdapter(Context context) {
			this.context = context;
		};
		
		public void setCodes(List<GroupCodeModel> c) {
			this.codes = c;
		}
		@Override
		public int getCount() {
			return codes != null ? codes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return codes != null ? codes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Holder pattern: the row views are looked up once per inflated row, stored in its tag
			// and reused when the row is recycled.
			if (convertView == null) {
				holder = new Holder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.group_list_item, null);
				holder.tvGroupName = (TextView)convertView.findViewById(R.id.tvGroupName);
				holder.tvRate = (TextView)convertView.findViewById(R.id.tvRate);
				holder.tvDayRate = (TextView)convertView.findViewById(R.id.tvDayRate);
				holder.tvMonthRate= (TextView)convertView.findViewById(R.id.tvMonthRate);
				holder.tvHoldDay= (TextView)convertView.findViewById(R.id.tvHoldDay);
				holder.tvSymbolNum= (TextView)convertView.findViewById(R.id.tvSymbolNum);
				holder.ivGroupIcon = (ImageView)convertView.findViewById(R.id.ivGroupIcon);
				holder.btnShared = (ImageView) convertView.findViewById(R.id.ivBtnDetail);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			// The share listener is set again on every bind, because a recycled row must share the
			// symbol at its current position, not the one it was first built for.
			holder.btnShared.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BaseActivity)context).showShare(codes.get(position).getSymbol(), codes.get(position).getSymbol(), AppConfig.getCombinationSharedBaseUrl()+"groupLine.htm?code="+codes.get(position).getSymbol(), 
							AppConfig.getCombinationSharedBaseUrl()+"groupLine.htm?code="+codes.get(position).getSymbol(), "", "", "http://www.stock-share.example");
				}
			});
			holder.tvGroupName.setText(codes.get(position).getName());
			// The icon is capped at a third of the screen width, on both sides.
			holder.ivGroupIcon.setMaxWidth(screenWidth/3);
			holder.ivGroupIcon.setMaxHeight(screenWidth/3);
			imgLoader.displayImage(codes.get(position).getTitleImg(), holder.ivGroupIcon);
			
			QuoteModel quote=codes.get(position).getQuote();
			// All return fields below are filled only when the group already has a quote.
			if(quote!=null){
				// Total return is getPbuy1 / 1000 as a percent, formatted and coloured the same
				// way as the month return.
				if(quote.getPbuy1()>0){
					// lightRed
					holder.tvRate.setText(Html.fromHtml("总收益率<br/><font color='#ED403C'>"+String.format("%1.2f", quote.getPbuy1()/1000f)+"%</font>"));
				}else if(quote.getPbuy1()==0){
					holder.tvRate.setText(Html.fromHtml("总收益率<br/>"+String.format("%1.2f", quote.getPbuy1()/1000f)+"%"));
				}else{
					// lightGreen
					holder.tvRate.setText(Html.fromHtml("总收益率<br/><font color='#10C67C'>"+String.format("%1.2f", quote.getPbuy1()/1000f)+"%</font>"));
				}
				if(quote.getPbuy2()>0){
					// lightRed
					holder.tvMonthRate.setText(Html.fromHtml("月收益率<br/><font color='#ED403C'>"+String.format("%1.2f", quote.getPbuy2()/1000f)+"%</font>"));
				}else if(quote.getPbuy2()==0){
					holder.tvMonthRate.setText(Html.fromHtml("月收益率<br/>"+String.format("%1.2f", quote.getPbuy2()/1000f)+"%"));
				}else{
					// lightGreen
					holder.tvMonthRate.setText(Html.fromHtml("月收益率<br/><font color='#10C67C'>"+String.format("%1.2f", quote.getPbuy2()/1000f)+"%</font>"));
				}
				// getVbuy1 is shown as a count of days held.
				holder.tvHoldDay.setText(quote.getVbuy1()+"天");
				// Zero getVbuy2 is shown as an empty position, with no day return. Otherwise it is
				// the number of stocks, and the day return uses the same formula as onItemClick.
				if(quote.getVbuy2()==0){
					holder.tvSymbolNum.setText("空仓");
					holder.tvDayRate.setText(Html.fromHtml("日收益率<br/>--"));
				}else{
					holder.tvSymbolNum.setText(quote.getVbuy2()+"只股票");
					if(quote.getNewprice()!=0){
						String str=String.format("%1.2f",((quote.getNewprice()-quote.getCloseprice())/(quote.getCloseprice()*1.0f))*100);
						if(str.startsWith("-")){
							// lightGreen
							holder.tvDayRate.setText(Html.fromHtml("日收益率<br/><font color='#10C67C'>"+str+"%</font>"));
						}else{
							// lightRed
							holder.tvDayRate.setText(Html.fromHtml("日收益率<br/><font color='#ED403C'>"+str+"%</font>"));
						}
					}else{
						holder.tvDayRate.setText(Html.fromHtml("日收益率<br/>--"));
					}
				}
			}
			return convertView;
		}

		private class Holder {
			
			/**
			 * Image view used as the share button. Its click listener is replaced on every bind.
			 */
			public ImageView btnShared;
			/** 策略名 */
			public TextView tvGroupName;
			/** 总收益率 */
			public TextView tvRate;
			/** 日收益率 */
			public TextView tvDayRate;
			/** 月收益率 */
			public TextView tvMonthRate;
			/** 已持有天数*/
			public TextView tvHoldDay;
			/** 调仓时持股数量 */
			public TextView tvSymbolNum;
			/**策略图标*/
			public ImageView ivGroupIcon;
		}
	}

	@Override
	public void groupCodeSuccess(List<GroupCodeModel> list) {
		// The list is posted to mHandler rather than applied here, so groupList and the adapter
		// are changed only in updateUI.
		Message msg=mHandler.obtainMessage();
		msg.obj=list;
		msg.what=SUCCESS;
		mHandler.sendMessage(msg);
	}

	@Override
	public void groupCodeFail() {
		mHandler.sendEmptyMessage(ERROR);
	}
	
	@Override
	public void receiveBatchQuoteSuccess(ArrayList<QuoteModel> quotes) {
		// Uses 5 as the what code, matching the batch quote case in updateUI.
		mHandler.sendMessage(mHandler.obtainMessage(
				5, quotes));
	}
	@Override
	public void receiveBatchQuoteError() {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing happens until the group list has loaded. After that, groupList and the adapter's
		// list are the same object, so the indexes below line up.
		if(groupListAdapter == null || groupListAdapter.getCount()==0) {
			return;
		}
		// The loop takes visible rows from the top and stops after ten, even if more rows are
		// visible.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		List<MyStockCodeModel> reqCode = new ArrayList<MyStockCodeModel>();
		
		for (int i = firstVisibleItem; i <= visibleLastIndex && i-firstVisibleItem<10 ; i++) {
			MyStockCodeModel myStockCodeModel=new MyStockCodeModel();
			myStockCodeModel.setExchange(1);
			myStockCodeModel.setSymbolCode(groupList.get(i).getSymbol());
			myStockCodeModel.setSymbolName(myStockCodeModel.getSymbolCode());
			
			reqCode.add(myStockCodeModel);
		}
		// Once the last row is on screen and there are more than ten rows, the request changes to
		// the final nine rows. For example, with 20 rows, first visible 12 and 8 visible, the last
		// index is 19, so the codes become rows 11–19 and visibleLastIndex becomes 18.
		if(totalItemCount==visibleLastIndex+1&&totalItemCount>10){
			visibleLastIndex = visibleLastIndex-1;
			reqCode = new ArrayList<MyStockCodeModel>();
			for (int i = totalItemCount-9; i < totalItemCount ; i++) {
				MyStockCodeModel myStockCodeModel=new MyStockCodeModel();
				myStockCodeModel.setExchange(1);
				myStockCodeModel.setSymbolCode(groupList.get(i).getSymbol());
				myStockCodeModel.setSymbolName(myStockCodeModel.getSymbolCode());
				
				reqCode.add(myStockCodeModel);
			}
		}
		
		// If the last visible group already has a quote, the command is taken to be running and
		// only gets new codes. Otherwise it is started with them.
		if(groupList.get(visibleLastIndex).getQuote()!=null){
			commandReqBatchQuote.setCodes(reqCode);
		}else{
			commandReqBatchQuote.startCommand(reqCode);
		}
		
	}

}
