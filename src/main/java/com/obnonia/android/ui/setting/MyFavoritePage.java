/*
 * Shows the user's favourite news as a page built from a supplied LayoutInflater, with the same
 * flow as MyFavoriteActivity. initView inflates and injects the list and wires refresh and click
 * handling, and initData loads the first page when a token is stored. A page of favourites is
 * fetched first, then their comment counts, and only the count callback modifies the news list
 * shown by the adapter. An accepted favourites response also sets isLoadSuccess.
 */
package com.obnonia.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @Description: 个人收藏页面
 */
public class MyFavoritePage extends BasePage {
	/**
	 * Filled by ViewUtils.inject in initView, so it is null before that call.
	 */
	@ViewInject(R.id.lv_item_pic)
	private PullToRefreshListView ptrLv;
	private NewsAdapter newsAdapter;
	/**
	 * Shared by the adapter and the click handler; only getNewsCommentCount's success callback
	 * changes it.
	 */
	private ArrayList<NewsListBean.News> news = new ArrayList<NewsListBean.News>();// 新闻类型
	private String countCommentUrl;
	/**
	 * Set from each successful favourites response and read by the load-more callback; it is null
	 * before the first one.
	 */
	private String moreUrl;
	private String ql_token;

	public MyFavoritePage(Context context) {
		super(context);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated without a parent view; initView returns it at the end.
		View view = inflater.inflate(R.layout.frag_item_interact, null);
		// This must run before any use of ptrLv below, because it is what assigns the injected
		// list.
		ViewUtils.inject(this, view);
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		ptrLv.getRefreshableView().setDivider(ct.getResources().getDrawable(R.drawable.news_list_line));
		setLastUpdateTime();
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyFavoriteList("http://news.example/client/user/myFavorites", true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyFavoriteList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, NewsDetailActivity.class);
				// position indexes news directly, matching the list handed to NewsAdapter.
				NewsListBean.News newsItem = news.get(position);
				String url = newsItem.url;
				String commentUrl = newsItem.commenturl;
				String newsId = newsItem.id;
				int commentCount = newsItem.commentcount;
				String title = newsItem.title;
				String imgUrl = newsItem.listimage;
				intent.putExtra("url", url);// 详情网页
				intent.putExtra("commentUrl", commentUrl);// 评论详情url
				intent.putExtra("newsId", newsId);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("title", title);
				intent.putExtra("commentCount", commentCount);
				intent.putExtra("countCommentUrl", countCommentUrl);
				intent.putExtra("comment", newsItem.comment);
				intent.putExtra("commentListUrl", newsItem.commentlist);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		ql_token = SharePrefUtil.getString(ct, "ql_token", "");
		// An empty stored token means no request is sent and the page stays empty.
		if (!TextUtils.isEmpty(ql_token)) {
			getMyFavoriteList("http://news.example/client/user/myFavorites", true);
		}
	}

	/**
	 * 请求收藏列表，isRefresh为true时替换现有数据，否则追加
	 */
	private void getMyFavoriteList(String url, final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", ql_token);
		loadData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				NewsListBean newsList = QLParser.parse(info.result, NewsListBean.class);
				if (newsList.retcode == 200 && newsList.data != null) {
					// isLoadSuccess is set as soon as the favourites response is accepted, before
					// the comment counts arrive, and nothing here resets it on later failures.
					isLoadSuccess = true;
					countCommentUrl = newsList.data.countcommenturl;
					moreUrl = newsList.data.more;
					if (newsList.data.news != null) {
						getNewsCommentCount(newsList.data.countcommenturl, newsList.data.news, isRefresh);
					} else {
						onLoaded();
					}
				} else {
					ToastUtil.getInstance().showToast("暂时无收藏内容");
					onLoaded();
				}
				setLastUpdateTime();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	/**
	 * 获取新闻评论数，完成后刷新列表
	 */
	private void getNewsCommentCount(String countcommenturl, final ArrayList<NewsListBean.News> newsList, final boolean isRefresh) {

		// For prefix P and item ids 7 and 9 the request URL is "P7,9,", with each id followed by a
		// comma.
		StringBuffer sb = new StringBuffer(countcommenturl);
		for (NewsListBean.News news : newsList) {
			sb.append(news.id + ",");
		}
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				CountList countList = QLParser.parse(info.result, CountList.class);
				for (NewsListBean.News news : newsList) {
					news.commentcount = countList.data.get(news.id + "");
				}
				// Pull-down clears the list before adding, so the first page replaces older items;
				// load-more keeps them and appends.
				if (isRefresh) {
					MyFavoritePage.this.news.clear();
					MyFavoritePage.this.news.addAll(newsList);
				} else {
					MyFavoritePage.this.news.addAll(newsList);
				}
				// Created on the first successful load and bound once. Later results show through
				// notifyDataSetChanged after news changes in place.
				if (newsAdapter == null) {
					newsAdapter = new NewsAdapter(ct, news, 0);
					ptrLv.getRefreshableView().setAdapter(newsAdapter);
				} else {
					newsAdapter.notifyDataSetChanged();
				}
				onLoaded();
				LogUtils.d("moreUrl---" + moreUrl);
				// An empty or null moreUrl marks the end of the data for the list.
				if (TextUtils.isEmpty(moreUrl)) {
					ptrLv.setHasMoreData(false);
				} else {
					ptrLv.setHasMoreData(true);
				}
				setLastUpdateTime();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * Called on every success and failure path, so neither the loading view nor a refresh
	 * indicator stays active.
	 */
	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		ptrLv.setLastUpdatedLabel(text);
	}
}
