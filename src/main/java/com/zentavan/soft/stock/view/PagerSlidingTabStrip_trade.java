package com.zentavan.soft.stock.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trade screen's tab strip: PagerSlidingTabStrip with a settable text colour.
 */
public class PagerSlidingTabStrip_trade extends PagerSlidingTabStrip {

	public PagerSlidingTabStrip_trade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}
}
