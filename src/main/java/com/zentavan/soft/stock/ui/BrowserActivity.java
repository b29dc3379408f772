package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.ViewInject;

/**
 * Shows the page of extra "url" in a WebView, with extra "title" in the title bar and, when
 * given, extras "bigTitle" and "date" above the page.
 */
public class BrowserActivity extends BaseActivity {
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_bigTitle)
	private TextView tvBigTitle;
	@ViewInject(R.id.tv_date)
	private TextView tvDate;
	@ViewInject(R.id.wv_browser)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(getIntent().getStringExtra("title"));
		showIfGiven(tvBigTitle, getIntent().getStringExtra("bigTitle"));
		showIfGiven(tvDate, getIntent().getStringExtra("date"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView, not in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void showIfGiven(TextView tv, String text) {
		if (text != null) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.browser_activity;
	}

	@Override
	public void updateUI(Message msg) {
	}
}
