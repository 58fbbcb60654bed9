/*
 * Tests the picture channel: ItemPicPage as a list and as a two-column grid, its failure, cache
 * and error-reply handling, the pagers of PicFragment and PicPage, and the comment count and
 * navigation of PicNewsDetailActivity. setUp makes a bare Activity to host pages. load attaches a
 * page's content view to it, calls initData and waits through InteractTest.loadedList for the
 * filled ListView. text reads one TextView of a row.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.bean.PicNewsListBean;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The picture channel (type 2) as NewsPage builds it, and the picture story screen. */
@RunWith(AppTestRunner.class)
public class PicPagesTest {
	/**
	 * The first page of the picture list; the pager test derives the second page by replacing
	 * "1.json" with "2.json".
	 */
	private static final String LIST = "http://news.example/static/api/photo/list_1.json";
	/**
	 * Each opened story is expected to carry this count address unchanged.
	 */
	private static final String COUNT = "http://news.example/client/content/countComment?ids=";
	private Activity activity;

	@Before
	public void setUp() {
		// A plain Activity is enough to host a page's content view without the main screen.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ListView load(ItemPicPage page) {
		// The content view is attached before initData, so the loaded rows belong to a view inside
		// a window.
		activity.setContentView(page.getContentView());
		page.initData();
		return InteractTest.loadedList(page.getContentView(), null);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheStoriesWithTheirPicturesAndATapOpensOne() {
		ItemPicPage page = new ItemPicPage(activity, LIST);
		final ListView lv = load(page);
		assertEquals("组图：北京的春天", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
		// Each story's page is fetched and its embedded picture array kept with the story.
		final PicNewsListBean.PicNews first = (PicNewsListBean.PicNews) lv.getAdapter().getItem(0);
		// The picture array is filled in only after the story's own page has been fetched, so the
		// test waits for it.
		VoteTest.waitUntil(() -> first.map != null);
		assertEquals(3, first.map.size());
		assertEquals("http://news.example/static/images/photo/1.jpg", first.map.get(0).get("src"));

		// Row 1 is story 2002.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		// Stories opened from this list carry a news_type of 300.
		assertEquals(300, started.getIntExtra("news_type", 0));
		assertEquals("http://news.example/static/html/photo/2002.html", started.getStringExtra("url"));
		assertEquals("2002", started.getStringExtra("newsId"));
		assertEquals(COUNT, started.getStringExtra("countCommentUrl"));
	}

	@Test
	public void gridShowsTwoStoriesARowAndATapOpensOne() {
		ItemPicPage page = new ItemPicPage(activity, LIST);
		// Style 2 switches the page from one story per row to two per row.
		page.changeListStype(2);
		ListView lv = load(page);
		// Three stories: two rows, the second with an empty right cell.
		assertEquals(2, lv.getAdapter().getCount() - 1);
		View last = lv.getAdapter().getView(1, null, lv);
		assertEquals("组图：胡同里的生活", text(last, R.id.tv_title_left));
		// INVISIBLE, not GONE, so the empty right cell still takes up its space in the row.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_right).getVisibility());

		// The right cell of the first row holds the second story, 2002.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_right).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("2002", started.getStringExtra("newsId"));
		assertEquals(COUNT, started.getStringExtra("countCommentUrl"));
	}

	@Test
	public void aFailedLoadShowsTheRetryViewOrTheCachedList() {
		// The server has no such file, so the load fails.
		String url = "http://news.example/static/api/photo/none.json";
		ItemPicPage page = new ItemPicPage(activity, url);
		activity.setContentView(page.getContentView());
		page.initData();
		final TextView loading = (TextView) page.getContentView().findViewById(R.id.tv_loading);
		VoteTest.waitUntil(() -> loading.getText().toString().startsWith("加载失败"));
		assertEquals("加载失败，点击重试", loading.getText().toString());
		assertEquals(View.VISIBLE, page.getContentView().findViewById(R.id.loading_view).getVisibility());

		// A first page kept from an earlier visit is shown instead.
		SharePrefUtil.saveString(activity, url, "{\"retcode\":200,\"data\":{\"countcommenturl\":\"" + COUNT
				+ "\",\"more\":\"\",\"news\":[{\"id\":\"2001\",\"title\":\"缓存的组图\","
				+ "\"url\":\"http://news.example/static/html/photo/2001.html\"}]}}");
		// The cache is stored under the list URL itself, so a new page for the same URL finds it.
		ItemPicPage again = new ItemPicPage(activity, url);
		activity.setContentView(again.getContentView());
		again.initData();
		ListView lv = InteractTest.loadedList(again.getContentView(), null);
		assertEquals("缓存的组图", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
		// A list shown from the cache leaves no loading view.
		assertEquals(View.GONE, again.getContentView().findViewById(R.id.loading_view).getVisibility());
	}

	@Test
	public void anErrorReplyEndsTheLoadingAndAStoryPageWithoutPicturesHasNone() {
		// This address returns an error reply rather than a list, and the loading view must still
		// be hidden.
		ItemPicPage page = new ItemPicPage(activity, "http://news.example/client/content/interact?type=none");
		activity.setContentView(page.getContentView());
		page.initData();
		final View loading = page.getContentView().findViewById(R.id.loading_view);
		VoteTest.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(View.GONE, loading.getVisibility());

		// A story page holding no picture array leaves the story without pictures.
		page.processData(true, "{\"retcode\":200,\"data\":{\"more\":\"\",\"news\":[{\"id\":\"1001\","
				+ "\"url\":\"http://news.example/static/html/news/1001.html\",\"map\":[{\"src\":\"x.jpg\"}]}]}}");
		ListView lv = InteractTest.loadedList(page.getContentView(), null);
		final PicNewsListBean.PicNews story = (PicNewsListBean.PicNews) lv.getAdapter().getItem(0);
		// The list JSON gave the story a one-picture map, but its page 1001 holds no picture
		// array, so the fetched result replaces the map with null.
		VoteTest.waitUntil(() -> story.map == null);
		assertEquals(null, story.map);
	}

	@Test
	public void picturePagersLoadTheChosenPageAndShowAChildlessChannel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two children give the pager two pages, each loaded from its own child's url.
		PicFragment fragment = PicFragment.newInstance(GsonTools.changeGsonToBean("{\"title\":\"组图\",\"children\":["
				+ "{\"title\":\"一\",\"url\":\"" + LIST + "\"},{\"title\":\"二\",\"url\":\""
				+ LIST.replace("1.json", "2.json") + "\"}]}", NewsCategory.class));
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ListView first = InteractTest.loadedList(fragment.getView(), null);
		((ViewPager) fragment.getView().findViewById(R.id.pager)).setCurrentItem(1);
		// Passing the first list makes the wait return only a different list, the one for the page
		// now shown.
		ListView second = InteractTest.loadedList(fragment.getView(), first);
		assertEquals("组图：城市夜景", text(second.getAdapter().getView(0, null, second), R.id.tv_title));
		Bundle state = new Bundle();
		fragment.onSaveInstanceState(state);
		// The saved state keeps the index of the current page.
		assertEquals(1, state.getInt("news_index"));

		// A channel with an empty children list is shown as its one page.
		PicPage page = new PicPage(main, GsonTools.changeGsonToBean("{\"title\":\"组图\",\"url\":\"" + LIST
				+ "\",\"children\":[]}", NewsCategory.class));
		main.setContentView(page.getContentView());
		page.initData();
		// With no children, the channel's own url becomes its single page.
		assertEquals(1, ((ViewPager) page.getContentView().findViewById(R.id.pager)).getAdapter().getCount());
		InteractTest.loadedList(page.getContentView(), null);
	}

	@Test
	public void storyScreenShowsTheServersCommentCountAndOpensTheThread() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicNewsDetailActivity.class);
		intent.putExtra("url", "http://news.example/static/html/photo/2001.html");
		intent.putExtra("newsId", "2001");
		intent.putExtra("countCommentUrl", COUNT);
		intent.putExtra("commentUrl", "http://news.example/client/user/comment?newsid=2001");
		intent.putExtra("commentListUrl", "http://news.example/client/content/comments?newsid=2001");
		PicNewsDetailActivity activity = Robolectric.buildActivity(PicNewsDetailActivity.class, intent).setup().get();
		final TextView count = (TextView) activity.findViewById(R.id.tv_comment_num);
		VoteTest.waitUntil(() -> count.getText().toString().endsWith("跟帖"));
		// The seed holds one comment on story 2001; other tests may add more.
		assertTrue(Integer.parseInt(count.getText().toString().replace("跟帖", "")) >= 1);

		// Tapping the count opens the comment thread with the story's commentListUrl.
		count.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/client/content/comments?newsid=2001", started.getStringExtra("commentListUrl"));

		// Sending without a log-in opens the log-in screen.
		activity.findViewById(R.id.btn_send_comment).performClick();
		// No user is logged in here, so sending opens the log-in screen.
		assertEquals("com.obnonia.android.ui.main.LoginActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
