/*
 * Intro screen whose single button opens the login screen and then closes the intro.
 */
package com.zentavan.soft.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.ViewInject;

/**
 * The intro shown on the first start after install; its button goes on to LoginActivity.
 */
public class BootStrapperActivity extends BaseActivity {
	@ViewInject(R.id.btn_start)
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate injects btnStart, so it must run before the listener is set.
		super.onCreate(savedInstanceState);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BootStrapperActivity.this, LoginActivity.class));
				// Finishing removes the intro from the back stack, so Back on the login screen
				// does not return here.
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.bootstrapper_activity;
	}

	@Override
	public void updateUI(Message msg) {
	}
}
