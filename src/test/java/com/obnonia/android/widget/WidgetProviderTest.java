/*
 * Drives the home-screen widget provider under Robolectric. update binds widget id 7 to
 * widgetProvider and sends the APPWIDGET_UPDATE broadcast. Each test then waits for the rows to
 * fill from the news server and reads the views that ShadowAppWidgetManager holds. The tests check
 * the row texts, what a row click starts, that the refresh button sends its click broadcast, that
 * a failed refresh keeps the rows, and that two widgets each get working rows. Log messages
 * starting with response_json and fail_json tell the tests that requests have ended.
 */
package com.obnonia.android.widget;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

/** The home-screen widget, updated as the launcher does it: by the broadcast to the manifest's receiver. */
@RunWith(AppTestRunner.class)
public class WidgetProviderTest {
	private static final int ID = 7;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the app's AppWidgetManager keeps each bound widget's current view, which
	 * getViewFor returns.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private void update() {
		widgets.bindAppWidgetId(ID, new ComponentName(app, widgetProvider.class));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ID}));
	}

	private String text(int id) {
		return ((TextView) widgets.getViewFor(ID).findViewById(id)).getText().toString();
	}

	@Test
	public void anUpdateFillsTheHeadlinesAndARowOpensTheArticle() {
		update();
		// The test waits until the view exists and the third title is filled before reading any
		// row.
		Waits.until(() -> widgets.getViewFor(ID) != null && text(R.id.tv_title3).length() > 0);
		View widget = widgets.getViewFor(ID);
		assertEquals(View.GONE, widget.findViewById(R.id.loading_view).getVisibility());
		assertEquals("示例新闻：北京地铁新线今日开通", text(R.id.tv_title1));
		assertEquals("2015-06-01 08:00", text(R.id.tv_pub_date1));
		assertEquals("城市交通专题", text(R.id.tv_title3));
		// The third row is a topic, so its comment count is hidden.
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.tv_comment_count3).getVisibility());

		widget.findViewById(R.id.rl1).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news.example/static/html/news/1001.html", started.getStringExtra("url"));
		assertEquals("1001", started.getStringExtra("newsId"));
		// A click on the first row starts NewsDetailActivity with the article url, its newsId and
		// back_type 200.
		assertEquals(200, started.getIntExtra("back_type", 0));
	}

	/** Updated again once the headline images are in memory; the home screen draws each update anew. */
	@Test
	public void theRefreshButtonWorksWhenTheImagesComeFromMemory() {
		// Each update builds new views instead of applying to the old ones. The refresh button
		// therefore works only if the second update sets its click again.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		update();
		Waits.until(() -> widgets.getViewFor(ID) != null && ((ImageView) widgets.getViewFor(ID).findViewById(R.id.iv_img3)).getDrawable() != null);
		update();
		// The test waits for four response_json log lines before it clicks.
		Waits.until(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("response_json")).count() == 4);
		widgets.getViewFor(ID).findViewById(R.id.widget_refresh_btn).performClick();
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.obnonia.action.widget.click".equals(i.getAction())));
	}

	/** With the server out of reach (a proxy that refuses, set for this test only) a refresh changes nothing. */
	@Test
	public void aRefreshWithTheServerOutOfReachLeavesTheRows() {
		update();
		Waits.until(() -> widgets.getViewFor(ID) != null && text(R.id.tv_title1).length() > 0);
		// Plain Java HTTP connections honour http.proxyHost and http.proxyPort, so requests go to
		// port 1 on this machine, where they are refused, and the refresh logs fail_json.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			// the refresh button's broadcast
			app.sendBroadcast(new Intent("com.obnonia.action.widget.click").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
			Waits.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("fail_json")));
		} finally {
			// Clearing the proxy in finally means a failed wait does not leave it set for later
			// tests in the same JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("示例新闻：北京地铁新线今日开通", text(R.id.tv_title1));
	}

	@Test
	public void theTopicRowOpensItsListInEachOfTwoWidgets() {
		// Both widget ids are bound and updated by a single broadcast. The third row in each
		// widget must start TopicListActivity.
		int[] ids = {ID, 8};
		for (int id : ids) {
			widgets.bindAppWidgetId(id, new ComponentName(app, widgetProvider.class));
		}
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		Waits.until(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("response_json")).count() == 4);
		for (int id : ids) {
			widgets.getViewFor(id).findViewById(R.id.rl3).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(TopicListActivity.class.getName(), started.getComponent().getClassName());
		}
	}
}
