/*
 * Opens CommentListActivity with the extras from threadOf and checks the thread against the
 * server: eleven posts by a fresh user paged newest first ten at a time, a refused thread ending
 * its loading view, and posting without a valid token opening login. A unique tag per run keeps
 * earlier runs' comments on the same thread out of the checks.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static com.obnonia.android.ui.main.LoginActivityTest.registerNewUser;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.CommentListBean;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The comment thread as the article opens it, against the replacement server. */
@RunWith(AppTestRunner.class)
public class CommentListActivityTest {
	private static final String BASE = "http://news.example";

	/** The extras NewsDetailActivity passes when its comment count is tapped. */
	static Intent threadOf(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
		intent.putExtra("commentListUrl", BASE + "/client/content/comments?newsid=" + id);
		intent.putExtra("commentUrl", BASE + "/client/user/comment?newsid=" + id);
		intent.putExtra("newsId", id);
		intent.putExtra("countCommentUrl", BASE + "/client/content/countComment?ids=");
		return intent;
	}

	static List<String> contents(CommentListActivity thread) {
		// Only Comment items are collected, so other adapter entries are skipped; a missing
		// adapter gives an empty list.
		ListAdapter adapter = ((PullToRefreshListView) thread.findViewById(R.id.lv_comment)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CommentListBean.Comment) {
				out.add(((CommentListBean.Comment) adapter.getItem(i)).content);
			}
		}
		return out;
	}

	static int count(CommentListActivity thread) {
		// The label must hold plain digits, or parseInt throws.
		return Integer.parseInt(((TextView) thread.findViewById(R.id.tv_comment_num)).getText().toString());
	}

	@Test
	public void commentsPostedFromTheThreadArePagedNewestFirst() {
		registerNewUser();
		CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, threadOf("1008")).setup().get();
		// Posting starts only once the first load has ended, shown by the loading view leaving.
		Waits.until(() -> thread.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
		int toasts = ShadowToast.shownToastCount();
		// nanoTime makes the tag unique per run, so the comments matched are this run's own.
		String tag = "p" + System.nanoTime() + "-";
		thread.findViewById(R.id.iv_comment).performClick();
		for (int i = 0; i < 11; i++) {
			((EditText) thread.findViewById(R.id.et_comment)).setText(tag + i);
			thread.findViewById(R.id.btn_send_comment).performClick();
			// Each successful post adds one toast, so post i is done once the count passes the
			// starting count by i + 1.
			final int shown = toasts + i + 1;
			Waits.until(() -> ShadowToast.shownToastCount() >= shown);
			assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		}
		Waits.until(() -> count(thread) >= 11);
		assertEquals(String.valueOf(count(thread)), ((TextView) thread.findViewById(R.id.tv_comment_num_2)).getText());

		// A new activity on the same thread reloads from the server: its first page holds ten
		// comments, newest first, so post 10 heads it and post 0 is not yet there.
		CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, threadOf("1008")).setup().get();
		Waits.until(() -> contents(again).size() == 10);
		assertEquals(tag + 10, contents(again).get(0));
		assertFalse(contents(again).contains(tag + 0));

		ListView lv = ((PullToRefreshListView) again.findViewById(R.id.lv_comment)).getRefreshableView();
		lv.setSelection(9); // the last comment row; scrolling stops there
		// Lays out the selection before the IDLE scroll state is sent, which asks for the next
		// page where post 0 lands at index 10.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Waits.until(() -> contents(again).size() > 10);
		assertEquals(tag + 0, contents(again).get(10));
	}

	@Test
	public void aThreadTheServerRefusesStopsLoading() {
		CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, threadOf("9999")).setup().get();
		Waits.until(() -> "暂无跟帖".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, thread.findViewById(R.id.loading_view).getVisibility());
	}

	@Test
	public void postingWithoutLoginOrWithAStaleTokenOpensLogin() {
		CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, threadOf("1007")).setup().get();
		((EditText) thread.findViewById(R.id.et_comment)).setText("hello");
		thread.findViewById(R.id.btn_send_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());

		SharePrefUtil.saveString(thread, "ql_token", "stale");
		thread.findViewById(R.id.btn_send_comment).performClick();
		// A token the server rejects also leads to login, but only after the server answers, hence
		// the wait.
		Waits.until(() -> shadowOf(thread).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
	}
}
