/*
 * Lists one user's trade records in a ListView, picking the kind by the "index" intent extra:
 * today's turnover, today's entrust records, or turnover over the past 365 days. onCreate reads
 * the extras and connects the adapter and empty view. It then registers a listener on
 * CommandReqTurnover and sends exactly one request. The success callback hands the returned list
 * to ChengjiaoAdapter.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.adapter.ChengjiaoAdapter;
import com.zentavan.soft.stock.command.CommandReqTurnover;
import com.zentavan.soft.stock.trade.model.TurnoverInfo;
import com.zentavan.soft.stock.util.DateUtil;
import com.zentavan.soft.stock.util.ViewInject;

import java.util.Date;
import java.util.List;

public class TodayTradeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;

	@ViewInject(R.id.tvNodata)
	private TextView tvNodata;
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.t1)
	private TextView t1;

	@ViewInject(R.id.t2)
	private TextView t2;

	@ViewInject(R.id.t3)
	private TextView t3;

	@ViewInject(R.id.t4)
	private TextView t4;
	private String userId;
	private CommandReqTurnover commandReqTurnover;
	private ChengjiaoAdapter chengjiaoAdapter;
	/**
	 * Index 0 is today's turnover, 1 is today's entrust records and 2 is turnover from a year ago
	 * to today; any other value sets no title and sends no request.
	 */
	private int index;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.today_trade_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		index = getIntent().getIntExtra("index", 0);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// With no rows the list shows tvNodata instead, so that view stays visible until a request
		// succeeds with entries.
		lv.setEmptyView(tvNodata);
		chengjiaoAdapter = new ChengjiaoAdapter(this);
		lv.setAdapter(chengjiaoAdapter);
		commandReqTurnover = new CommandReqTurnover(this);

		String todayStr = DateUtil.date2StrModel(new Date(), "yyyy-MM-dd");
		String yearAgoStr = DateUtil.getBeforeDay(365, "yyyy-MM-dd");

		// The listener is set before any request below is sent, so it is in place when the reply
		// arrives.
		commandReqTurnover
				.setReqTurnoverListener(new CommandReqTurnover.ReqTurnoverListener() {

					@Override
					public void reqTurnoverSuccess(
							List<TurnoverInfo> turnoverInfoList) {
						Toast.makeText(TodayTradeActivity.this, turnoverInfoList.size()+"", Toast.LENGTH_SHORT).show();
						// Replaces the adapter's data with the whole returned list and redraws; a
						// failed request leaves the list as it was.
						chengjiaoAdapter.setData(turnoverInfoList);
						chengjiaoAdapter.notifyDataSetChanged();

					}

					@Override
					public void reqTurnoverFail() {

					}
				});
		if (index == 0) {
			tvTitle.setText("当日成交");
			commandReqTurnover.reqTurnover(todayStr, todayStr, userId, 1);
		} else if (index == 1) {
			tvTitle.setText("当日委托");
			// Only the entrust view relabels the column headers; the other two keep the layout's
			// headers.
			setWeiTuoTilte();
			commandReqTurnover.reqEntrustRecord(userId, 1);

		} else if (index == 2) {
			tvTitle.setText("历史成交");
			// History spans from 365 days before today up to today, both passed as yyyy-MM-dd
			// strings.
			commandReqTurnover.reqTurnover(yearAgoStr, todayStr, userId, 1);
		}
	}

	private void setWeiTuoTilte() {
		t1.setText("委托时间");
		t2.setText("证券名称");
		t3.setText("委托价格");
		t4.setText("委托数量");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
