/*
 * Plays the video whose address arrives as the videoUrl extra, in a player sized to the whole
 * display and given a MediaController for playback controls.
 */
package com.zentavan.soft.stock.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.ixdanix.online.stock.R;
import com.zentavan.soft.stock.util.ViewInject;
import com.zentavan.soft.stock.view.VideoPlayerView;

public class VideoPlayerActivity extends BaseActivity {
	@ViewInject(R.id.llVideoPlayer)
	private LinearLayout llVideo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width=dm.widthPixels;
		final int heigth=dm.heightPixels;
		// A missing videoUrl extra makes Uri.parse throw, so callers must always supply it.
		Uri uri = Uri.parse(getIntent().getStringExtra("videoUrl"));
		final VideoPlayerView vpv=new VideoPlayerView(this,width,heigth);
		MediaController ctrl=new MediaController(this);
		vpv.setMediaController(ctrl);
		vpv.setVideoURI(uri);
		vpv.requestFocus();
		vpv.seekTo(1);
		// Both z-order calls put the video surface above the window's other content.
		vpv.setZOrderOnTop(true);
		vpv.setZOrderMediaOverlay(true);
		vpv.start();
		// The player's layout size in llVideo uses the same display width and height it was
		// constructed with.
		llVideo.addView(vpv,width,heigth);
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.video_player_activity;
	}
}
