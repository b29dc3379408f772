/*
 * ViewPager subclass that only adds the two standard constructors and changes no behaviour.
 */
package com.zentavan.soft.stock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the quantizing tab.
 */
public class CusViewPager extends ViewPager {

	public CusViewPager(Context context) {
		super(context);
	}

	/**
	 * The XML inflater calls this constructor with the layout attributes.
	 */
	public CusViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
