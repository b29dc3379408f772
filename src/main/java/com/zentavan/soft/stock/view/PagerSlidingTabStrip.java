/*
 * A scrollable tab row kept in sync with a ViewPager. setViewPager builds one TextView tab per
 * adapter page and installs a page-change listener that records the selected position, scrolls
 * that tab toward the centre and redraws. onDraw then paints the indicator bar under the tab at
 * currentPosition. Tab clicks go back through the pager, so the pager stays the single source of
 * the selected page.
 */
package com.zentavan.soft.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the bound ViewPager: a tap selects the page, and a bar
 * under the tab marks the current one. The strip listens to the pager's page changes itself.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition;
	private Paint paint = new Paint();
	/**
	 * The defaults for height, colour and text size are in raw pixels and are not scaled for
	 * screen density.
	 */
	private int indicatorHeight = 4;
	private int indicatorColor = 0xFF1E63C8;
	private int textSize = 28;
	protected int textColor = 0xFF757575;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width, so weighted tabs share the
		// space when they fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set on the pager before, since setOnPageChangeListener holds
		// only one.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				View tab = tabsContainer.getChildAt(position);
				// Centres the tab: with a tab at left 300 and width 100 in a 400-pixel strip, it
				// scrolls to 300 - (400-100)/2 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				invalidate();
			}
		});
		tabsContainer.removeAllViews();
		// The pager must already have its adapter; tabs are built once, so later adapter changes
		// need another setViewPager call.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Weight 1 gives equal widths when the tabs fit; otherwise they keep their content
			// width and the row scrolls.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// Starts the bar on the pager's current page, since no selection event fires for it.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	protected void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Sizes are in pixels. Every tab gets the same colour, so the selected page is marked
			// only by the bar.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(textColor);
		}
	}

	/** Height of the bar under the current tab, in pixels. */
	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** Tab text size, in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null before any tabs exist, so nothing is drawn then.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null)
			return;
		paint.setColor(indicatorColor);
		// The bar spans the tab's own left and right edges at the bottom, in content coordinates,
		// so it moves with the scroll.
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
	}
}
