/*
 * Shows one live-broadcast entry: onCreate passes the intent's "contentId" (0 if absent) to
 * LiveDetailCommand, and the success callback renders the returned HTML and replaces the
 * placeholder title "直播".
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.command.LiveDetailCommand;
import com.zentavan.soft.stock.util.ViewInject;

public class LiveDetailActivity extends BaseActivity implements LiveDetailCommand.LiveDetailListener, View.OnClickListener {

	private LiveDetailCommand liveDetailCommand;
	@ViewInject(R.id.tvContent)
	private TextView tvContent;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	/**
	 * Left empty because results arrive through the LiveDetailListener callbacks, not through the
	 * handler.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.live_detail_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBack.setVisibility(View.VISIBLE);
		liveDetailCommand = new LiveDetailCommand(this);
		// The listener is registered before the request starts, so the result is delivered to this
		// activity.
		liveDetailCommand.setLiveDetailListener(this);
		Intent intent = getIntent();
		int con_id = intent.getIntExtra("contentId", 0);
		liveDetailCommand.getLiveDetail(con_id);
		tvTitle.setText("直播");

		btnBack.setOnClickListener(this);
	}

	@Override
	public void liveDetailSuccess(String content, String title) {
		tvContent.setText(Html.fromHtml(content));
		tvTitle.setText(title);

	}

	@Override
	public void liveDetailFail() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		}
	}
}
