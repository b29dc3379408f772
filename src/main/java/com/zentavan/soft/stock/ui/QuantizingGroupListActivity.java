/*
 * Lists the groups returned by CommandReqGroupList and opens a detail screen for the tapped one.
 * onCreate starts the request, and the success or failure callback posts SUCCESS or ERROR to
 * mHandler. updateUI then either fills and attaches the adapter or shows a toast. Tapping a row
 * builds a SymbolCode from that group's symbol and name and opens QuantizingGroupDetailActivity.
 */
package com.zentavan.soft.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.CommandReqGroupList;
import com.zentavan.soft.stock.model.GroupCodeModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.util.ListViewUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

public class QuantizingGroupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommandReqGroupList.GroupCodeListener{
	
	/**
	 * Message codes shared by the listener callbacks and updateUI.
	 */
	private final int SUCCESS = 1; 
	private final int ERROR = 2;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.lv)
	private ListView lv;
	private GroupListAdapter groupListAdapter;
	private CommandReqGroupList commandReqGroupList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupListAdapter = new GroupListAdapter(this);
		commandReqGroupList = new CommandReqGroupList(this);
		commandReqGroupList.setGroupCodeListener(this);
		// The request is sent before the views are set up, but its results are applied only when
		// updateUI handles the posted message.
		commandReqGroupList.reqGroupCode(1, 500);
		
		tvTitle.setText("机器组合");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void updateUI(Message msg) {
		switch (msg.what){
		case SUCCESS:
				List<GroupCodeModel> list = (List<GroupCodeModel>)msg.obj;
				// The adapter is attached here rather than in onCreate, so the list has no adapter
				// until the first successful response. ListViewUtil.setListViewHeight runs only
				// after the rows are in place.
				groupListAdapter.setCodes(list);
				lv.setAdapter(groupListAdapter);
				ListViewUtil.setListViewHeight(lv);
				groupListAdapter.notifyDataSetChanged();
			break;
		case ERROR:
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.quantizing_group_list_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;

		default:
			break;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		GroupCodeModel group = (GroupCodeModel) groupListAdapter.getItem(position);
		Intent intent = new Intent();
		SymbolCode code = new SymbolCode();
		// Every group is opened with exchange 1, whatever its symbol.
		code.setExchange((byte)1);
		code.setSymbolCode(group.getSymbol());
		code.setSymbolName(group.getName());
		intent.setClass(this, QuantizingGroupDetailActivity.class);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	@Override
	public void groupCodeSuccess(List<GroupCodeModel> codes) {
		// The group list travels as the message object for the SUCCESS case.
		Message msg = mHandler.obtainMessage();
		msg.obj = codes;
		msg.what = SUCCESS;
		mHandler.sendMessage(msg);
	}

	@Override
	public void groupCodeFail() {
		mHandler.sendEmptyMessage(ERROR);
	}
	
	/**
	 * Adapter over the latest group list; a null list counts as empty.
	 */
	private class GroupListAdapter extends BaseAdapter{
		private List<GroupCodeModel> codes;
		private Context context;
		private LayoutInflater inflater;
		public GroupListAdapter(Context context){
			this.context = context;
		}
		
		public void setCodes(List<GroupCodeModel> codes){
			this.codes = codes;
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
		public long getItemId(int arg0) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder;
			// New rows inflate group_list_item and keep their TextView in a Holder stored as the
			// view's tag. Recycled rows reuse that Holder instead of looking the view up again.
			if(convertView == null){
				holder = new Holder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.group_list_item, null);
				holder.tvGroupName = (TextView)convertView.findViewById(R.id.tvGroupName);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			holder.tvGroupName.setText(codes.get(position).getName());
			return convertView;
		}
		
		private class Holder{
			public TextView tvGroupName;
		}
		
	}


	
}
