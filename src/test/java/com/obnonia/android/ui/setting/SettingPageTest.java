/*
 * Builds SettingPage by hand on a plain Activity and drives its rows. An empty token counts as
 * logged out, and any other token as logged in with the username "test". Tests read results from
 * the next started activity, toasts, the latest dialog, preferences, the cache directory and the
 * DownloadManager queue.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings tab, built on an Activity the way HomeFragment2 builds it. */
@RunWith(AppTestRunner.class)
public class SettingPageTest {
	/**
	 * Set by open; every other helper reads the views through it, so open must run first in each
	 * test.
	 */
	private Activity activity;
	private SettingPage page;

	private void open(String token) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The token and username are saved before the page is built, so initData sees them when it
		// fills the header.
		SharePrefUtil.saveString(activity, "ql_token", token);
		SharePrefUtil.saveString(activity, "ql_username", "test");
		page = new SettingPage(activity);
		activity.setContentView(page.getContentView());
		page.initData();
		// Runs work that initData posted to the main looper before any assertion reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String clickAndGetStarted(int id) {
		view(id).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call returns only what
		// this click started. If the click started nothing, the call fails with a null pointer.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutTheHeaderOffersLogin() {
		open("");
		assertEquals(View.VISIBLE, view(R.id.bt_login).getVisibility());
		assertEquals(View.GONE, view(R.id.iv_user_avatar).getVisibility());
		assertEquals(View.GONE, view(R.id.bt_return).getVisibility());
		assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.bt_login));
		// While logged out, the favourites row sends the user to login as well, with a toast
		// asking them to log in first.
		assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.favorite_setting));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInTheHeaderShowsTheUserAndTheRowsOpenTheirScreens() {
		// Any non-empty token shows the user header.
		open("some-token");
		assertEquals("test", ((TextView) view(R.id.tv_username)).getText().toString());
		assertEquals(View.GONE, view(R.id.bt_login).getVisibility());
		assertEquals(UserCenterActivity.class.getName(), clickAndGetStarted(R.id.iv_user_avatar));
		assertEquals(MyFavoriteActivity.class.getName(), clickAndGetStarted(R.id.favorite_setting));
		assertEquals(HistoryActivity.class.getName(), clickAndGetStarted(R.id.history_recordes));
		assertEquals(DowloadActivity.class.getName(), clickAndGetStarted(R.id.download_recordes));
		assertEquals(ReadingModelActivity.class.getName(), clickAndGetStarted(R.id.more_page_row2));
		assertEquals(TextModeActivity.class.getName(), clickAndGetStarted(R.id.more_page_row3));
		assertEquals(PushActivity.class.getName(), clickAndGetStarted(R.id.more_page_row4));
		assertEquals(SkinManageActivity.class.getName(), clickAndGetStarted(R.id.skin_setting));
		assertEquals(FeedbackActivity.class.getName(), clickAndGetStarted(R.id.more_page_row6));
		assertEquals(AboutActivity.class.getName(), clickAndGetStarted(R.id.more_page_row9));
	}

	@Test
	public void logOutClearsTheTokenAfterConfirming() {
		open("some-token");
		// Logging out asks for confirmation first. The preference changes only after the positive
		// button and a looper idle.
		view(R.id.bt_return).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default "x" means the empty result proves the token was overwritten with "", not
		// removed.
		assertEquals("", SharePrefUtil.getString(activity, "ql_token", "x"));
		assertEquals(View.VISIBLE, view(R.id.bt_login).getVisibility());
		assertEquals(View.GONE, view(R.id.tv_username).getVisibility());
	}

	@Test
	public void theCacheSizeIsShownAndClearingEmptiesTheImageCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageStats stats = new PackageStats(app.getPackageName());
		// 3 * 1024 * 1024 / 2 = 1572864 bytes. That is shown as 1.50MB, with two decimals.
		stats.cacheSize = 3 * 1024 * 1024 / 2;
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// Registers the package with these stats, so the page's cache-size query gets 1.5 MB.
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		open("");
		// The label starts with a newline, which is part of the expected text.
		assertEquals("\n缓存大小: 1.50MB", ((TextView) view(R.id.tv_cache)).getText().toString());

		// A file placed in xBitmapCache under the cache directory. Clearing the cache must delete
		// it.
		File cached = new File(new File(app.getCacheDir(), "xBitmapCache"), "img");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		view(R.id.more_page_row5).performClick();
		assertFalse(cached.exists());
		assertEquals("成功清除所有缓存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsOfferedForDownload() {
		// External storage is marked mounted, so accepting the offer can queue a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("");
		view(R.id.more_page_row8).performClick();
		Waits.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("有新的版本", shadowOf(offer).getTitle().toString());
		// Accepting the offer queues the APK with DownloadManager. The first queued row's URI is
		// the server's update file.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = dm.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		assertEquals("http://news.example/static/update/app.apk",
				queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With versionCode set to 2, the check reports up to date and opens no dialog. With the
		// default package info, aNewerVersionIsOfferedForDownload gets the offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		open("");
		view(R.id.more_page_row8).performClick();
		Waits.until(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
