/*
 * Builds the news center page: it fetches the category tree over HTTP, caches it in shared
 * preferences, and shows one tab per selected channel. Each channel type maps to a BasePage
 * subclass. A Handler, also given to app so other components can post to it, sequences the work.
 * Message 500 waits for the categories to arrive, retrying the fetch every 3 seconds. Other codes
 * rebuild the tabs from preferences or jump to the tab of a given type. category must be set by
 * processData before resumeCategory or initIndicator run, since both dereference it. initIndicator
 * keeps pages and category.children aligned because the adapter counts children but instantiates
 * pages.
 */
package com.obnonia.android.ui.newscenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.NewsEditPopMaskView;
import com.obnonia.android.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsPage extends BasePage {
	/**
	 * Used both as the request address and as the preferences key for the raw response.
	 */
	private static final String NEWS_CATEGORIES_URL = "http://news-api.example/static/api/news/new_category.json";

	private NewsPagerAdapter adapter;
	private int curIndex = 0;
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private NewsCategory category;
	@ViewInject(R.id.iv_edit_cate)
	private ImageView editIv;
	private AlertDialog selfdialog;
	/**
	 * Checked in onActivityResult to reload the channel selection after editing.
	 */
	public static final int REQUEST_EDIT_CATE_CODE = 301;

	public NewsPage(Context context){
		super(context);
		// Starts the asynchronous fetch, so category stays null until processData handles a
		// response with retcode 200.
		getNewsCenterCategories();
		app.setNewsPageHandler(myHandler);
	}

	/**
	 * These type codes serve twice: as NewsCategory.type values in initIndicator and as message
	 * codes in myHandler, where AUDIO, GUIDE and NEWS_SPECIAL jump to the matching tab.
	 */
	private final static int NEWS = 1;
	private final static int NEWS_GIMG = 2;
	private final static int NEWS_COMMENT = 3;
	private final static int NEWS_VOTE = 4;
	private final static int GUIDE = 6;
	private final static int AUDIO = 7;
	private final static int NEWS_SPECIAL = 10;
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the page, so every
	 * branch runs there, one at a time.
	 */
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUDIO :
				// Builds the tabs first if none exist, so the switch below has pages to search.
				if(pages == null || pages.size() == 0){
					initIndicator();
				}
				switchAudioPage();
				break;
			case GUIDE :
				if(pages == null || pages.size() == 0){
					initIndicator();
				}
				switchItemPicPage();
				// A toast is shown when the switch found no GuidePage, which leaves curIndex on
				// some other tab. The size check keeps the get in range.
				if(curIndex >= pages.size() || !(pages.get(curIndex) instanceof GuidePage)){
					ToastUtil.getInstance().showToast("请加入图表");
				}
				break;
			case NEWS_SPECIAL :
				if(pages == null || pages.size() == 0){
					initIndicator();
				}
				switchTopicPage();
				if(curIndex >= pages.size() || !(pages.get(curIndex) instanceof TopicPage)){
					ToastUtil.getInstance().showToast("请加入专题栏");
				}
				break;
			// Readiness poll. With category still null it refetches and re-posts itself after 3000
			// ms, looping until processData succeeds. Once category is set, it builds tabs from
			// preferences only if none exist yet.
			case 500 :
				if(category != null){
					dstoryLoadFailView();
					if(pages == null || pages.size() == 0){
						resumeCategory();
						initIndicator();
						indicator.notifyDataSetChanged();
					}
				}else{
					getNewsCenterCategories();
					myHandler.sendMessageDelayed(myHandler.obtainMessage(500), 3000);
				}
				break;
			// Rebuilds pages from the current children without re-reading the saved selection.
			case 505 :
				initIndicator();
				break;
			// Any other code reloads the selection from preferences and returns to the first tab,
			// the same as onActivityResult does.
			default :
				resumeCategory();
				curIndex = 0;
				initIndicator();
				indicator.notifyDataSetChanged();
				break;
			}
		}
	};
	@ViewInject(R.id.indicator) private TabPageIndicator indicator;
	@ViewInject(R.id.pager) private ViewPager pager;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_news, null);
		ViewUtils.inject(this, view);
		initTitleBar(view);
		
		titleBra.setVisibility(View.VISIBLE);
		titleTv.setText("新闻");
		rightImgBtn.setImageResource(R.drawable.search);
		rightImgBtn.setOnClickListener(this);
		editIv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				new NewsEditPopMaskView((Activity) ct, myHandler).show();
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		// The readiness check is posted 1000 ms later. The current page resumes right away.
		myHandler.sendMessageDelayed(myHandler.obtainMessage(500), 1000);
		if(pages != null && pages.size()>0){
			// Assumes curIndex is below pages.size(). Every rebuild path that re-reads preferences
			// resets curIndex to 0.
			BasePage page = pages.get(curIndex);
			if(page != null){
				page.onResume();
			}
		}
		super.onResume();
	}

	/**
	 * Chooses the tabs from preferences and keeps the order of the saved selection or the default
	 * ids, not the order of all_cate_json. For example, default ids [3, 1] give children with id 3
	 * first, then id 1. A saved id with no match adds nothing, and each entry sharing a matching
	 * id is added.
	 */
	private void resumeCategory() {
		final String selectedCate = SharePrefUtil.getString(ct, "selcted_cate_json", "");
		final String extendCate = SharePrefUtil.getString(ct, "extend_cate_ids", "");
		List<NewsCategory> allNewsCate = GsonTools.changeGsonToCateList(
				SharePrefUtil.getString(ct, "all_cate_json", ""),
				NewsCategory.class);

		ArrayList<NewsCategory> selectedCateList = new ArrayList<NewsCategory>();
		if(TextUtils.isEmpty(selectedCate) || GsonTools.changeGsonToCateList(selectedCate, NewsCategory.class).size() == 0){
			// 默认栏目
			final int[] extendIds = GsonTools.changeGsonToBean(extendCate, int[].class);
			for(int id : extendIds){
				for(NewsCategory cate : allNewsCate){
					if(cate.id == id){
						selectedCateList.add(cate);
					}
				}
			}
		}else{
			List<NewsCategory> selectedList = GsonTools.changeGsonToCateList(
					selectedCate, NewsCategory.class);
			for(NewsCategory selectCate : selectedList){
				for(NewsCategory cate : allNewsCate){
					if(cate.id == selectCate.id){
						selectedCateList.add(cate);
					}
				}
			}
		}

		// Replaces the list object, so it needs category to be non-null.
		category.children = selectedCateList;
	}

	@Override
	public void initData() {
		LogUtils.d("initCategoryViewPager---inNewsCreate");
		getNewsCenterCategories();
		// Posted right away. If category is already loaded and tabs exist, this only clears the
		// load-failure view.
		myHandler.sendMessage(myHandler.obtainMessage(500));
	}

	/**
	 * Selects only the first TopicPage. If there is none, nothing changes and the handler shows
	 * the toast.
	 */
	private void switchTopicPage(){
		for(int i = 0; i < pages.size(); i++){
			if(pages.get(i) instanceof TopicPage){
				pager.setCurrentItem(i);
				pages.get(i).initData();
				indicator.setCurrentItem(i);
				curIndex = i;
				break;
			}
		}
	}

	private void switchItemPicPage(){
		for(int i = 0; i < pages.size(); i++){
			if(pages.get(i) instanceof GuidePage){
				pager.setCurrentItem(i);
				pages.get(i).initData();
				indicator.setCurrentItem(i);
				curIndex = i;
				break;
			}
		}
	}
	private void switchAudioPage() {
		for(int i = 0; i < pages.size(); i++){
			if(pages.get(i) instanceof AudioPage){
				pager.setCurrentItem(i);
				pages.get(i).initData();
				indicator.setCurrentItem(i);
				curIndex = i;
				break;
			}
		}
	}

	/**
	 * Rebuilds pages from category.children. A type not listed adds no page and is dropped from
	 * the children, so tab positions match the pages.
	 */
	private void initIndicator() {
		pages.clear();
		// Iterates over a copy because the default branch removes from category.children, which
		// would make a direct iteration throw ConcurrentModificationException.
		for(NewsCategory cate : new ArrayList<NewsCategory>(category.children)){
			switch (cate.type) {
			case NEWS :
				pages.add(new ItemNewsPage(ct, cate.url));
				break;
			case NEWS_GIMG:
				pages.add(new ItemPicPage(ct, cate.url));
				break;
			case GUIDE:
				pages.add(new GuidePage(ct, cate.url));
				break;
			case AUDIO:
				pages.add(new AudioPage(ct, cate.url));
				break;
			case NEWS_SPECIAL:
				pages.add(new TopicPage(ct, cate));
				break;
			case NEWS_COMMENT:
				pages.add(new InteractPage(ct, cate));
				break;
			case NEWS_VOTE:
				pages.add(new VotePage(ct, cate));
				break;
			default:
				category.children.remove(cate);
				break;
			}
		}
		adapter = new NewsPagerAdapter(ct, pages);
		// Removes the old pages' views before the new adapter adds views for the rebuilt list.
		pager.removeAllViews();
		pager.setAdapter(adapter);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				final BasePage page = pages.get(position);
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

		// Showing the first page fires no selection event, so it is loaded here, if there is one.
		if(pages.size() > 0){
			pages.get(0).initData();
		}
		indicator.setViewPager(pager);
		// Callers that re-read preferences set curIndex to 0 first. Message 505 keeps the previous
		// index.
		indicator.setCurrentItem(curIndex);
		isLoadSuccess = true;
	}

	@Override
	protected void processClick(View v) {
		switch(v.getId()){
		case R.id.imgbtn_right :
			final Intent intent = new Intent(ct, SearchActivity.class);
			// Opens the search screen with searchType 1.
			intent.putExtra("searchType", 1);
			ct.startActivity(intent);
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT_CATE_CODE :
			LogUtils.d("onAonActivityResult");
			resumeCategory();
			curIndex = 0;
			initIndicator();
			indicator.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class NewsPagerAdapter extends PagerAdapter {
		private ArrayList<BasePage> pages;

		public NewsPagerAdapter(Context ct, ArrayList<BasePage> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// After a rebuild, the pager may destroy a position beyond the new, shorter list. The
			// check skips it. Otherwise it removes the view of the page now at that position.
			if(position < pages.size()){
				((ViewPager) container).removeView(pages.get(position).getContentView());
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getContentView(), 0);
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final int size = category.children.size();
			// Wraps the position into range. With 4 children, position 5 gives title 1.
			return category.children.get(position % size).title;
		}

		@Override
		public int getCount() {
			return category.children.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
	}
	public void getNewsCenterCategories(){
		loadData(HttpRequest.HttpMethod.GET, NEWS_CATEGORIES_URL, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				// Caches the raw response even when retcode is not 200, since parsing happens only
				// afterward.
				SharePrefUtil.saveString(ct, NEWS_CATEGORIES_URL, info.result);
				processData(info.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged. Message 500 keeps retrying while category is null.
				LogUtils.d("response_fail---" + msg);
			}
		});
	}

	public void processData(String result) {
		NewsCenterCategories categories = QLParser.parse(result, NewsCenterCategories.class);
		// Any other retcode leaves category and the cached preferences unchanged.
		if(categories.retcode == 200){
			isLoadSuccess = true;
			LogUtils.d("initCategory---inNewsCenter");
			// Only the first root category is used. Its children are the pool that resumeCategory
			// looks up by id.
			NewsCategory newsCategory = categories.data.get(0);

			SharePrefUtil.saveString(ct, "all_cate_json", GsonTools.createGsonString(newsCategory.children));
			// The whole tree, which the channel editor reads as news_all_json.
			SharePrefUtil.saveString(ct, "news_all_json", GsonTools.createGsonString(categories.data));
			// The default channel ids, used by resumeCategory when no selection has been saved.
			SharePrefUtil.saveString(ct, "extend_cate_ids", GsonTools.createGsonString(categories.extend));
			// Set last, so the null check on category in the 500 branch passes only once
			// preferences are written.
			category = newsCategory;
		}
	}

}
