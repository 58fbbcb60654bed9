/*
 * Tests the favourites flow as a freshly registered user. Six articles are starred through the
 * detail screen's right button, each confirmed by waiting for its toast. The favourites list is
 * then opened, and the test checks the first page and the newest-first order. It scrolls to load
 * the second page, opens a row, and unstars an article. The ids helper reads news ids from the
 * list's adapter.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import static com.obnonia.android.ui.main.LoginActivityTest.registerNewUser;
import com.obnonia.android.Waits;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.article;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnonia.android.R;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Favourites: the article's star, then the list in the settings. */
@RunWith(AppTestRunner.class)
public class MyFavoriteActivityTest {

	/**
	 * Returns an empty list while the adapter is still null, so Waits.until can poll it before
	 * data arrives. Items that are not NewsListBean.News, such as header or footer rows, are
	 * skipped.
	 */
	static List<String> ids(MyFavoriteActivity a) {
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.lv_item_pic)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NewsListBean.News) {
				out.add(((NewsListBean.News) adapter.getItem(i)).id);
			}
		}
		return out;
	}

	/**
	 * Starring an article that is already starred removes it. The expected toast says which of the
	 * two happened, so this helper serves both adding and removing.
	 */
	static void star(String id, String toast) {
		NewsDetailActivity a = open(article(id, "t" + id));
		a.findViewById(R.id.imgbtn_right).performClick();
		Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouritesAreListedPagedAndRemoved() {
		// Favourites belong to the logged-in user. A new user starts with none, so the counts
		// below are exact.
		registerNewUser();
		for (int i = 1; i <= 6; i++) {
			star("100" + i, "收藏成功，在我的收藏列表");
		}
		MyFavoriteActivity list = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		// A page holds five favourites, newest first. After starring 1001 to 1006, the first page
		// shows 1006 down to 1002.
		Waits.until(() -> ids(list).size() == 5);
		assertEquals("1006", ids(list).get(0));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_item_pic)).getRefreshableView();
		lv.setSelection(4); // the last row; scrolling stops there
		shadowOf(Looper.getMainLooper()).idle();
		// The scroll listener is called directly with the idle state, because setSelection alone
		// delivers no scroll-state change. This call is what asks for the next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Waits.until(() -> ids(list).size() == 6);
		// The second page adds the oldest favourite, 1001, at the end.
		assertEquals("1001", ids(list).get(5));

		// Row 0 is 1006. The detail URL handed on is built from that id.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals("http://news.example/static/html/news/1006.html", read.getStringExtra("url"));

		// Starring 1006 again removes it, as the cancel toast confirms.
		star("1006", "收藏已取消");
		// A new list activity loads from the server again, so the removal must show up there.
		MyFavoriteActivity again = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		Waits.until(() -> ids(again).size() == 5);
		assertFalse(ids(again).contains("1006"));
	}
}
