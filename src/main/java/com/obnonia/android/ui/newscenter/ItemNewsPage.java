/*
 * Shows a news channel's list, with the last first-page answer kept in SharePrefUtil under the
 * page url as its key. initData first shows that cached JSON straight away, then requests url. A
 * fetched answer goes through processData and then getNewsCommentCount, which asks the
 * comment-count url for every id on the page before show adds the rows; a cached answer skips that
 * request. Each parse, cached or fetched, overwrites moreUrl and countCommentUrl. Pull-down
 * reloads page one and replaces the rows, while scrolling to the end loads moreUrl and appends.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.NewsAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A news channel's list (type 1): page one from url (shown from the cache first), later pages
 * from more, each with its comment counts; a row opens the article.
 */
public class ItemNewsPage extends BasePage {
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView ptrLv;
	private ArrayList<NewsListBean.News> news = new ArrayList<NewsListBean.News>();
	private NewsAdapter adapter;
	private String url;
	private String moreUrl;
	private String countCommentUrl;

	public ItemNewsPage(Context ct, String url) {
		super(ct);
		this.url = url;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_news, null);
		ViewUtils.inject(this, view);
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList(url, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsListBean.News item = news.get(position);
				Intent intent = new Intent(ct, NewsDetailActivity.class);
				intent.putExtra("url", item.url);
				intent.putExtra("commentUrl", item.commenturl);
				intent.putExtra("newsId", item.id);
				intent.putExtra("imgUrl", item.listimage);
				intent.putExtra("title", item.title);
				intent.putExtra("commentCount", item.commentcount);
				intent.putExtra("countCommentUrl", countCommentUrl);
				intent.putExtra("comment", item.comment);
				intent.putExtra("commentListUrl", item.commentlist);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The adapter is rebuilt on every initData but always wraps the same news list.
		adapter = new NewsAdapter(ct, news, 2);
		ptrLv.getRefreshableView().setAdapter(adapter);
		// The cache key is the url string itself, and the value is the raw JSON from the last
		// refresh.
		String cached = SharePrefUtil.getString(ct, url, "");
		if (!TextUtils.isEmpty(cached)) {
			// isRefresh = true means the cached rows replace any existing ones; cached = true
			// skips the count request, so counts are whatever the JSON held, or 0 when absent.
			processData(cached, true, true);
		}
		getNewsList(url, true);
	}

	private void getNewsList(final String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				if (isRefresh) {
					// Only refresh answers are stored, and they are stored before parsing,
					// whatever their retcode; later pages are never cached.
					SharePrefUtil.saveString(ct, loadUrl, info.result);
				}
				processData(info.result, isRefresh, false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	/** A cached page shows at once; a fetched one after its comment counts. */
	private void processData(String result, boolean isRefresh, boolean cached) {
		NewsListBean bean = QLParser.parse(result, NewsListBean.class);
		// A bad or empty answer only ends the refresh, so the rows and urls stay as they were.
		if (bean.retcode != 200 || bean.data == null) {
			onLoaded();
			return;
		}
		isLoadSuccess = true;
		countCommentUrl = bean.data.countcommenturl;
		moreUrl = bean.data.more;
		// A null news array becomes an empty list, so the count loop and addAll have something to
		// work on.
		ArrayList<NewsListBean.News> list = bean.data.news == null ? new ArrayList<NewsListBean.News>() : bean.data.news;
		if (cached) {
			show(list, isRefresh);
		} else {
			getNewsCommentCount(list, isRefresh);
		}
	}

	private void getNewsCommentCount(final ArrayList<NewsListBean.News> list, final boolean isRefresh) {
		// The count request url is the prefix followed by each id and a comma: with prefix P and
		// ids 11 and 12 it is "P11,12,", and an empty page gives just P.
		StringBuffer sb = new StringBuffer(countCommentUrl);
		for (NewsListBean.News item : list) {
			sb.append(item.id + ",");
		}
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				CountList countList = QLParser.parse(info.result, CountList.class);
				if (countList.data != null) {
					for (NewsListBean.News item : list) {
						// The map is keyed by the id as a string; an id missing from it gets a
						// count of 0.
						Integer count = countList.data.get(item.id + "");
						item.commentcount = count == null ? 0 : count;
					}
				}
				show(list, isRefresh);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				// If the count request fails the rows are still shown, with the counts the list
				// JSON held.
				show(list, isRefresh);
			}
		});
	}

	/** A refresh replaces the rows, a next page adds to them. */
	private void show(ArrayList<NewsListBean.News> list, boolean isRefresh) {
		// A refresh replaces the rows; a next page is appended after them.
		if (isRefresh) {
			news.clear();
		}
		news.addAll(list);
		adapter.notifyDataSetChanged();
		onLoaded();
		// An empty or null moreUrl turns off further loading at the end of the list.
		ptrLv.setHasMoreData(!TextUtils.isEmpty(moreUrl));
		setLastUpdateTime();
	}

	@Override
	protected void processClick(View v) {
	}

	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
	}
}
