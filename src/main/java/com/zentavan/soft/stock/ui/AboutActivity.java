/*
 * About screen: it shows the installed version name under the layout's static text, and its back
 * button closes it.
 */
package com.zentavan.soft.stock.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.ViewInject;

/**
 * The app's name (in the layout) and its version name.
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.btn_title_back)
	private Button btnBack;
	@ViewInject(R.id.tv_version)
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// btnBack is filled by BaseActivity's onCreate, so this line must follow super.onCreate or
		// it hits a null field.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The version comes from the installed package's metadata, so it matches whatever
			// version the installed build declares.
			tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always installed
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.about_activity;
	}

	/**
	 * Nothing on this screen posts messages, so there is nothing to handle.
	 */
	@Override
	public void updateUI(Message msg) {
	}
}
