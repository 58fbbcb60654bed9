/*
 * Shows the children of one news category as swipeable tabs, one ItemNewsPage per child, in a
 * ViewPager driven by a TabPageIndicator. The category comes in as a Parcelable argument set by
 * newInstance, and initData turns its children into the shared pages list. The adapter
 * instantiates views from pages but counts and titles tabs from category.children, so the two must
 * stay the same length. Selecting a tab loads that page on first view and records curIndex, which
 * is saved and restored across recreation. initCategory can overwrite the argument category and,
 * once the adapter exists, rebuild everything.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;

	private NewsPagerAdapter adapter;
	/**
	 * Restored in onCreate before initData runs, then applied to the indicator at the end of
	 * initData.
	 */
	private int curIndex = 0;
	/**
	 * The adapter holds this same list, so clearing and refilling it in initData changes what the
	 * adapter serves.
	 */
	private ArrayList<ItemNewsPage> pages = new ArrayList<ItemNewsPage>();
	private NewsCategory category;

	/**
	 * The fragment must be created here, because initData and initCategory read the "category"
	 * argument.
	 */
	public static NewsFragment newInstance(NewsCategory cgy) {
		final NewsFragment f = new NewsFragment();

		final Bundle args = new Bundle();
		args.putParcelable("category", cgy);
		f.setArguments(args);

		return f;
	}

	private NewsPage newsPage;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_news, null);
		ViewUtils.inject(this, view);

		pager = (ViewPager) view.findViewById(R.id.pager);
		HomeFragment2 homeFragment = ((HomeFragment2) ((MainActivity) getActivity())
				.getSupportFragmentManager().findFragmentByTag("Home"));
		newsPage = homeFragment.getNewsCenterPage();

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		LogUtils.d("initCategoryViewPager---inNewsCreate");
		// Always re-reads the argument object, which initCategory may have changed in place.
		category = getArguments().getParcelable("category");

		// Cleared because initData runs again from initCategory, and pages must not keep the tabs
		// built last time.
		pages.clear();
		// Each child gives one page, in order, so page i matches title i from category.children.
		for(NewsCategory cate : category.children){
			pages.add(new ItemNewsPage(ct, cate.url));
		}

		adapter = new NewsPagerAdapter(ct, pages);
		pager.setAdapter(adapter);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				final ItemNewsPage page = pages.get(position);
				if (!page.isLoadSuccess) {
					page.initData();
				}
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

		// Needs at least one child. With an empty children list this get throws
		// IndexOutOfBoundsException.
		pages.get(0).initData();
		indicator.setViewPager(pager);
		// Jumps to the restored tab. For example, curIndex 2 after rotation reselects the third
		// tab.
		indicator.setCurrentItem(curIndex);
	}

	/**
	 * Copies into the existing category object instead of replacing it, because the adapter reads
	 * category.children for its count and titles. That object is the one in the arguments, so a
	 * call before initData reaches the pages initData builds. Once initData has created the
	 * adapter, it runs again to rebuild the pages and the adapter for the new children.
	 */
	public void initCategory(NewsCategory newsCategory) {
		category = getArguments().getParcelable("category");
		category.id = newsCategory.id;
		category.title = newsCategory.title;
		category.type = newsCategory.type;
		category.url = newsCategory.url;

		category.children.clear();
		category.children.addAll(newsCategory.children);

		if(adapter != null){
			LogUtils.d("indicator---notifyDataSetChanged");
			// initData ignores its Bundle in the code shown, so passing null is enough to rebuild.
			initData(null);
			indicator.notifyDataSetChanged();
		}
	}

	@Override
	protected void processClick(View v) {
	}

	class NewsPagerAdapter extends PagerAdapter {
		private ArrayList<ItemNewsPage> pages;

		public NewsPagerAdapter(Context ct, ArrayList<ItemNewsPage> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view given back by instantiateItem, which stays right after pages is rebuilt.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getContentView(), 0);
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final int size = category.children.size();
			// The modulo wraps the position into range. With 3 children, position 4 gives 4 % 3 =
			// 1, the second title.
			return category.children.get(position % size).title;
		}

		@Override
		public int getCount() {
			return category.children.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the content view itself, so identity is enough to match a
			// view to its item.
			return object == view;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under "news_index" and read back in onCreate before the view is built.
		outState.putInt("news_index", curIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("news_index")) {
			// Only the key's presence is checked. A first launch keeps the default of 0.
			curIndex = savedInstanceState.getInt("news_index");
		}
		super.onCreate(savedInstanceState);
	}

}
