/*
 * Opens articles 1001, 1002 and then 1001 again through NewsDetailActivityTest.open. It then
 * expects HistoryActivity to show two rows with 1001 first, so reopening an article moves its
 * entry to the top instead of adding another. Clicking that row starts NewsDetailActivity with the
 * article's url and newsId. A second test checks the toast shown when there is no history.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.article;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browsing history: what was opened, newest first, a row reopening it. */
@RunWith(AppTestRunner.class)
public class HistoryActivityTest {

	@Before
	public void mountStorage() {
		// Storage is mounted before each test, as in DowloadActivityTest.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void listsWhatWasOpenedNewestFirstAndReopensIt() {
		open(article("1001", "地铁"));
		open(article("1002", "防汛"));
		open(article("1001", "地铁"));
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView lv = (ListView) history.findViewById(R.id.history_list);
		// There are two rows, not three, because the repeat of 1001 does not add an entry.
		assertEquals(2, lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("地铁", ((TextView) row.findViewById(R.id.tv_title)).getText());
		assertEquals("防汛", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title)).getText());

		row.performClick();
		Intent read = shadowOf(history).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), read.getComponent().getClassName());
		// The url is built from the news id, 1001 here, and matches the article that was opened
		// first and last.
		assertEquals("http://news.example/static/html/news/1001.html", read.getStringExtra("url"));
		assertEquals("1001", read.getStringExtra("newsId"));
	}

	@Test
	public void noHistorySaysSo() {
		Robolectric.buildActivity(HistoryActivity.class).setup();
		assertEquals("暂无历史记录", ShadowToast.getTextOfLatestToast());
	}
}
