/*
 * Builds FunctionPage inside a SlidingFragmentActivity and checks the home tab's carousel, ad
 * banner, app grid and weather tile, and the built-in grid used when the server is unreachable.
 * open makes a fresh host and page, sets the page's view as the content and starts loading. grid
 * waits for the grid's adapter. click performs a cell click, idles the main looper and returns the
 * next started Activity, or null. The two offline tests point the HTTP proxy at a port on the
 * local machine and remove both properties in finally.
 */
package com.obnonia.android.ui.function;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obnonia.android.R;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.bean.IndexAppBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TodayHotActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab against the replacement server, hosted as MainActivity hosts it (a SlidingFragmentActivity). */
@RunWith(AppTestRunner.class)
public class FunctionPageTest {
	private SlidingFragmentActivity host;
	private FunctionPage page;

	/**
	 * Called twice in one test, it builds a new host and page that read whatever the first run
	 * stored, as a restart would.
	 */
	private void open() {
		host = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
		page = new FunctionPage(host);
		// The page's view becomes the host's content before initData, so host.findViewById can
		// reach the page's views.
		host.setContentView(page.getContentView());
		page.initData();
	}

	/** HTTP answers come on the main looper from another thread: idle it until the condition holds. */
	private GridView grid() {
		final GridView grid = (GridView) host.findViewById(R.id.gv_home_fun);
		Waits.until(() -> grid.getAdapter() != null);
		return grid;
	}

	private Intent click(GridView grid, int position) {
		// Builds the cell for the position and clicks the returned view itself.
		grid.getAdapter().getView(position, null, grid).performClick();
		// Idles so that any work the click posts to the main looper has run before the started
		// Activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host).getNextStartedActivity();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down at t and an up 50 ms later at the same point form a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void carouselShowsTheHeadlinesAndOpensThem() {
		open();
		final TextView title = (TextView) host.findViewById(R.id.top_news_title);
		Waits.until(() -> "示例新闻：北京地铁新线今日开通".equals(title.getText().toString()));
		RollViewPager pager = (RollViewPager) ((LinearLayout) host.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		// Three headlines give three pages and three indicator dots.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) host.findViewById(R.id.dots_ll)).getChildCount());

		// Tapping while on the first page opens the first headline's news.
		tap(pager);
		Intent news = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://news.example/static/html/news/1001.html", news.getStringExtra("url"));
		assertEquals("1001", news.getStringExtra("newsId"));
		// The comment-count url is passed with its ids parameter empty.
		assertEquals("http://news.example/client/content/countComment?ids=", news.getStringExtra("countCommentUrl"));

		// Jumps to the third page without animation, which also updates the title.
		pager.setCurrentItem(2, false);
		assertEquals("城市交通专题", title.getText().toString());
		tap(pager);
		Intent topic = shadowOf(host).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("http://news.example/static/api/topic/t1/list_1.json", topic.getStringExtra("url"));
	}

	@Test
	public void adBannerOpensItsPageAndCloses() {
		open();
		final View ad = host.findViewById(R.id.top_ads);
		// The banner becomes visible only after its data has loaded.
		Waits.until(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(SmartServiceDetailAct.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/html/ad/1.html", started.getStringExtra("url"));
		assertEquals("城市服务推广", started.getStringExtra("name"));
		host.findViewById(R.id.ad_img_close).performClick();
		// Closing hides the banner completely.
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void gridOpensTheActivityItsDataNamesWithItsExtras() {
		open();
		GridView grid = grid();
		assertEquals(13, grid.getAdapter().getCount()); // commend.json's 12 icons and the weather tile at 2
		// Grid positions count the weather tile at 2, so 7 and 11 are past it.
		Intent hiring = click(grid, 7);
		assertEquals(SmartServiceDetailAct.class.getName(), hiring.getComponent().getClassName());
		assertEquals("http://m.51job.com", hiring.getStringExtra("url"));
		assertEquals("求职招聘", hiring.getStringExtra("name"));
		Intent booking = click(grid, 11);
		assertEquals(SmartServiceDetailAct.class.getName(), booking.getComponent().getClassName());
		assertEquals("http://news.example/static/html/where/servqunar.html", booking.getStringExtra("url"));
		assertEquals("出行预订", booking.getStringExtra("name"));
		// every icon the server's data gives names an Activity of the app's manifest
		List<IndexAppBean.App> apps = GsonTools.changeGsonToNewFunList(
				SharePrefUtil.getString(host, "user_app_list", ""), IndexAppBean.App.class);
		assertEquals(12, apps.size());
		for (IndexAppBean.App app : apps.subList(0, 11)) { // the last one switches tabs (MainActivityTest)
			Intent intent = new Intent().setClassName(host, app.tCls);
			// The class name is given as the failure message, so a failure names the unresolved
			// Activity.
			assertNotNull(app.tCls, host.getPackageManager().resolveActivity(intent, 0));
		}
	}

	@Test
	public void aServiceAddedInTheCatalogueShowsWithItsIconAndOpensItsPage() {
		open();
		grid();
		// The catalogue is opened after the first load, so the stored app list already exists.
		FunctionListActivity catalogue = Robolectric.buildActivity(FunctionListActivity.class).setup().get();
		final ListView items = (ListView) catalogue.findViewById(R.id.lv_function_item);
		// Waits until the catalogue shows its three rows.
		Waits.until(() -> items.getChildCount() == 3);
		items.getChildAt(0).findViewById(R.id.iv_change_function).performClick(); // + 公交查询
		open(); // the app started again
		GridView grid = grid();
		// The 13 cells from before plus the added service make 14.
		assertEquals(14, grid.getAdapter().getCount());
		assertEquals(TodayHotActivity.class.getName(), click(grid, 0).getComponent().getClassName());
		// Cell 13 is the last one, the added service.
		View cell = grid.getAdapter().getView(13, null, grid);
		final ImageView icon = (ImageView) cell.findViewById(R.id.iv_icon_smart_service);
		// The icon loads asynchronously; waiting for it shows that the added service brings an
		// icon.
		Waits.until(() -> icon.getDrawable() != null);
		cell.performClick();
		Intent bus = shadowOf(host).getNextStartedActivity();
		assertEquals(SmartServiceDetailAct.class.getName(), bus.getComponent().getClassName());
		assertEquals("http://news.example/static/html/app/101.html", bus.getStringExtra("url"));
		assertEquals("公交查询", bus.getStringExtra("name"));
	}

	@Test
	public void weatherTileShowsTheCitysTemperature() {
		open();
		GridView grid = grid();
		View tile = grid.getAdapter().getView(2, null, grid);
		final TextView temperature = (TextView) tile.findViewById(R.id.txtTemperture);
		Waits.until(() -> "30 ~ 20℃".equals(temperature.getText().toString())); // fetched off the main thread
		// The tile's title shows the city.
		assertEquals("北京", ((TextView) tile.findViewById(R.id.txtWethaerTitle)).getText().toString());
	}

	@Test
	public void builtInGridWhenTheServerCannotBeReached() {
		// a proxy where nothing listens: every request of the app's HTTP client fails
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			final List<Integer> tabs = new ArrayList<Integer>();
			QLApplication app = (QLApplication) RuntimeEnvironment.getApplication();
			// Records the what of every message the page sends to switch tabs.
			app.setHomeFramengHandler(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					tabs.add(msg.what);
				}
			});
			open();
			final TextView failed = (TextView) host.findViewById(R.id.tv_loading);
			Waits.until(() -> "加载失败，点击重试".equals(failed.getText().toString()));
			// After the failure no grid is set up at all.
			assertNull(((GridView) host.findViewById(R.id.gv_home_fun)).getAdapter());

			host.findViewById(R.id.loading_view).performClick(); // retry: the built-in grid comes 3 s later
			// Advances the looper clock by 3 s so the built-in grid's delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			GridView grid = grid();
			// The built-in grid has six cells.
			assertEquals(6, grid.getAdapter().getCount());
			// Cell 0 starts no Activity; it sends a message asking for the news center tab
			// instead.
			assertNull(click(grid, 0));
			assertEquals(R.id.rb_news_center, (int) tabs.get(0));
			assertEquals(TodayHotActivity.class.getName(), click(grid, 4).getComponent().getClassName());
		} finally {
			// Clearing both properties in finally keeps the proxy from breaking later tests.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** First start, no list kept and no network: the built-in grid comes by itself 3 s after the failure. */
	@Test
	public void builtInGridComesUntappedWhenTheListCannotBeLoaded() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			open();
			final GridView grid = (GridView) host.findViewById(R.id.gv_home_fun);
			Waits.until(() -> {
				// Each round of the wait advances the clock by 1 s, so the 3 s delay passes with
				// no tap.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return grid.getAdapter() != null;
			});
			assertEquals(6, grid.getAdapter().getCount());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
