/*
 * A fragment with three tabs: featured comments, today's ranking and this week's ranking.
 * newInstance stores the news category in the arguments, and initData reads it from there.
 * initData builds one page for each category URL (excurl, dayurl, weekurl), loads only the first
 * page at once, and loads each other page when it is selected, unless its isLoadSuccess flag is
 * already set. curIndex is saved in the instance-state bundle and restored in onCreate, so a
 * recreated fragment reopens on the same tab.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class InteractFragment extends BaseFragment {

	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;

	private InteractPagerAdapter adapter;
	private static final String[] tabArray = { "精彩跟帖", "今日排行", "本周排行" };
	private int curIndex = 0;
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private NewsPage newsPage;
	private NewsCenterCategories.NewsCategory category;

	public static InteractFragment newInstance(NewsCenterCategories.NewsCategory cgy){
		InteractFragment f = new InteractFragment();

		Bundle args = new Bundle();
		args.putParcelable("category", cgy);
		f.setArguments(args);

		return f;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_news, null);
		ViewUtils.inject(this, view);
		// The host must be MainActivity holding a HomeFragment2 tagged "Home". Otherwise the cast
		// or the following call fails.
		HomeFragment2 homeFragment = (HomeFragment2) ((MainActivity) getActivity())
				.getSupportFragmentManager().findFragmentByTag("Home");
		newsPage = homeFragment.getNewsCenterPage();
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		category = getArguments().getParcelable("category");
		// Clearing first keeps a repeated initData from stacking a second set of three pages
		// behind the first.
		pages.clear();
		pages.add(new ItemInteractPage(ct, category.excurl));
		pages.add(new ItemInteractRankPage(ct, category.dayurl));
		pages.add(new ItemInteractRankPage(ct, category.weekurl));
		adapter = new InteractPagerAdapter(ct, pages);
		pager.setAdapter(adapter);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				BasePage page = pages.get(position);
				// isLoadSuccess lets a page that has already loaded keep its data when the user
				// returns to its tab.
				if (!page.isLoadSuccess)
					page.initData();
				curIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Page 0 is loaded directly because it appears without any page change. A restored
		// curIndex is applied by setCurrentItem only after the indicator is attached to the pager.
		pages.get(0).initData();
		indicator.setViewPager(pager);
		indicator.setCurrentItem(curIndex);
	}

	/**
	 * Only the field and the tab titles are refreshed here. The existing pages keep the URLs they
	 * were built with until initData runs again.
	 */
	public void initCategory(NewsCenterCategories.NewsCategory newsCategory){
		category = newsCategory;
		if (adapter != null) {
			indicator.notifyDataSetChanged();
		}	
	}

	@Override
	protected void processClick(View v) {
	}

	// 保存当前条目索引
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("news_index", curIndex);
		super.onSaveInstanceState(outState);
	}

	// 如果缓存存在，则获取之前保存的索引
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("news_index")) {
			// The key matches the one written in onSaveInstanceState. It is read before
			// super.onCreate, so curIndex is already set when initData picks the starting tab.
			curIndex = savedInstanceState.getInt("news_index");
		}
		super.onCreate(savedInstanceState);
	}



	/**
	 * 页头适配器
	 */
	class InteractPagerAdapter extends PagerAdapter {

		private ArrayList<BasePage> pages;
		private Context mContext;

		public InteractPagerAdapter(Context context, ArrayList<BasePage> pages) {
			mContext = context;
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position)
					.getContentView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getContentView(), 0);
			// The page's view itself serves as the item key, which is why isViewFromObject
			// compares by identity.
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position indexes the three-entry title array, which lines up with the fixed
			// count of 3.
			return tabArray[position];
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

	}
}
