/*
 * Fills a picture-news section with a ViewPager of sub-pages. There is one ItemPicPage for each
 * child category of the given category, or a single page for the category itself when it has no
 * children. initView inflates the layout, hides the title bar, injects views and looks up the
 * NewsPage from the "Home" fragment. initData rebuilds the page list, binds the adapter and tab
 * indicator, loads the first page and applies the current list style. changePicListStyle pushes a
 * layout type to every sub-page and stores it in mType, so initData applies it again after a
 * rebuild.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 
 * 用来加载图片新闻下面的viewpager，每个子页面对应一个分类
 */

public class PicPage extends BasePage {

	@ViewInject(R.id.pager)
	private ViewPager pager;// 子viewpager
	/**
	 * The tab the indicator selects after each initData; it starts at 0.
	 */
	private int curIndex = 0;
	private PicPagerAdapter adapter;
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	private NewsPage newsPage;
	/** 装载所有子页面 **/
	private ArrayList<ItemPicPage> pages = new ArrayList<ItemPicPage>();
	public static final int LIST_TYPE = 0x01;
	public static final int GRID_TYPE = 0x02;
	/**
	 * Starts as LIST_TYPE and is reapplied to freshly built pages at the end of initData.
	 */
	public int mType = LIST_TYPE;
	@ViewInject(R.id.ll_indicator)
	private LinearLayout ll_indicator;
	/**
	 * Its children list decides both the page count and the tab titles.
	 */
	private NewsCenterCategories.NewsCategory category;

	public PicPage(Context context, NewsCenterCategories.NewsCategory cgy) {
		super(context);
		category = cgy;

	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_news, null);
		initTitleBar(view);
		titleBra.setVisibility(View.GONE);
		ViewUtils.inject(this, view);
		// Assumes ct is a MainActivity holding a HomeFragment2 tagged "Home"; any other context
		// fails the cast.
		HomeFragment2 homeFragment = (HomeFragment2) ((MainActivity) ct).getSupportFragmentManager()
				.findFragmentByTag("Home");
		newsPage = homeFragment.getNewsCenterPage();
		return view;
	}

	/**
	 * Only pages already in the list are changed, which is why initData calls this again after
	 * rebuilding them.
	 */
	public void changePicListStyle(int type) {
		for (ItemPicPage page : pages) {
			page.changeListStype(type);
		}
		mType = type;
	}

	public void initData() {
		// Cleared first, so calling initData again does not stack duplicate pages.
		pages.clear();
		if (category.children != null && category.children.size() > 0) {
			for (NewsCenterCategories.NewsCategory cate : category.children) {
				pages.add(new ItemPicPage(ct, cate.url));
			}
		} else
			pages.add(new ItemPicPage(ct, category.url));
		adapter = new PicPagerAdapter(ct, pages);
		pager.setAdapter(adapter);
		// Only page 0 has initData called here.
		pages.get(0).initData();
		// Bound after setAdapter, so the indicator builds its tabs from getPageTitle.
		indicator.setViewPager(pager);
		indicator.setCurrentItem(curIndex);
		// 没有子分类时隐藏指示器
		if (category.children == null || category.children.size() == 0) {
			ll_indicator.setVisibility(View.GONE);
		}

		changePicListStyle(mType);
		isLoadSuccess = true;
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 适配器类，当前类作用：返回不同的对象来填充每一页
	 */
	class PicPagerAdapter extends PagerAdapter {

		public PicPagerAdapter(Context context, ArrayList<ItemPicPage> pages) {
			this.pages = pages;
		}

		private ArrayList<ItemPicPage> pages;

		@Override
		public int getCount() {
			// A null or empty children list counts as one page. Otherwise there is one page per child.
			return category.children == null || category.children.size() == 0 ? 1 : category.children.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		/**
		 * Only the page's view leaves the pager; the ItemPicPage stays in pages and is reused by
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position).getContentView());
		}

		/**
		 * Adds the page's view and returns that same view as the key, which is what
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getContentView(), 0);
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (category.children == null || category.children.size() == 0)
				return category.title;
			else {
				int size = category.children.size();
				// The modulo keeps the index in range; with 3 children, position 4 maps to child
				// 1.
				return category.children.get(position % size).title;
			}

		}
	}
}
