package com.obnonia.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home pager. Pages load their data when selected (see the listener of HomeFragment2).
 */
public class LazyViewPager extends ViewPager {

	/** Page callbacks; any such listener is accepted by setOnPageChangeListener. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
