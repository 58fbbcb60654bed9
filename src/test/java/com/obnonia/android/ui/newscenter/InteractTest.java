/*
 * Builds the interaction page and its rank pages on a plain activity and checks them against the
 * seeded comments. loadedList polls the view tree for a ListView with more than one item,
 * optionally skipping one already found, which lets a test tell a newly loaded tab's list from the
 * first. VoteTest.waitUntil does the polling; text reads a TextView inside a row.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.InteractListBean;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.util.GsonTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The interaction channel (type 3) as NewsPage builds it, and the rank page of its fragment twin,
 * against the replacement server (seeded comments: some of today, some of this week).
 */
@RunWith(AppTestRunner.class)
public class InteractTest {
	private static final String BASE = "http://news.example/client/content/interact?type=";
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for a list in root, other than but, to show rows, and returns it. */
	static ListView loadedList(final View root, final ListView but) {
		// A one-slot array lets the lambda hand the found list back, since a lambda cannot assign
		// a local.
		final ListView[] found = new ListView[1];
		VoteTest.waitUntil(() -> (found[0] = find(root, but)) != null);
		// Fails the test if the wait ended without a list.
		assertTrue(found[0] != null);
		return found[0];
	}

	private static ListView find(View v, ListView but) {
		// A count above 1 is taken as loaded, so a list with a single entry is passed over.
		if (v instanceof ListView && v != but && ((ListView) v).getAdapter() != null
				&& ((ListView) v).getAdapter().getCount() > 1) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = find(((ViewGroup) v).getChildAt(i), but);
				if (lv != null) {
					return lv;
				}
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListFeaturedCommentsAndTheDaysRankingAndOpenTheArticle() {
		// excurl, dayurl and weekurl point at the interact endpoint with types exc, day and week.
		NewsCategory cate = GsonTools.changeGsonToBean("{\"id\":10009,\"title\":\"互动\",\"type\":3,\"url\":\"\",\"excurl\":\""
				+ BASE + "exc\",\"dayurl\":\"" + BASE + "day\",\"weekurl\":\"" + BASE + "week\"}", NewsCategory.class);
		InteractPage page = new InteractPage(activity, cate);
		activity.setContentView(page.getContentView());
		page.initData();
		// Only the first tab has loaded: the one list with rows is its list.
		ListView exc = loadedList(page.getContentView(), null);
		View row = exc.getAdapter().getView(0, null, exc);
		assertFalse(text(row, R.id.tv_comment_username).isEmpty());
		assertFalse(text(row, R.id.tv_news_title).isEmpty());

		// The second tab loads when it is chosen.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getContentView().findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("今日排行", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// Passing exc as but makes the wait skip the first tab's list and find the one the second
		// tab loads.
		ListView day = loadedList(page.getContentView(), exc);
		InteractListBean.InteractItem first = (InteractListBean.InteractItem) day.getAdapter().getItem(0);
		// The top item of the day ranking has num 1, and its row shows its news title.
		assertEquals(1, first.num);
		assertEquals(first.newstitle, text(day.getAdapter().getView(0, null, day), R.id.tv_news_title));

		day.performItemClick(day.getAdapter().getView(0, null, day), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(first.newsurl, started.getStringExtra("url"));
		assertEquals(first.newsid, started.getStringExtra("newsId"));
		assertEquals("http://news.example/client/content/countComment?ids=", started.getStringExtra("countCommentUrl"));
	}

	@Test
	public void anErrorReplyOrOneWithoutCommentsEndsTheLoading() {
		for (String url : new String[] {BASE + "month", "http://news.example/static/api/photo/list_2.json"}) {
			ItemInteractRankPage page = new ItemInteractRankPage(activity, url);
			activity.setContentView(page.getContentView());
			page.initData();
			final View loading = page.getContentView().findViewById(R.id.loading_view);
			VoteTest.waitUntil(() -> loading.getVisibility() == View.GONE);
			// Each url gets a fresh page, and the url is the assertion message naming the case
			// that failed.
			assertEquals(url, View.GONE, loading.getVisibility());
		}
	}

	@Test
	public void weekRankingShowsRanksWithTheirCommentCounts() {
		ItemInteractRankPage page = new ItemInteractRankPage(activity, BASE + "week");
		activity.setContentView(page.getContentView());
		page.initData();
		ListView lv = loadedList(page.getContentView(), null);
		// The seeded week has four commented articles; the first three ranks are highlighted.
		View top = lv.getAdapter().getView(0, null, lv);
		// Ranks are zero-padded to two digits: position 0 shows 01 and position 3 shows 04.
		assertEquals("01", text(top, R.id.tv_rank));
		assertEquals(activity.getResources().getColor(R.color.search_tab_select),
				((TextView) top.findViewById(R.id.tv_rank)).getCurrentTextColor());
		assertTrue(Integer.parseInt(text(top, R.id.tv_comment_num)) >= 2);
		View fourth = lv.getAdapter().getView(3, null, lv);
		assertEquals("04", text(fourth, R.id.tv_rank));
		// Rank 4 is past the highlighted three, so it takes the normal colour.
		assertEquals(activity.getResources().getColor(R.color.search_tab_nomarl),
				((TextView) fourth.findViewById(R.id.tv_rank)).getCurrentTextColor());

		lv.performItemClick(top, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		InteractListBean.InteractItem first = (InteractListBean.InteractItem) lv.getAdapter().getItem(0);
		// Tapping a ranked row passes that item's own comment list url and comment count.
		assertEquals(first.commentlist, started.getStringExtra("commentListUrl"));
		assertEquals(first.commentcount, started.getIntExtra("commentCount", -1));
	}
}
