/*
 * Builds a fully set-up MainActivity before each test and drives it through its views: the home
 * grid's tiles, the bottom tabs, the sliding weather menu, the first-run guide, the update dialog
 * and the Back key. Work that waits on network replies is polled with Waits.until, and posted work
 * is run by idling the main looper before its effects are checked.
 */
package com.obnonia.android.ui.main;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.function.FunctionListActivity;
import com.obnonia.android.ui.newscenter.NewsDetailActivityTest;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the weather menu, the first-run guide, the update check and Back. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can drive lifecycle steps such as pause and resume on the same activity
	 * instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private HomeFragment2 home;

	@Before
	public void open() {
		// setup() runs create, start, resume and makes the window visible, so views can be clicked
		// at once.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		home = main.getHomeFragment();
	}

	@Test
	public void theTabsAndTheHomeGridsMessagesSwitchThePages() {
		final GridView grid = (GridView) main.findViewById(R.id.gv_home_fun);
		// The grid's adapter appears only after its data loads, so a click before that would fail.
		Waits.until(() -> grid.getAdapter() != null);
		grid.getAdapter().getView(12, null, grid).performClick(); // its "frament" names rb_news_center
		// Runs the posted page switch before the pager position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, home.getViewPager().getCurrentItem());
		assertEquals(R.id.rb_news_center, home.mainRg.getCheckedRadioButtonId());
		main.findViewById(R.id.rb_setting).performClick();
		// No idle here: a tab click moves the pager before the next line reads it.
		assertEquals(4, home.getViewPager().getCurrentItem());
		main.findViewById(R.id.rb_smart_service).performClick();
		assertEquals(2, home.getViewPager().getCurrentItem());
	}

	/** Logged in, the home grid's list is also sent to the server. */
	@Test
	public void aServiceAddedInTheCatalogueShowsOnTheHomeGridOnReturn() {
		final GridView grid = (GridView) main.findViewById(R.id.gv_home_fun);
		Waits.until(() -> grid.getAdapter() != null);
		// Thirteen tiles before the catalogue adds one; the return must raise this to 14.
		assertEquals(13, grid.getAdapter().getCount());
		LoginActivityTest.registerNewUser();
		grid.getAdapter().getView(3, null, grid).performClick(); // 应用大全
		// The catalogue is built from the intent the tile click started, so it gets the same
		// extras it would in the app.
		FunctionListActivity catalogue = Robolectric.buildActivity(FunctionListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView items = (ListView) catalogue.findViewById(R.id.lv_function_item);
		Waits.until(() -> items.getChildCount() == 3);
		items.getChildAt(1).findViewById(R.id.iv_change_function).performClick(); // + 水电缴费
		catalogue.findViewById(R.id.imgbtn_left).performClick();
		// Pausing and resuming the main activity plays the return from the catalogue, which is
		// when the grid is rebuilt.
		controller.pause().resume();
		assertEquals(14, grid.getAdapter().getCount());
		// The upload is asynchronous, so the server's app list for this token is polled until it
		// holds the added service's id 102.
		Waits.until(() -> NewsDetailActivityTest.get("http://news.example/client/user/applist?token=" + LoginActivityTest.token()).contains("\"id\":\"102\""));
	}

	@Test
	public void theWeatherTileTogglesTheWeatherMenu() {
		final GridView grid = (GridView) main.findViewById(R.id.gv_home_fun);
		Waits.until(() -> grid.getAdapter() != null);
		// Tile 2 is the weather tile; its clicks act on the main activity's sliding menu.
		View tile = grid.getAdapter().getView(2, null, grid);
		final TextView temperature = (TextView) tile.findViewById(R.id.txtTemperture);
		Waits.until(() -> temperature.getText().length() > 0); // the tile opens the menu once its weather has come
		assertFalse(main.getSlidingMenu().isMenuShowing());
		tile.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		tile.performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void theFirstRunGuideGoesOnATap() {
		// The guide is the last child of the content frame's parent, so it is found by position.
		ViewGroup root = (ViewGroup) main.findViewById(R.id.content_frame).getParent();
		View guide = root.getChildAt(root.getChildCount() - 1);
		guide.performClick();
		// indexOfChild gives -1 once the tapped guide has been removed.
		assertEquals(-1, root.indexOfChild(guide));
		assertTrue(SharePrefUtil.getBoolean(main, "help_page_function", false));
	}

	@Test
	public void aNewerVersionIsOfferedAndItsDownloadQueued() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The update check answers asynchronously; the dialog appears only after its reply.
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Accepting the offer enqueues exactly one download request.
		assertEquals(1, shadowOf(manager).getRequestCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		// The same down event is sent twice in quick succession, well inside two seconds.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
