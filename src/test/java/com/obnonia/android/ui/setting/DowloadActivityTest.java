package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.article;
import static com.obnonia.android.ui.newscenter.NewsDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.FileHelper;
import com.obnonia.android.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Offline copies: downloaded from the article, listed, read, cleared. */
@RunWith(AppTestRunner.class)
public class DowloadActivityTest {

	/**
	 * Every test starts with storage mounted. The unmounted test switches the state after this
	 * runs.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void downloadedArticleIsListedReadOfflineAndCleared() throws Exception {
		downloadReadAndClear();
	}

	/** Without external storage the copies go to the device's own sdcard/obnonia folder. */
	@Test
	public void withoutExternalStorageTheCopyIsReadOfflineAndClearedToo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		downloadReadAndClear();
	}

	private void downloadReadAndClear() throws Exception {
		new FileHelper();
		FileHelper.delFolder("download/download.dat"); // records of earlier runs on the machine's disk
		NewsDetailActivity a = open(article("1005", "北京公园新增健身步道"));
		a.findViewById(R.id.imgbtn_download).performClick();
		// getDownload returns null while no records exist, so a non-null result means the download
		// has been recorded.
		Waits.until(() -> Tools.getDownload(a) != null);

		DowloadActivity downloads = Robolectric.buildActivity(DowloadActivity.class).setup().get();
		ListView lv = (ListView) downloads.findViewById(R.id.history_list);
		// Exactly one row is expected, because the record file was cleared at the start of the
		// flow.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("北京公园新增健身步道", ((TextView) row.findViewById(R.id.tv_title)).getText());
		row.performClick();
		Intent read = shadowOf(downloads).getNextStartedActivity();
		assertEquals(DownloadDetailActivity.class.getName(), read.getComponent().getClassName());

		DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, read).setup().get();
		String page = shadowOf((WebView) detail.findViewById(R.id.news_detail_wv)).getLastLoadedUrl();
		assertTrue(page.startsWith("file:///"));
		String html = new String(Files.readAllBytes(new File(page.substring("file://".length())).toPath()), "UTF-8");
		assertTrue(html.contains("北京公园新增健身步道"));

		downloads.findViewById(R.id.imgbtn_right).performClick();
		assertEquals("删除成功！！", ShadowToast.getTextOfLatestToast());
		// After clearing, the list is hidden and getDownload returns null again, the same empty
		// state the wait above polled away from.
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(null, Tools.getDownload(downloads));
	}

	@Test
	public void noDownloadsSaysSo() {
		Robolectric.buildActivity(DowloadActivity.class).setup();
		// The toast is read right after setup(), with no waiting in between.
		assertEquals("暂无下载记录", ShadowToast.getTextOfLatestToast());
	}
}
