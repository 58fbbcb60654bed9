/*
 * Drives TodayHotActivity under Robolectric in two tests. The first waits for the three-row hot
 * list and clears the download record file. It then taps the title bar's right button and polls
 * the main looper and Tools.getDownload until the progress bar hides, the newest record is item
 * 1007 and the completion toast shows. After that it checks the record order, the saved copy and
 * that DowloadActivity shows the same first title. The second test drags the pull-to-refresh view
 * down, feeds processData an error reply and expects the header to scroll back.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obnonia.android.R;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.ui.setting.DowloadActivity;
import com.obnonia.android.util.FileHelper;
import com.obnonia.android.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Today's hot list, and its download-all writing the records the download list reads. */
@RunWith(AppTestRunner.class)
public class TodayHotActivityTest {

	@Test
	public void listsTodaysHotAndDownloadsEveryItemForOfflineReading() {
		TodayHotActivity activity = Robolectric.buildActivity(TodayHotActivity.class).setup().get();
		// The ListView is taken from the view under today_list with ChannelPagesTest's helpers,
		// and the test waits for three rows before reading any title.
		ListView lv = ChannelPagesTest.findList(activity.findViewById(R.id.today_list));
		ChannelPagesTest.waitFor(lv, 3);
		assertEquals(3, ChannelPagesTest.rows(lv));
		assertEquals("北京发布夏季防汛预案", ChannelPagesTest.rowTitle(lv, 0));

		// No records from earlier runs (the folder is on the machine's disk).
		new FileHelper();
		// Without this, records.get(0) could be a stale 1007 record from an earlier run, and the
		// wait below could end before this download finishes.
		FileHelper.delFolder("download/download.dat");
		// Clearing the toasts makes the latest-toast check see only this download's toast, and
		// makes the count check below start from zero.
		ShadowToast.reset();
		activity.findViewById(R.id.imgbtn_right).performClick();
		View progress = activity.findViewById(R.id.progressBar);
		// The deadline is 15 s of wall-clock time. Each pass idles the main looper so posted work
		// runs, then sleeps 100 ms.
		long end = System.currentTimeMillis() + 15000;
		ArrayList<HistoryEntity> records = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			records = Tools.getDownload(activity);
			// All three conditions must hold together. If the deadline passes first, the loop just
			// ends and the assertions below report what is wrong.
			if (progress.getVisibility() == View.GONE && records != null
					&& records.get(0).getUrl().equals("download/1007.html")
					&& "下载完成".equals(ShadowToast.getTextOfLatestToast())) {
				break;
			}
			sleep(100);
		}
		// Each item once, newest first: the last item downloaded leads.
		assertNotNull(records);
		assertEquals("多地迎来降雨天气", records.get(0).getTitle());
		assertEquals("download/1006.html", records.get(1).getUrl());
		assertEquals("download/1002.html", records.get(2).getUrl());
		// The record's relative url is turned into a path on disk. A non-empty file shows that the
		// page content was written, not just the record.
		File copy = new File(FileHelper.getLoacalUrl(records.get(0).getUrl()));
		assertTrue(copy.length() > 0);
		assertEquals(View.GONE, progress.getVisibility());
		// The main looper is idled once more so that a second, late toast would be counted before
		// the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount()); // 下载完成, once

		// The download records screen lists them.
		DowloadActivity downloadList = Robolectric.buildActivity(DowloadActivity.class).setup().get();
		ListView downloads = (ListView) downloadList.findViewById(R.id.history_list);
		assertEquals("多地迎来降雨天气", ChannelPagesTest.rowTitle(downloads, 0));
	}

	@Test
	public void anErrorReplyEndsThePullDownRefresh() {
		TodayHotActivity activity = Robolectric.buildActivity(TodayHotActivity.class).setup().get();
		View ptr = activity.findViewById(R.id.today_list);
		long t = SystemClock.uptimeMillis();
		// All events share time t. The pointer goes down at y=10, then 20 moves from y=30 to y=410
		// in steps of 20, then up at 410, which is a 400-pixel drag.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		assertTrue(ptr.getScrollY() < 0); // the header shows while the refresh runs
		// processData is called directly with a retcode of 500. The scroll is checked right after,
		// with no looper idle, so the header must retract synchronously.
		activity.processData("{\"retcode\":500}");
		assertEquals(0, ptr.getScrollY());
	}

	/**
	 * The InterruptedException is wrapped in a RuntimeException, so the polling loop needs no
	 * throws clause.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
