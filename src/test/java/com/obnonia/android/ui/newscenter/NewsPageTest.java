package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pdgrid.PagedDragDropGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The news tab: channel tabs from the server's tree, one page each, and the channel editor. */
@RunWith(AppTestRunner.class)
public class NewsPageTest {
	private MainActivity main;
	private NewsPage page;

	/** Opens the news tab of the main screen and waits (up to 10 s) for count tabs. */
	private void openNewsTab(int count) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The channel tree the news page fetches when it is built has come before the tab is tapped.
		Waits.forReplies();
		main.findViewById(R.id.rb_news_center).performClick();
		page = main.getHomeFragment().getNewsCenterPage();
		waitForTabs(count);
	}

	private void waitForTabs(int count) {
		shadowOf(Looper.getMainLooper()).idle();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && tabs().size() != count) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			sleep(50);
		}
	}

	private List<String> tabs() {
		List<String> titles = new ArrayList<String>();
		View indicator = page == null ? null : page.getContentView().findViewById(R.id.indicator);
		if (indicator != null) {
			ViewGroup strip = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
			for (int i = 0; i < strip.getChildCount(); i++) {
				titles.add(((TextView) strip.getChildAt(i)).getText().toString());
			}
		}
		return titles;
	}

	/** Shows the tab at position and waits (up to 10 s) for a page whose first row is title. */
	private boolean showsPage(int position, String title) {
		ViewPager pager = (ViewPager) page.getContentView().findViewById(R.id.pager);
		pager.setCurrentItem(position);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = ChannelPagesTest.findList(pager.getChildAt(i));
				if (ChannelPagesTest.rows(lv) > 0 && title.equals(ChannelPagesTest.rowTitle(lv, 0))) {
					return pager.getCurrentItem() == position;
				}
			}
			sleep(50);
		}
		return false;
	}

	@Test
	public void channelTabsFromTheServersTreeEachWithItsPage() {
		openNewsTab(7);
		assertEquals(list("北京", "组图", "互动", "投票", "专题", "导读", "音频"), tabs());
		assertTrue(showsPage(0, "示例新闻：北京地铁新线今日开通"));
		assertTrue(showsPage(6, "早间新闻播报"));
	}

	@Test
	public void editorChangesReachTheTabs() {
		openNewsTab(7);
		page.getContentView().findViewById(R.id.iv_edit_cate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View editor = dialog.getWindow().getDecorView();

		// Drag 组图 (second) out below the upper grid: it leaves the shown channels.
		PagedDragDropGrid grid = (PagedDragDropGrid) editor.findViewById(R.id.column_edit_grid_gv);
		grid.getChildAt(1).performLongClick();
		touch(grid, MotionEvent.ACTION_MOVE, 10, grid.getHeight() + 40);
		touch(grid, MotionEvent.ACTION_UP, 10, grid.getHeight() + 40);
		// Drag 音频 (now last) onto the first cell: it moves to the front.
		View first = grid.getChildAt(0);
		grid.getChildAt(5).performLongClick();
		touch(grid, MotionEvent.ACTION_MOVE, first.getLeft() + 5, first.getTop() + 5);
		touch(grid, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5);
		// Tap 国内 in the lower grid: it is added at the end.
		GridView more = (GridView) editor.findViewById(R.id.column_edit_gv_gvcolumn);
		shadowOf(Looper.getMainLooper()).idle();
		int at = -1;
		for (int i = 0; i < more.getChildCount(); i++) {
			if ("国内".equals(((TextView) more.getChildAt(i).findViewById(R.id.column_tv_id)).getText().toString())) {
				at = i;
			}
		}
		more.performItemClick(more.getChildAt(at), at, at);

		editor.findViewById(R.id.close_dialog).performClick();
		waitForTabs(7);
		assertEquals(list("音频", "北京", "互动", "投票", "专题", "导读", "国内"), tabs());
		assertTrue(SharePrefUtil.getString(main, "selcted_cate_json", "").contains("国内"));
		assertTrue(showsPage(0, "早间新闻播报"));
	}

	/**
	 * Without a saved selection the tabs are extend's ids in its order; a channel whose type has
	 * no page gets no tab; a saved selection wins over extend.
	 */
	@Test
	public void extendIdsPickTheTabsAndAnUnknownTypeAddsNoPage() throws Exception {
		openNewsTab(7);
		String tree = new String(Files.readAllBytes(Paths.get(
				"stubs/news-server/data/static/api/news/new_category.json")), "UTF-8");
		tree = tree.replace("\"children\":[{\"id\":10007",
				"\"children\":[{\"id\":10099,\"title\":\"未知\",\"type\":5,\"url\":\"http://news.example/x\"},{\"id\":10007");
		tree = tree.replaceAll("\"extend\":\\[[0-9,]*\\]", "\"extend\":[10013,10099,10007]");
		page.processData(tree);
		QLApplication app = (QLApplication) RuntimeEnvironment.getApplication();
		app.getNewsPageHandler().sendMessage(new Message());
		waitForTabs(2);
		assertEquals(list("音频", "北京"), tabs());
		assertEquals(2, ((ViewPager) page.getContentView().findViewById(R.id.pager)).getAdapter().getCount());

		SharePrefUtil.saveString(main, "selcted_cate_json", "[{\"id\":10007},{\"id\":10011}]");
		app.getNewsPageHandler().sendMessage(new Message());
		waitForTabs(2);
		assertEquals(list("北京", "专题"), tabs());
	}

	/** A rebuilt selection opens on its first tab; one that names no channel leaves no tabs. */
	@Test
	public void aRebuiltSelectionStartsOnItsFirstTab() {
		openNewsTab(7);
		ViewPager pager = (ViewPager) page.getContentView().findViewById(R.id.pager);
		pager.setCurrentItem(6);
		SharePrefUtil.saveString(main, "selcted_cate_json", "[{\"id\":10007},{\"id\":10011}]");
		page.onActivityResult(NewsPage.REQUEST_EDIT_CATE_CODE, android.app.Activity.RESULT_OK, null);
		waitForTabs(2);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(showsPage(0, "示例新闻：北京地铁新线今日开通"));

		SharePrefUtil.saveString(main, "selcted_cate_json", "[{\"id\":99999}]");
		QLApplication app = (QLApplication) RuntimeEnvironment.getApplication();
		app.getNewsPageHandler().sendMessage(new Message());
		waitForTabs(0);
		assertEquals(0, pager.getAdapter().getCount());
	}

	private static void touch(View v, int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static List<String> list(String... items) {
		List<String> l = new ArrayList<String>();
		for (String s : items) {
			l.add(s);
		}
		return l;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
