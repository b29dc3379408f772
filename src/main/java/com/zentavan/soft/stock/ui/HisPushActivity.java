/*
 * Lists push notifications stored locally through ActiveAndroid and opens the matching screen when
 * one is tapped. The rows load once in onCreate, and the tapped PushModel's alert type picks the
 * destination.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.PushAdapter;
import com.zentavan.soft.stock.model.PushModel;
import com.zentavan.soft.stock.model.SymbolCode;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.List;

public class HisPushActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lvPush)
	private ListView lvPush;
	private List<PushModel> data;
	private PushAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("历史推送");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Runs synchronously in onCreate, newest first by the date column and capped at 500 rows,
		// so older pushes past that count are not listed.
		data = new Select().from(PushModel.class).orderBy("date desc")
				.limit(500).execute();
		adapter = new PushAdapter(this);
		adapter.setData(data);
		lvPush.setAdapter(adapter);
		lvPush.setOnItemClickListener(this);
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.hispush_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PushModel push = (PushModel) adapter.getItem(position);
		// Alert types match ignoring case. STRATEGY opens QuantizingGroupDetailActivity with a
		// SymbolCode built from the push, and ARTICLE and NEWS open InformationDetailActivity with
		// itemId 4 and 3. Any other type does nothing.
		if (push.getAlertType().equalsIgnoreCase("STRATEGY")) {
			Intent i = new Intent();
			SymbolCode code = new SymbolCode();
			code.setExchange((byte) 1);
			code.setSymbolCode(push.getSymbol());
			code.setSymbolName(push.getSymbolName());
			i.putExtra("code", code);
			i.putExtra("signal", push.getSignal());
			i.putExtra("alertDate", push.getAlertDate());
			i.setClass(this, QuantizingGroupDetailActivity.class);
			// CLEAR_TOP reuses an instance of the target already in the task and finishes the
			// activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (push.getAlertType().equalsIgnoreCase("ARTICLE")) {
			Intent i = new Intent(this, InformationDetailActivity.class);
			i.putExtra("id", push.getNewsid());
			i.putExtra("itemId", 4);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (push.getAlertType().equalsIgnoreCase("NEWS")) {
			Intent i = new Intent(this, InformationDetailActivity.class);
			i.putExtra("id", push.getNewsid());
			i.putExtra("itemId", 3);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

}
