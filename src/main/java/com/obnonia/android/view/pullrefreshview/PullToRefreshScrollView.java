/*
 * Wraps a MyScrollView in the pull-to-refresh base, so callers fill getRefreshableView() with
 * their content. Pull-down is allowed only at scroll offset 0, and pull-up only once the offset
 * reaches the bottom of the first child.
 */
package com.obnonia.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obnonia.android.view.MyScrollView;

/**
 * Pull-to-refresh around a MyScrollView; callers put their content into getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context) {
		return new MyScrollView(context, null);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = refreshableView.getChildAt(0);
		// Pull-up is ready once the offset covers the first child's height minus the view's
		// height: a 1500 px child in a 600 px view qualifies at scrollY 900 or more. With no
		// child, pull-up is never ready.
		return child != null && refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
	}
}
