/*
 * Shows a read-only list of AlertInfo records that the calling Intent sends under the extra key
 * "alertInfoList". A back button in the title bar closes the screen.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.AlertInfoAdapter;
import com.zentavan.soft.stock.trade.model.AlertInfo;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.ArrayList;

public class AlertInfoListActivity extends BaseActivity implements View.OnClickListener {   
 	
	/**
	 * These view fields are never assigned in this class. onCreate uses them right after
	 * super.onCreate, so they must already be bound by then.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.lvAlertInfo)
	private ListView lvAlertInfo;
	
	
	private AlertInfoAdapter alertInfoAdapter;
	private ArrayList<AlertInfo> alertInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// If the extra is missing, this is null, and it is passed to the adapter as null.
		alertInfoList = intent.getParcelableArrayListExtra("alertInfoList");
		
		alertInfoAdapter = new AlertInfoAdapter(this);
		alertInfoAdapter.setData(alertInfoList);
		lvAlertInfo.setAdapter(alertInfoAdapter);
		
		tvTitle.setText("预警信息");
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		
	}

	
	/**
	 * This screen sends no messages, so nothing happens here.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.alertinfo_list_activity;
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

}
