/*
 * Drives PullToRefreshListView inside a Robolectric activity. showList builds a list with scroll
 * loading on and pull-up loading off, registers a listener that counts each callback in calls, and
 * gives the list a three-row adapter. One test feeds idle scroll states straight to the list's
 * scroll listener. The other sends a synthetic downward drag to the whole view.
 */
package com.obnonia.android.view.pullrefreshview;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The list pages rest on these: scroll loading asks for the next page, pulling down for the first. */
@RunWith(AppTestRunner.class)
public class PullToRefreshListViewTest {
	/**
	 * The listener made in showList writes these counts. JUnit makes a new test instance for each
	 * test method, so both counts start at 0.
	 */
	private final int[] calls = new int[2]; // pull-down, pull-up

	private PullToRefreshListView showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptrLv = new PullToRefreshListView(activity, null);
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[1]++;
			}
		});
		ptrLv.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(ptrLv);
		// Runs the work that setContentView posted to the main looper before the test scrolls or
		// touches the list.
		ShadowLooper.idleMainLooper();
		return ptrLv;
	}

	@Test
	public void scrollToTheEndLoadsMoreOnceUntilCompleteAndStopsWithoutMoreData() {
		PullToRefreshListView ptrLv = showList();
		AbsListView.OnScrollListener scroll = shadowOf(ptrLv.getRefreshableView()).getOnScrollListener();
		ListView lv = ptrLv.getRefreshableView();

		// Two idle states in a row call onPullUpToRefresh only once, because the second arrives
		// while the first load is still running.
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls[1]);

		// Once the load is marked complete, the next idle state at the end asks for more again,
		// which makes the count 2.
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, calls[1]);

		// With no more data flagged, an idle state asks for nothing. Scrolling never fires the
		// pull-down callback.
		ptrLv.onPullUpRefreshComplete();
		ptrLv.setHasMoreData(false);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, calls[1]);
		assertEquals(0, calls[0]);
	}

	@Test
	public void pullingDownFromTheTopRefreshes() {
		PullToRefreshListView ptrLv = showList();
		long t = SystemClock.uptimeMillis();
		float x = 50;
		ptrLv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Twenty moves of 20 px take the touch from y=10 to y=410, a 400 px drag, all with one
		// timestamp. The ACTION_UP after them fires onPullDownToRefresh once.
		for (int y = 30; y <= 410; y += 20) {
			ptrLv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		ptrLv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 410, 0));
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
	}
}
