/*
 * Opens SmartServiceDetailAct on a service page with a title and an optional clear snippet. It
 * checks the title, the page load and the JavaScript run when the page ends. It also checks the
 * title bridge called from a background thread, and downloads offered by the page. A download goes
 * to /sdcard/download on a worker thread. Tests wait both for the result toast and for that thread
 * to end before checking files and the progress dialog.
 */
package com.obnonia.android.ui.smartservice;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;
import com.obnonia.android.view.webview.DownLoadFileThreadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A web service in the in-app browser, and a file it offers downloaded to /sdcard/download. */
@RunWith(AppTestRunner.class)
public class SmartServiceDetailActTest {
	private static final String PAGE = "http://news.example/static/html/app/101.html";

	/**
	 * The clear extra is the javascript: URL the activity loads once the page finishes. It is null
	 * when none is given.
	 */
	private SmartServiceDetailAct open(String clear) {
		Intent intent = new Intent().putExtra("url", PAGE).putExtra("name", "公交查询").putExtra("clear", clear);
		return Robolectric.buildActivity(SmartServiceDetailAct.class, intent).setup().get();
	}

	@Test
	public void loadsTheServiceAndRunsTheClearSnippetWhenThePageEnds() {
		SmartServiceDetailAct activity = open("javascript:$('.footer').remove();");
		WebView web = (WebView) activity.findViewById(R.id.myweb);
		assertEquals("公交查询", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// The page ending, as the WebView reports it.
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		// After onPageFinished, the last loaded URL is the clear snippet itself.
		assertEquals("javascript:$('.footer').remove();", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePageSetsTheTitleThroughItsBridge() throws Exception {
		SmartServiceDetailAct activity = open(null);
		// The page reaches the bridge under the name catchTitle.
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.myweb)).getJavascriptInterface("catchTitle");
		Method showTitle = bridge.getClass().getMethod("showTitle", String.class);
		assertTrue(showTitle.isAnnotationPresent(JavascriptInterface.class)); // what a WebView lets a page call
		// The bridge's class may not be public, so reflection needs access before invoke.
		showTitle.setAccessible(true);
		// The WebView calls the bridge on a thread of its own.
		final Throwable[] thrown = new Throwable[1];
		// The call runs off the main thread, the way a WebView calls a bridge. Any exception is
		// kept in thrown, including one from touching views on the wrong thread.
		Thread js = new Thread(() -> {
			try {
				showTitle.invoke(bridge, "公交线路查询");
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		js.start();
		js.join();
		assertNull(thrown[0]);
		// The title change reaches the view through the main looper, so it shows only after an
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("公交线路查询", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
	}

	/** Starts the download the page offers; returns the files of /sdcard/download before it. */
	private File[] download(SmartServiceDetailAct activity, String url) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard/download").mkdirs();
		// The listing taken before the download lets the caller find the one new file afterwards.
		File[] before = new File("/sdcard/download").listFiles();
		WebView web = (WebView) activity.findViewById(R.id.myweb);
		// Starts the download as the WebView would, with empty user agent, disposition and MIME
		// type, and a content length of 0.
		shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "", 0);
		return before;
	}

	/** Whether every download thread has ended. */
	private static boolean noDownloadRuns() {
		// Scans every live thread's stack for a DownLoadFileThreadTask frame. This waits for the
		// worker itself to end, not only for its toast, so the file is complete when checked.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(DownLoadFileThreadTask.class.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void aFileDownloadEndsIn999WithTheFileWritten() throws Exception {
		SmartServiceDetailAct activity = open(null);
		// The query string holds a slash, yet the saved name must still end in .png.
		File[] before = download(activity, "http://news.example/static/icon.png?from=/news");
		Waits.until(() -> ShadowToast.showedToast("下载成功：/sdcard/download"));
		Waits.until(SmartServiceDetailActTest::noDownloadRuns);
		File got = null;
		// The downloaded file is the one not present in the earlier listing.
		for (File f : new File("/sdcard/download").listFiles()) {
			if (!java.util.Arrays.asList(before).contains(f)) {
				got = f;
			}
		}
		try {
			// The expected size is the file served from the stub data directory. At the end, the
			// progress dialog's max and progress both equal it.
			long size = Files.size(Paths.get("stubs/news-server/data/static/icon.png"));
			assertTrue(got.getName().endsWith(".png"));
			assertEquals(size, got.length());
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals(size, dialog.getMax());
			assertEquals(size, dialog.getProgress());
		} finally {
			// Deleted in finally, so later runs see the same directory listing.
			got.delete();
		}
	}

	@Test
	public void aFailedDownloadEndsInMinus110AndLeavesNoFile() {
		SmartServiceDetailAct activity = open(null);
		File[] before = download(activity, "http://news.example/static/nothing.zip");
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// A missing file gives HTTP 404, which shows in the failure toast.
		assertEquals("下载失败：HTTP 404", ShadowToast.getTextOfLatestToast());
		Waits.until(SmartServiceDetailActTest::noDownloadRuns);
		// The file count is unchanged, so no partial file is left behind.
		assertEquals(before.length, new File("/sdcard/download").listFiles().length);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the main looper runs, the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
