/*
 * Opens TopicListActivity with an intent carrying the topic url, the title and an optional
 * back_type. The first test checks the title and waits for two news rows and the topic
 * description. It then fires the scroll listener's idle state so a third row is appended, and
 * clicks a row to check the extras passed to NewsDetailActivity. The second test compares back
 * handling: with back_type 200 the back key starts MainActivity and finishes, and without
 * back_type the left title button only finishes.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** A topic's news list against the replacement server. */
@RunWith(AppTestRunner.class)
public class TopicListActivityTest {
	private static final String TOPIC = "http://news.example/static/api/topic/t1/list_1.json";

	/**
	 * A null backType leaves the back_type extra out entirely, rather than putting in some default
	 * value. This is the case that open(null) tests.
	 */
	private static TopicListActivity open(Integer backType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		intent.putExtra("url", TOPIC);
		intent.putExtra("title", "城市交通专题");
		if (backType != null) {
			intent.putExtra("back_type", backType.intValue());
		}
		return Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter. The wrapped
	 * adapter counts only the news rows, which is why the waits below expect 2 and then 3.
	 */
	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void listsTheTopicsNewsPagesOnAndOpensOne() {
		TopicListActivity activity = open(null);
		assertEquals("城市交通专题", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lv_topic_news);
		final ListView lv = ptr.getRefreshableView();
		Waits.until(() -> rows(lv).getCount() == 2);
		// The description is checked only after the rows arrive, since both come from the same
		// topic reply.
		assertEquals("城市交通专题的简介", ((TextView) activity.findViewById(R.id.tv_topic_desc)).getText().toString());
		View row = rows(lv).getView(1, null, lv);
		assertEquals("北京街道垃圾分类全面启动", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_comment_count)).getText().toString().startsWith("评论 "));

		// the list stops scrolling at its end: the "more" page is added
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The count goes from 2 to 3, so the next page is appended to the rows already shown and
		// does not replace them.
		Waits.until(() -> rows(lv).getCount() == 3);

		// The header count is added because click positions include the headers. The + 1 selects
		// the second news row, which is 1004. The view is null because only the position is used.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/html/news/1004.html", started.getStringExtra("url"));
		assertEquals("1004", started.getStringExtra("newsId"));
		assertEquals("http://news.example/client/content/countComment?ids=", started.getStringExtra("countCommentUrl"));
	}

	@Test
	public void backGoesToTheMainScreenOnlyWhenOpenedFromTheSplash() {
		TopicListActivity fromSplash = open(200);
		// onKeyDown is called directly with a back-key ACTION_DOWN event instead of dispatching a
		// key press.
		fromSplash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(fromSplash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fromSplash.isFinishing());

		TopicListActivity fromHome = open(null);
		fromHome.findViewById(R.id.imgbtn_left).performClick();
		// From the home screen nothing is started: the activity only finishes.
		assertNull(shadowOf(fromHome).getNextStartedActivity());
		assertTrue(fromHome.isFinishing());
	}
}
