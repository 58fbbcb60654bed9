/*
 * Adds NewsCenterFragment or NewsFragment to a set-up MainActivity's content frame and checks page
 * switching, a reply landing after state is saved, recreation, and how the news pager's channel
 * count follows the category it is given. open waits until the child fragment tagged News exists,
 * which marks the first page as shown.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnonia.android.R;
import com.obnonia.android.Waits;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The news centre's five pages in one frame, and its news page's channel pager. */
@RunWith(AppTestRunner.class)
public class NewsCenterFragmentTest {
	private ActivityController<MainActivity> controller;

	/** Adds the news centre to the main screen and waits for its first page. */
	private NewsCenterFragment open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		NewsCenterFragment f = new NewsCenterFragment();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, f, "NewsCenter").commit();
		Waits.until(() -> f.getChildFragmentManager().findFragmentByTag("News") != null);
		return f;
	}

	@Test
	public void searchReturnsWithTheNewsPageAndALateReplyIsKept() {
		NewsCenterFragment f = open();
		View search = f.getView().findViewById(R.id.imgbtn_right);
		// Switching away and back must leave the search button visible on the news page.
		f.switchFragment(1);
		f.switchFragment(0);
		assertEquals(View.VISIBLE, search.getVisibility());

		// The categories' reply arrives after the screen saved its state.
		controller.pause().saveInstanceState(new Bundle()).stop();
		// Clearing the list lets the wait see the new reply fill it to five categories.
		f.newsCenterMenuList.clear();
		f.getNewsCenterCategories(false);
		Waits.until(() -> f.newsCenterMenuList.size() == 5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theStyleButtonActsOnThePicturePageRestoredAfterRecreation() {
		open().switchFragment(2);
		// Recreation restores the fragment by its tag with page 2 still shown, and the restored
		// picture fragment is found by the tag Pic.
		controller.recreate();
		NewsCenterFragment f = (NewsCenterFragment) controller.get().getSupportFragmentManager()
				.findFragmentByTag("NewsCenter");
		Waits.until(() -> f.newsCenterMenuList.size() == 5);
		PicFragment shown = (PicFragment) f.getChildFragmentManager().findFragmentByTag("Pic");
		f.getView().findViewById(R.id.imgbtn_right).performClick();
		// One tap of the style button switches the shown picture page to the grid layout.
		assertEquals(PicFragment.GRID_TYPE, shown.mType);
	}

	/** A category given before the page is built, then one with more channels. */
	@Test
	public void newsChannelsFollowTheGivenCategory() {
		NewsFragment news = NewsFragment.newInstance(category(1));
		// The category set after newInstance but before the view exists wins: the pager shows its
		// two channels, not one.
		news.initCategory(category(2));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, news, "N").commit();
		Waits.until(() -> news.getView() != null);
		ViewPager pager = (ViewPager) news.getView().findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());

		news.initCategory(category(3));
		// Moving to position 2 works only because the three-channel category has updated the
		// adapter.
		pager.setCurrentItem(2);
		assertEquals(3, pager.getAdapter().getCount());
		// The third channel is shown beside the second, which was never selected, so only it loads.
		Waits.until(() -> ChannelPagesTest.rows(ChannelPagesTest.findList(pager.getChildAt(0)))
				+ ChannelPagesTest.rows(ChannelPagesTest.findList(pager.getChildAt(1))) > 0);
	}

	private static NewsCategory category(int channels) {
		NewsCategory c = new NewsCategory();
		c.title = "新闻";
		c.children = new ArrayList<NewsCategory>();
		for (int i = 0; i < channels; i++) {
			NewsCategory child = new NewsCategory();
			child.title = "频道" + i;
			child.type = 1;
			child.url = "http://news.example/static/api/news/10007/list_1.json";
			c.children.add(child);
		}
		return c;
	}
}
