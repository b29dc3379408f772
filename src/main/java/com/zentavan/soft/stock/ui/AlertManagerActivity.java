/*
 * Lists the locally stored AlertModel rows read through ActiveAndroid, or shows a no-data label
 * when the table is empty. Each row shows the buy price, sell price and change ratio targets. Each
 * row also has a delete button, which asks for confirmation first, and an on/off switch. Both
 * actions write to the database and pick the rows by symbolCode and exchange together. After a
 * delete, the whole table is read again and the adapter is given the new list.
 */
package com.zentavan.soft.stock.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.model.AlertModel;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

public class AlertManagerActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_alertMgr)
	private ListView listView;	
	private AlertMgrAdapter adapter;
	
	@ViewInject(R.id.tv_nodata)
	private TextView tv_nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("预警管理");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		// The table is read once here. When it is empty, no adapter is created and the list stays
		// without one.
		List<AlertModel> alerts = new Select().from(AlertModel.class).execute();
		if(alerts.size() == 0){
			tv_nodata.setVisibility(View.VISIBLE);
		}else{
			adapter = new AlertMgrAdapter(alerts, AlertManagerActivity.this);
			listView.setAdapter(adapter);			
		}
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.alert_manager_activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_back:{
			finish();
			break;
		}
		}
	}
	
	/**
	 * The adapter keeps a reference to the list it is given. setData replaces that list, and the
	 * caller must then call notifyDataSetChanged. The inflater is created when getView first needs
	 * a new row view.
	 */
	private class AlertMgrAdapter extends BaseAdapter{

		List<AlertModel> alerts;
		Context context;
		LayoutInflater inflater;

		public AlertMgrAdapter(List<AlertModel> alerts, Context context) {
			this.alerts = alerts;
			this.context = context;
		}

		public void setData(List<AlertModel> alerts){
			this.alerts = alerts;
		}
		
		@Override
		public int getCount() {
			return alerts.size();
		}

		@Override
		public Object getItem(int position) {
			return alerts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row returns 0, so item ids do not tell rows apart.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A recycled row view brings its Holder in its tag, so findViewById runs only when a
			// row view is first inflated.
			if(convertView == null){
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.alert_mgr_list_item, null);
				holder = new Holder();
				holder.stockNameAndCode = (TextView) convertView.findViewById(R.id.tv_stockNameAndCode);
				holder.targetBuyPrice = (TextView) convertView.findViewById(R.id.tv_targetBuyPrice);
				holder.targetSellPrice = (TextView) convertView.findViewById(R.id.tv_targetSellPrice);
				holder.changeRatio = (TextView) convertView.findViewById(R.id.tv_targetChangeRatio);
				holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
				holder.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// Both click listeners are set again on every bind, so a recycled row always acts on
			// the item now at this position.
			final AlertModel item = (AlertModel) getItem(position); 
			
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(AlertManagerActivity.this);
					 AlertDialog dialog = builder.create();
					 dialog.setTitle("确认删除该预警吗");
					 dialog.setCancelable(true);
					 dialog.setButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete runs only when the current thread does not hold the
							// database lock. It removes every row that matches this item's
							// symbolCode and exchange, not just this one entry.
							if(!ActiveAndroid.getDatabase().isDbLockedByCurrentThread()){							
								new Delete().from(AlertModel.class).where("symbolCode=? and exchange = ?", item.getSymbolCode(), item.getExchange()).execute();
							}
							// The list is read again from the database instead of being edited in
							// place. When it comes back empty, the list view is hidden and the
							// no-data label is shown. Otherwise the new list goes to the adapter,
							// and notifyDataSetChanged runs in both cases.
							List<AlertModel> alerts = new Select().from(AlertModel.class).execute();
							if(alerts.size() == 0){
								tv_nodata.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}else {
								adapter.setData(alerts);
							}
							adapter.notifyDataSetChanged();
						}
					 });
					 // Uses the older second-button setter and just closes the dialog without a
					 // delete.
					 dialog.setButton2("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					 });
					 dialog.show();
				}
			});
			
			
			// An isOpen value of 1 shows the switch as on. Any other value shows it as off.
			if(item.getIsOpen() == 1){
				holder.btnSwitch.setSelected(true);
			}else{
				holder.btnSwitch.setSelected(false);
			}
			// The anonymous listener below needs this final copy because holder is assigned more
			// than once above.
			final Holder holder1 = holder;
			holder.btnSwitch.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// toggle changes the in-memory item first. The database write is skipped when
					// the current thread holds the lock, but the button still shows the new
					// in-memory value.
					item.toggle();
					if(!ActiveAndroid.getDatabase().isDbLockedByCurrentThread()){
						new Update(AlertModel.class).set("isOpen=?",item.getIsOpen()).where("symbolCode=? and exchange = ?", item.getSymbolCode(), item.getExchange()).execute();
					}
					if(item.getIsOpen() == 1){
						holder1.btnSwitch.setSelected(true);
					}else{
						holder1.btnSwitch.setSelected(false);
					}					
				}
			});
			
			
			// alerts.get(position) here returns the same object as item.
			holder.targetBuyPrice.setText(getValue(alerts.get(position).getTargetBuyPrice()));
			holder.targetSellPrice.setText(getValue(alerts.get(position).getTargetSellPrice()));
			holder.changeRatio.setText(getValue(alerts.get(position).getChangeRatio()));			
			holder.stockNameAndCode.setText(alerts.get(position).getSymbolName() + "\r\n" + alerts.get(position).getSymbolCode());
			return convertView;
		}
		
		/**
		 * A value of exactly 0 means the target was not set and shows "未设置". Any other value is
		 * shown as Java prints a float: 12.5f becomes "12.5" and 10f becomes "10.0".
		 */
		private String getValue(float val){
			return val == 0?"未设置":(val+"");
		}
		
		private class Holder{
			public TextView stockNameAndCode;
			public TextView targetBuyPrice;
			public TextView targetSellPrice;
			public TextView changeRatio;
			
			public Button btnDel;
			public Button btnSwitch;
		}
	}

}
