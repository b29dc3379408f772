/*
 * Shows the image named by the "imageUrl" intent extra, loaded through ImgLoader, and closes the
 * screen when the image is tapped.
 */
package com.zentavan.soft.stock.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.ImgLoader;
import com.zentavan.soft.stock.util.ViewInject;

public class ImagePriviewActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.iv_ImagePriview)
	private ImageView ivImagePriview;
	private String imageUrl;
	private ImgLoader imgLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrl=getIntent().getStringExtra("imageUrl");
		// All three ImgLoader constructor arguments use R.drawable.pic.
		imgLoader=new ImgLoader(R.drawable.pic,R.drawable.pic,R.drawable.pic);
		imgLoader.displayImage(imageUrl, ivImagePriview);
		ivImagePriview.setOnClickListener(this);
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.image_preview;
	}

	@Override
	public void onClick(View v) {
		// Only the image view registers this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.iv_ImagePriview:
			finish();
			break;

		default:
			break;
		}
	}

}
