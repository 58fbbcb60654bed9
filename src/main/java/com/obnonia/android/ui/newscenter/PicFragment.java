/*
 * Shows an image category as tabs: one ItemPicPage per child, or a single page for the category
 * itself when it has no children, in which case the tab strip is hidden. The category comes in as
 * a Parcelable argument set by newInstance. The list or grid style in mType is applied to every
 * page, and it is kept along with the current tab across recreation.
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
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class PicFragment extends BaseFragment {

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;

	private PicPagerAdapter adapter;
	private int curIndex = 0;
	private ArrayList<ItemPicPage> pages = new ArrayList<ItemPicPage>();
	private NewsCategory category;

	/**
	 * Passed through changePicListStyle to each page's changeListStype.
	 */
	public static final int LIST_TYPE = 1;
	public static final int GRID_TYPE = 2;


	public static PicFragment newInstance(NewsCategory cgy) {
		final PicFragment f = new PicFragment();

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

		// Requires a MainActivity host holding a HomeFragment2 tagged "Home". Otherwise the cast
		// or the getNewsCenterPage call throws.
		HomeFragment2 homeFragment = ((HomeFragment2) ((MainActivity) getActivity())
				.getSupportFragmentManager().findFragmentByTag("Home"));
		newsPage = homeFragment.getNewsCenterPage();
		return view;
	}

	public int mType = LIST_TYPE;
	/**
	 * Styles the pages that exist now and stores the type, so initData can apply it to pages built
	 * later.
	 */
	public void changePicListStyle(int type) {
		for(ItemPicPage page : pages){
			page.changeListStype(type);
		}
		mType = type;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		category = getArguments().getParcelable("category");

		pages.clear();
		// A null or empty children list falls back to a single page built from the category's own
		// url.
		if(category.children != null && category.children.size()>0){
			for(NewsCategory cate : category.children){
				pages.add(new ItemPicPage(ct, cate.url));
			}
		}else{
			pages.add(new ItemPicPage(ct, category.url));
		}

		adapter = new PicPagerAdapter(ct, pages);
		pager.setAdapter(adapter);
		// A selected page loads its data while its isLoadSuccess is false, and becomes curIndex.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!pages.get(position).isLoadSuccess) {
					pages.get(position).initData();
				}
				curIndex = position;
			}
		});
		// Always safe, because both branches above add at least one page.
		pages.get(0).initData();
		indicator.setViewPager(pager);
		indicator.setCurrentItem(curIndex);
		// With only the category's own page, a tab strip would show a single tab, so it is hidden.
		if(category.children == null || category.children.size() == 0){
			indicator.setVisibility(View.GONE);
		}
		// Reapplies the restored or previously chosen style to the pages just built.
		changePicListStyle(mType);
	}

	@Override
	protected void processClick(View v) {
	}

	class PicPagerAdapter extends PagerAdapter {
		private ArrayList<ItemPicPage> pages;
		private Context mContext;
		public PicPagerAdapter(Context ct, ArrayList<ItemPicPage> pages) {
			this.mContext = ct;
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position).getContentView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getContentView(), 0);
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Without children, the single page is titled with the category's own title.
			if(category.children == null || category.children.size() == 0){
				title = category.title;
			} else {
				final int size = category.children.size();
				// Wraps the position into range. With 3 children, position 3 gives title 0.
				title = category.children.get(position % size).title;
			}
			return title;
		}

		@Override
		public int getCount() {
			// without children the category itself is shown as a single page
			return category.children == null || category.children.size() == 0 ? 1 : category.children.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("news_index", curIndex);
		// Saved with the tab index, so a restore brings back both the selected tab and the list or
		// grid style.
		outState.putInt("type", mType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("news_index")) {
			curIndex = savedInstanceState.getInt("news_index");
			// Read inside the "news_index" check. onSaveInstanceState always writes both keys
			// together.
			mType = savedInstanceState.getInt("type");
		}
		super.onCreate(savedInstanceState);
	}

}
