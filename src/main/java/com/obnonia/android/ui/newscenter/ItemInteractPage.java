/*
 * Lists the comment items found at url, with pull-down refresh and page-by-page loading from
 * data.more. A good answer (retcode 200 with data) replaces the rows on refresh or appends them
 * otherwise, and stores the next-page url and the comment-count prefix. The adapter is created
 * lazily on the first good answer, because it is built around the list that answer filled. Tapping
 * a row opens NewsDetailActivity with the item's news url, comment urls, id and count, plus the
 * most recently stored comment-count prefix. Every path through the loader ends in onLoaded.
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
import com.obnonia.android.adapter.InteractAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.InteractListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * An interaction tab: the comments at url (featured, or the day's and week's ranked news) through
 * InteractAdapter, with paging by data.more; a row opens its article.
 */
public class ItemInteractPage extends BasePage {
	/**
	 * Injected from frag_item_interact under the id lv_item_pic.
	 */
	@ViewInject(R.id.lv_item_pic)
	private PullToRefreshListView ptrLv;
	private ArrayList<InteractListBean.InteractItem> news = new ArrayList<InteractListBean.InteractItem>();
	private InteractAdapter adapter;
	private String url;
	private String moreUrl;
	/**
	 * Taken from the latest good answer and shared by every row when the article is opened.
	 */
	private String countCommentUrl;

	public ItemInteractPage(Context ct, String url) {
		super(ct);
		this.url = url;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_interact, null);
		ViewUtils.inject(this, view);
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getInteractList(url, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// moreUrl is whatever the last good answer gave; the list only offers more when
				// that value was not empty.
				getInteractList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes news directly, so the rows must stay one to one with the
				// list.
				InteractListBean.InteractItem item = news.get(position);
				Intent intent = new Intent(ct, NewsDetailActivity.class);
				intent.putExtra("url", item.newsurl);
				intent.putExtra("commentUrl", item.commenturl);
				intent.putExtra("newsId", item.newsid);
				intent.putExtra("commentCount", item.commentcount);
				// The prefix is passed as it stands now, from the latest load, not from the page
				// this row arrived on.
				intent.putExtra("countCommentUrl", countCommentUrl);
				intent.putExtra("commentListUrl", item.commentlist);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// With a null or empty url no request is sent and the list stays empty.
		if (!TextUtils.isEmpty(url)) {
			getInteractList(url, true);
		}
	}

	private void getInteractList(String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---" + responseInfo.result);
				InteractListBean interactList = QLParser.parse(responseInfo.result, InteractListBean.class);
				if (interactList.retcode == 200 && interactList.data != null) {
					countCommentUrl = interactList.data.countcommenturl;
					isLoadSuccess = true;
					// Clearing happens only after a good answer, so a failed refresh keeps the
					// rows already shown.
					if (isRefresh) {
						news.clear();
					}
					news.addAll(interactList.data.comment);
					moreUrl = interactList.data.more;
					// The first good answer creates and attaches the adapter; later answers only
					// tell it that the list changed.
					if (adapter == null) {
						adapter = new InteractAdapter(ct, news);
						ptrLv.getRefreshableView().setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// The refresh states are ended before hasMoreData is set from the new moreUrl.
					onLoaded();
					ptrLv.setHasMoreData(!TextUtils.isEmpty(moreUrl));
					setLastUpdateTime();
				} else {
					// A non-200 answer or one without data still ends the refresh but leaves the
					// rows, moreUrl and countCommentUrl unchanged.
					onLoaded();
				}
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

	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
	}
}
