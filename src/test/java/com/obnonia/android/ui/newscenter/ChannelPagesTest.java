/*
 * Builds each channel page directly on a plain activity, calls initData, waits for its list to
 * fill, then taps a row and checks the intent it starts. The static helpers load, findList,
 * waitFor, rows and rowTitle are also used by other tests in this package, such as
 * NewsCenterFragmentTest.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.NewsCenterCategories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The channel pages as NewsPage builds them, against the replacement server. */
@RunWith(AppTestRunner.class)
public class ChannelPagesTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the page as the pager would, loads it and waits (up to 10 s) for rows. */
	static ListView load(Activity activity, BasePage page, int rows) {
		// The page's view is attached before initData, in the order a pager shows and then loads a
		// page.
		activity.setContentView(page.getContentView());
		page.initData();
		ListView lv = findList(page.getContentView());
		waitFor(lv, rows);
		return lv;
	}

	/**
	 * Depth-first search returning the first ListView found, v itself included, or null when there
	 * is none.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView lv = findList(g.getChildAt(i));
				if (lv != null) {
					return lv;
				}
			}
		}
		return null;
	}

	static void waitFor(ListView lv, int rows) {
		Waits.until(() -> rows(lv) >= rows);
	}

	/** The data rows, without the load-more footer. */
	static int rows(ListView lv) {
		// A list with no adapter yet counts as empty so waitFor can poll before the first reply;
		// three items plus a load-more footer give a count of 4, so this returns 3.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static String rowTitle(ListView lv, int position) {
		// The row view is made from the adapter, so a title can be read even for a row off screen.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void audioChannelListsItemsAndOpensThePlayerWithTheItem() {
		AudioPage page = new AudioPage(activity, "http://news.example/static/api/audio/list_1.json");
		ListView lv = load(activity, page, 3);
		assertEquals(3, rows(lv));
		assertEquals("早间新闻播报", rowTitle(lv, 0));

		// Position 1 is the second row, so the extras must come from the second item.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AudioActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("城市之声", started.getStringExtra("title"));
		assertEquals("http://news.example/static/audio/2.wav", started.getStringExtra("url"));
		assertTrue(started.getStringExtra("lrc").startsWith("[00:00.00]"));
		assertEquals("http://news.example/static/images/audio/1.jpg", started.getStringExtra("imgurl"));
	}

	@Test
	public void newsChannelListsItsNewsThenItsSecondPageAndOpensAnArticle() {
		ItemNewsPage page = new ItemNewsPage(activity, "http://news.example/static/api/news/10007/list_1.json");
		ListView lv = load(activity, page, 3);
		assertEquals(3, rows(lv));
		assertEquals("示例新闻：北京地铁新线今日开通", rowTitle(lv, 0));

		// Scrolling to the end asks for the page named by more.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(lv, 5);
		assertEquals(5, rows(lv));

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/html/news/1001.html", started.getStringExtra("url"));
		assertEquals("1001", started.getStringExtra("newsId"));
		assertEquals("http://news.example/client/content/countComment?ids=", started.getStringExtra("countCommentUrl"));
		assertTrue(started.getBooleanExtra("comment", false));
	}

	@Test
	public void topicChannelListsTopicsAndOpensOne() {
		NewsCenterCategories.NewsCategory cate = new NewsCenterCategories.NewsCategory();
		// Type and url are the only category fields the topic page is given here.
		cate.type = 10;
		cate.url = "http://news.example/static/api/topic/list_1.json";
		TopicPage page = new TopicPage(activity, cate);
		ListView lv = load(activity, page, 2);
		assertEquals("城市交通专题", rowTitle(lv, 0));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/api/topic/t2/list_1.json", started.getStringExtra("url"));
		assertEquals("健康生活专题", started.getStringExtra("title"));
	}

	@Test
	public void guideChannelListsItsChartsAndOpensOne() {
		GuidePage page = new GuidePage(activity, "http://news.example/static/api/guide/list_1.json");
		ListView lv = load(activity, page, 3);
		assertEquals("导读：本周要闻回顾", rowTitle(lv, 0));

		// The row view itself is clicked, not the list item, since the guide rows answer their own
		// clicks.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/html/guide/3002.html", started.getStringExtra("url"));
	}
}
