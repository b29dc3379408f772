/*
 * Shows a chart for one fixed symbol, code 000001 on exchange 1, and lets two buttons swap between
 * a K-line chart and a minute chart in one container. onCreate starts StockService, builds the
 * SymbolCode once and shows the K-line chart first. Each click clears the container and then adds
 * a newly constructed chart, so only one chart is shown at a time.
 */
package com.stock.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdanix.online.stock.R;
import com.stock.sdk.model.SymbolCode;
import com.stock.sdk.service.StockService;
import com.stock.sdk.view.KLineChartView;
import com.stock.sdk.view.MinuteChartView;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button btnK;
	private Button btnM;
	private LinearLayout ll;
	private KLineChartView kLineChartView;
	private MinuteChartView minuteChartView;
	private SymbolCode code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abort_us);
		ll=(LinearLayout) findViewById(R.raw.voice);
		btnK=(Button) this.findViewById(R.raw.smssdk_pydb);
		btnK.setOnClickListener(this);
		btnM=(Button) this.findViewById(R.raw.srec_media);
		btnM.setOnClickListener(this);
		// The service is started before any chart is built. Calling startService on a running
		// service only delivers another start request.
		Intent sIntent=new Intent(this,StockService.class);
		this.startService(sIntent);
		code=new SymbolCode();
		code.setSymbolCode("000001");
		code.setExchange((byte)1);
		code.setSymbolName("上证指数");
		kLineChartView=new KLineChartView(this, 400,300, code, 100, true);
		ll.addView(kLineChartView, 400,300);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.raw.smssdk_pydb:
			// Clearing the container first keeps the charts from stacking. The old chart object is
			// replaced, not reused.
			ll.removeAllViews();
			kLineChartView=new KLineChartView(this, 400,300, code, 100, true);
			ll.addView(kLineChartView, 400,300);
			break;
		case R.raw.srec_media:
			ll.removeAllViews();
			minuteChartView=new MinuteChartView(this, 400,300, code);
			ll.addView(minuteChartView, 400,300);
			break;
		default:
			break;
		}
	}
  
}
