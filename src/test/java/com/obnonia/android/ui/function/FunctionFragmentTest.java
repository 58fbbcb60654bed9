/*
 * Hosts FunctionFragment in a plain FragmentActivity and checks its headline carousel and its pull
 * to refresh. WithContent puts the layout_fun_content views into the scroll view before handing
 * back the fragment's view, so the grid and headline views the tests look up exist. open commits
 * the fragment synchronously and waits until the grid has an adapter and a headline title is
 * shown, so each test starts after the first load has finished.
 */
package com.obnonia.android.ui.function;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.obnonia.android.R;
import com.obnonia.android.view.RollViewPager;
import com.obnonia.android.view.pullrefreshview.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The home tab's fragment form against the replacement server: headlines, app grid, pull to refresh.
 * frag_function holds the title bar and the pull-to-refresh view only (FunctionPage adds
 * layout_fun_content itself); the fragment is given that content the same way.
 */
@RunWith(AppTestRunner.class)
public class FunctionFragmentTest {
	private FragmentActivity activity;
	private FunctionFragment fragment;

	public static class WithContent extends FunctionFragment {
		@Override
		protected View initView(LayoutInflater inflater) {
			View content = inflater.inflate(R.layout.layout_fun_content, null);
			// Binds the fragment's annotated fields to views in the content layout, which
			// frag_function does not contain.
			ViewUtils.inject(this, content);
			View view = super.initView(inflater);
			((PullToRefreshScrollView) view.findViewById(R.id.home_sv)).getRefreshableView().addView(content);
			return view;
		}
	}

	@Before
	public void open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new WithContent();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Without this the commit would only be queued, and the lookups that follow would return
		// null.
		activity.getSupportFragmentManager().executePendingTransactions();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_home_fun);
		final TextView title = (TextView) activity.findViewById(R.id.top_news_title);
		Waits.until(() -> grid.getAdapter() != null && title.getText().length() > 0);
	}

	/**
	 * Sends one touch event at x 20, with both its down time and event time set to now.
	 */
	private static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20, y, 0));
	}

	/** A topic ahead of the news is no page: the first page opens the first news. */
	@Test
	public void aPageOpensTheStoryItShows() {
		String item = "{\"id\":\"%s\",\"title\":\"%s\",\"type\":\"%s\",\"url\":\"http://news.example/%s\",\"topimage\":\"http://news.example/static/images/news/2.jpg\"}";
		// Feeds the data directly, without the network: the topic item first and the news item
		// second.
		fragment.processData("{\"retcode\":200,\"data\":{\"topnews\":[" + String.format(item, "t1", "专题", "topic", "t1")
				+ "," + String.format(item, "1001", "新闻", "news", "1001") + "]}}");
		RollViewPager pager = (RollViewPager) ((LinearLayout) activity.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		// A down and an up at the same point count as a tap on the current page.
		touch(pager, MotionEvent.ACTION_DOWN, 20);
		touch(pager, MotionEvent.ACTION_UP, 20);
		Intent story = shadowOf(activity).getNextStartedActivity();
		// The first page shows the news item, not the topic that comes first in the data.
		assertEquals("http://news.example/1001", story.getStringExtra("url"));
		assertEquals("1001", story.getStringExtra("newsId"));
	}

	@Test
	public void pullingDownRefreshesTheGridAndHidesTheHeaderAgain() {
		final View pull = activity.findViewById(R.id.home_sv);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		// Moves from y 30 to 410 in steps of 20, which is 20 moves and 400 pixels below the down
		// point at 10, far enough to trigger a refresh.
		for (int y = 30; y <= 410; y += 20) {
			touch(pull, MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 410);
		assertTrue(pull.getScrollY() < 0); // the header shows while the list loads
		// The header must scroll back to 0 once the refresh has finished.
		Waits.until(() -> pull.getScrollY() == 0);
	}
}
