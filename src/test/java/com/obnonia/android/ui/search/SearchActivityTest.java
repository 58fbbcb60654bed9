/*
 * Drives SearchActivity across its news, smart service and government affairs tabs. Most tests
 * call open(), which starts on searchType 1 and waits for the first news results. They then switch
 * tab by clicking its label, enter a keyword with search(), and poll titles() on the list or grid
 * adapter until the expected space-joined titles appear. The paging tests scroll to the end and
 * fake a pull-up gesture with pullUp(). The tap tests read the extras of the started intent. The
 * activity and list fields are set in each test, either by open() or directly.
 */
package com.obnonia.android.ui.search;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.bean.GovernmentChild;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.ui.govaffairs.GovAffairsDetails;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.Waits;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Searching news, services and government affairs in their three tabs. */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {
	/**
	 * JUnit builds a new test instance for each test method, so these fields never carry state
	 * between tests.
	 */
	private SearchActivity activity;
	private ListView list;

	/** Opens the screen as the home search button does; it first searches news for 示例新闻. */
	private void open() {
		activity = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchType", 1)).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.lv_search)).getRefreshableView();
		// The awaited string is the two default news titles joined by a space. Tests only type
		// once this first answer has landed, so it cannot overwrite their own results later.
		Waits.until(() -> "示例新闻：北京地铁新线今日开通 示例新闻：故宫推出夜间开放".equals(titles(list.getAdapter())));
	}

	/**
	 * The keyword is sent with the search icon. moreNewsLoadAtTheEndOfTheList uses the keyboard's
	 * search action instead, so both paths are covered.
	 */
	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
		activity.findViewById(R.id.iv_search).performClick();
	}

	/** The titles of the rows an adapter holds (news, services or documents). */
	static String titles(ListAdapter adapter) {
		// Only the list wraps its adapter with headers. The service grid's adapter is used as it
		// is.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Any item that is not a News or a FunctionItem is cast to GovernmentChildBean, so any
			// other item type throws ClassCastException here.
			String title = item instanceof NewsListBean.News ? ((NewsListBean.News) item).title
					: item instanceof FunctionList.FunctionItem ? ((FunctionList.FunctionItem) item).title
					: ((GovernmentChild.Data.GovernmentChildBean) item).title;
			// Titles are joined with single spaces and no leading separator: items "a" and "b"
			// give "a b", and a null or empty adapter gives "". Tests that count rows with split("
			// ") rely on titles having no spaces.
			sb.append(i == 0 ? "" : " ").append(title);
		}
		return sb.toString();
	}

	@Test
	public void aNewsKeywordListsExactlyTheMatchingNewsAndATapOpensOne() {
		open();
		search("北京");
		Waits.until(() -> titles(list.getAdapter()).equals(
				"示例新闻：北京地铁新线今日开通 北京发布夏季防汛预案 北京街道垃圾分类全面启动 北京公园新增健身步道 组图：北京的春天"));
		// getChildAt(1) needs laid-out rows, so the test waits until there is more than one child.
		// Position 1 is the second title, 北京发布夏季防汛预案, which is news 1002.
		Waits.until(() -> list.getChildCount() > 1);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_comment_count).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("newsId"));
		assertEquals("北京发布夏季防汛预案", article.getStringExtra("title"));
		assertEquals("http://news.example/client/content/countComment?ids=", article.getStringExtra("countCommentUrl"));
	}

	@Test
	public void moreNewsLoadAtTheEndOfTheList() {
		open();
		((EditText) activity.findViewById(R.id.et_keyword)).setText("：");
		((EditText) activity.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Waits.until(() -> list.getAdapter().getCount() > 5 && titles(list.getAdapter()).startsWith("示例新闻：北京地铁新线今日开通 示例新闻：故宫推出夜间开放 组图"));
		pullUp();
		// Paging appends to the list: ten titles in all, and the tenth one, at index 9, comes from
		// the second page.
		Waits.until(() -> titles(list.getAdapter()).split(" ").length == 10);
		assertEquals("导读：一图读懂新政", titles(list.getAdapter()).split(" ")[9]);
	}

	/** Scrolled to the end, the list is pulled up. */
	private void pullUp() {
		// Each pass scrolls 10000 px and advances the looper 20 ms so rows lay out, stopping once
		// the last position is visible.
		Waits.until(() -> { // the rows are laid out in frames: scroll until the footer shows
			list.scrollListBy(10000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		View ptr = activity.findViewById(R.id.lv_search);
		// The gesture goes down at y=300, moves to 280 and then to 50, and goes up at 50: an
		// upward drag of 250 px. Each event gets a fresh timestamp.
		int[] ys = { 300, 280, 50, 50 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			long t = SystemClock.uptimeMillis();
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	/** The first search (news) had no more pages; the documents found next still page. */
	@Test
	public void moreDocumentsLoadAtTheEndOfTheList() {
		open();
		activity.findViewById(R.id.tv_gov_affairs).performClick();
		// An empty keyword is sent on the documents tab. The first page is expected to hold five
		// documents, and the pulled page brings the total to ten.
		search("");
		Waits.until(() -> titles(list.getAdapter()).split(" ").length == 5);
		pullUp();
		Waits.until(() -> titles(list.getAdapter()).split(" ").length == 10);
	}

	@Test
	public void aServicesKeywordFindsTheCatalogueServicesAndATapOpensOne() {
		open();
		activity.findViewById(R.id.tv_smart_service).performClick();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_smart_service);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The list is hidden as INVISIBLE, not GONE, while the grid shows. The tab text colours
		// swap between the selected and unselected colours.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_search).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.search_tab_select),
				((TextView) activity.findViewById(R.id.tv_smart_service)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.search_tab_nomarl),
				((TextView) activity.findViewById(R.id.tv_news)).getCurrentTextColor());
		search("查询");
		Waits.until(() -> titles(grid.getAdapter()).equals("公交查询 违章查询 药店查询 社保查询 公积金查询"));
		// Position 2 is the third title, 药店查询, which opens service 202.
		grid.performItemClick(null, 2, 2);
		Intent service = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmartServiceDetailAct.class.getName(), service.getComponent().getClassName());
		assertEquals("http://news.example/static/html/app/202.html", service.getStringExtra("url"));
		assertEquals("药店查询", service.getStringExtra("name"));
	}

	@Test
	public void aPolicyKeywordFindsDocumentsAndATapOpensOne() {
		open();
		activity.findViewById(R.id.tv_gov_affairs).performClick();
		search("办理");
		Waits.until(() -> titles(list.getAdapter()).equals("身份证办理指南 户口迁移办理 社保卡办理 机动车年检办理"));
		// Position 2 picks the third document, 社保卡办理, which is document 121.
		list.performItemClick(null, 2, 2);
		Intent doc = shadowOf(activity).getNextStartedActivity();
		assertEquals(GovAffairsDetails.class.getName(), doc.getComponent().getClassName());
		assertEquals("社保卡办理", doc.getStringExtra("title"));
		assertEquals("http://news.example/static/html/policy/121.html", doc.getStringExtra("url"));
	}

	/** Opened on the documents tab, the first (news) search's answer stays off the shared list. */
	@Test
	public void openedOnDocumentsTheListShowsDocuments() {
		// searchType 3 opens the documents tab directly. The wait on the loading view makes sure
		// the first search has answered before typing.
		activity = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchType", 3)).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.lv_search)).getRefreshableView();
		Waits.until(() -> activity.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
		search("办理");
		Waits.until(() -> titles(list.getAdapter()).equals("身份证办理指南 户口迁移办理 社保卡办理 机动车年检办理"));
	}

	@Test
	public void aKeywordThatMatchesNothingEmptiesTheListWithAToast() {
		open();
		// The toasts are reset before each search, so each check sees only that search's toast.
		ShadowToast.reset();
		search("无此关键字");
		Waits.until(() -> titles(list.getAdapter()).isEmpty());
		assertEquals("未找到相关数据", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_gov_affairs).performClick();
		ShadowToast.reset();
		search("无此关键字");
		// After the first empty result the list is already empty, so waiting on the titles would
		// pass at once. The test waits on the toast instead.
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未找到相关数据", ShadowToast.getTextOfLatestToast());
		assertEquals("", titles(list.getAdapter()));
	}
}
