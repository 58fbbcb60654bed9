/*
 * Logs in as "test" through LoginActivity and favourites article 1006 with a direct HTTP request
 * carrying the new token. It then saves two pushes to ql.db and opens UserCenterActivity, whose
 * pager holds three tabs. The favourites and comments tabs load from the network, so the test
 * waits for them. The push tab reads the database.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.obnonia.android.R;
import com.obnonia.android.adapter.InteractAdapter;
import com.obnonia.android.adapter.NewsAdapter;
import com.obnonia.android.bean.InteractListBean;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.bean.PushBean;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

/** The user centre lists the server's favourites and comments of the logged-in user and the stored pushes. */
@RunWith(AppTestRunner.class)
public class UserCenterActivityTest {

	/**
	 * The type decides what a tap does: "open" starts an ACTION_VIEW intent on the URL, and "news"
	 * opens NewsDetailActivity, as asserted below.
	 */
	private static PushBean push(String type, String url, String content) {
		PushBean b = new PushBean();
		b.type = type;
		b.url = url;
		b.content = content;
		b.time = "2015-06-07 08:00";
		return b;
	}

	/** The list of the tab whose adapter is of the given type, or null while it has none. */
	private static ListView list(UserCenterActivity a, Class<?> adapterType) {
		// Only pages the pager has already created are its children. A tab that is not yet
		// created, or not yet given an adapter, yields null.
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_item_pic)).getRefreshableView();
			// The lists carry header or footer views, so their adapter is a HeaderViewListAdapter.
			// Its wrapped adapter's type tells the tabs apart.
			if (lv.getAdapter() instanceof HeaderViewListAdapter
					&& adapterType.isInstance(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())) {
				return lv;
			}
		}
		return null;
	}

	@Test
	public void theThreeTabsListFavouritesCommentsAndPushes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("test");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Login finishes the activity only on success, which stores ql_token.
		Waits.until(login::isFinishing);
		String token = SharePrefUtil.getString(login, "ql_token", "");
		// readAllBytes makes the request finish before the user centre loads, so 1006 is already a
		// favourite.
		try (InputStream in = new URL("http://news.example/client/user/favorite?type=1&id=1006&token=" + token).openStream()) {
			in.readAllBytes();
		}
		// The same database name the push tab reads from.
		DbUtils db = DbUtils.create(login, "ql.db");
		db.save(push("news", "http://news.example/client/content/newsDetail?id=1001", "地铁新线开通"));
		db.save(push("open", "http://news.example/static/html/news/1006.html", "高考开考"));

		final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("test", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		Waits.until(() -> list(a, NewsAdapter.class) != null);
		NewsListBean.News fav = (NewsListBean.News) list(a, NewsAdapter.class).getAdapter().getItem(0);
		assertEquals("1006", fav.id);

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		Waits.until(() -> list(a, InteractAdapter.class) != null);
		boolean found = false;
		ListAdapter comments = list(a, InteractAdapter.class).getAdapter();
		// The last position is the list's footer, not an InteractItem, so the loop stops one short
		// to avoid the cast.
		for (int i = 0; i < comments.getCount() - 1; i++) {
			found |= "祝考生们顺利".equals(((InteractListBean.InteractItem) comments.getItem(i)).content);
		}
		assertTrue(found);

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		// Pushes come from the local database, so the list is ready without waiting. The push
		// saved last is listed first.
		ListView pushes = list(a, MyPushPage.PushAdapter.class);
		assertEquals("高考开考", ((PushBean) pushes.getAdapter().getItem(0)).content);
		assertEquals("地铁新线开通", ((PushBean) pushes.getAdapter().getItem(1)).content);
		// A null view is enough here: the tap is handled by position alone.
		pushes.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://news.example/static/html/news/1006.html"), open.getData());
		pushes.performItemClick(null, 1, 0);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		// A push of type "news" opens the detail screen with type 100.
		assertEquals(100, news.getIntExtra("type", 0));
	}
}
