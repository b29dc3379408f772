/*
 * Measures to the parent's spec size under AT_MOST or EXACTLY, and uses the width and height given
 * at construction only when the spec is UNSPECIFIED, ignoring the video's own size.
 */
package com.zentavan.soft.stock.view;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {

	private int width;
	private int heigth;

	public VideoPlayerView(Context context, int widht, int height) {
		super(context);
		this.width = widht;
		this.heigth = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vWidth = getDefaultSize(width, widthMeasureSpec);
		int vHeight = getDefaultSize(heigth, heightMeasureSpec);
		setMeasuredDimension(vWidth, vHeight);

	}
}
