/*
 * Shows the saved username above a tabbed ViewPager of three pages. initData builds the pages, a
 * PagerAdapter that adds each page's content view, and a TabPageIndicator bound to the pager that
 * titles the tabs from tabArray. Only the first page loads at start. Each other page loads when
 * its tab is selected while its isLoadSuccess is still false.
 */
package com.obnonia.android.ui.setting;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 个人中心: the logged-in user's name over the tabs 我的收藏, 我的跟贴 and 我的推送. A tab loads the
 * first time it is shown.
 */
public class UserCenterActivity extends BaseActivity {
	/**
	 * Tab titles by position; getPageTitle indexes this with pager positions, so it needs as many
	 * entries as pages.
	 */
	private static final String[] tabArray = { "我的收藏", "我的跟贴", "我的推送" };
	private final ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private TabPageIndicator indicator;
	private ViewPager pager;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_user_center);
		initTitleBar();
		titleTv.setText("个人中心");
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.tv_username)).setText(SharePrefUtil.getString(ct, "ql_username", ""));
		pages.add(new MyFavoritePage(ct));
		pages.add(new MyInteractPage(ct));
		pages.add(new MyPushPage(ct));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the page's single content view; destroyItem removes it, so it can be added
				// again later.
				container.addView(pages.get(position).getContentView());
				return pages.get(position).getContentView();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabArray[position];
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Reloads a page on selection only if its earlier load did not succeed, so a failed page
		// tries again each time its tab is shown.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!pages.get(position).isLoadSuccess) {
					pages.get(position).initData();
				}
			}
		});
		indicator.setViewPager(pager);
		// Page 0 is shown first without a selection event, so it is loaded here directly.
		pages.get(0).initData();
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}
}
