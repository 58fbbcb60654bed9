/*
 * A page with the same three tabs as InteractFragment. It is built directly with its category
 * instead of through fragment arguments, and here all three tabs are ItemInteractPage instances.
 * It uses the shared frag_news layout and hides that layout's category edit icon. initData builds
 * the three pages, attaches the adapter and indicator, and loads only the first tab at once. The
 * other tabs load on first selection, and the page then marks itself loaded.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class InteractPage extends BasePage {

	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.iv_edit_cate)
	private ImageView editIv;

	private InteractPagerAdapter adapter;
	private static final String[] tabArray = { "精彩跟帖", "今日排行", "本周排行" };
	private int curIndex = 0;
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private NewsCenterCategories.NewsCategory category;

	public InteractPage(Context context, NewsCenterCategories.NewsCategory cgy) {
		super(context);
		category = cgy;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_news, null);
		ViewUtils.inject(this, view);
		// The layout is shared with the category news screen, and this page has no categories to
		// edit.
		editIv.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initData() {
		// Clearing keeps a repeated initData from adding a second set of pages.
		pages.clear();
		pages.add(new ItemInteractPage(ct, category.excurl));
		pages.add(new ItemInteractPage(ct, category.dayurl));
		pages.add(new ItemInteractPage(ct, category.weekurl));
		adapter = new InteractPagerAdapter(ct, pages);
		pager.setAdapter(adapter);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				BasePage page = pages.get(position);
				// A tab whose page has already loaded successfully is not fetched again when it is
				// selected a second time.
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
		// Only the first tab loads here, because it is shown without a page change and so never
		// reaches onPageSelected.
		pages.get(0).initData();
		indicator.setViewPager(pager);
		indicator.setCurrentItem(curIndex);
		// The flag is set after the whole setup, so a caller that checks isLoadSuccess does not
		// run initData again and rebuild the tabs.
		isLoadSuccess = true;

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	public void initCategory(NewsCenterCategories.NewsCategory newsCategory){
		// Only the indicator titles are refreshed. The pages go on using the old category's URLs
		// until initData runs again.
		category = newsCategory;
		if (adapter != null) {
			indicator.notifyDataSetChanged();
		}	
	}

	@Override
	protected void processClick(View v) {
	}

	/**
	 * 页头适配器
	 */
	class InteractPagerAdapter extends PagerAdapter {

		private ArrayList<BasePage> pages;

		public InteractPagerAdapter(Context context, ArrayList<BasePage> pages) {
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
			// The returned content view is the key that isViewFromObject matches by identity.
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The three entries of tabArray line up with the fixed count of 3 below.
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
