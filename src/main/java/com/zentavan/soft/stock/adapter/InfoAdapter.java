package com.zentavan.soft.stock.adapter;

import android.content.Context;

/**
 * The info list of the chart, information and pool screens: the same rows as
 * ServiceInfoAdapter, including the "更多" row the callers append.
 */
public class InfoAdapter extends ServiceInfoAdapter {

	public InfoAdapter(Context context) {
		super(context);
	}
}
