/*
 * Shows the signed-in user's own comments in a pull-to-refresh list loaded from the server, and
 * opens the related news article when a row is tapped. initData loads the first page only when a
 * saved ql_token exists. Pull-down reloads the first page, and scrolling to the bottom loads from
 * the next-page URL that the previous response returned. Both paths go through getMyInteractList,
 * which replaces or appends rows in the shared news list and shows them through one
 * InteractAdapter created on the first success. countCommentUrl and moreUrl come from the latest
 * successful response and are reused by row clicks and the next page load.
 */
package com.obnonia.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.InteractAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.InteractListBean;
import com.obnonia.android.bean.InteractListBean.InteractItem;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @ClassName MyInteractPage
 * @Description 我的跟贴
 */
public class MyInteractPage extends BasePage {

	/**
	 * Read from shared preferences in initData and sent as the token query parameter on every list
	 * request; when it is empty, no request is made at start.
	 */
	private String ql_token;
	@ViewInject(R.id.lv_item_pic)
	private PullToRefreshListView ptrLv;
	/**
	 * Handed to the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced; a new list object would leave the adapter showing the old rows.
	 */
	private ArrayList<InteractItem> news = new ArrayList<InteractItem>();
	private InteractAdapter adapter;
	/**
	 * Next-page URL from the last successful response; an empty or null value makes
	 * setHasMoreData(false), which stops scroll loading.
	 */
	private String moreUrl;
	private String countCommentUrl;

	public MyInteractPage(Context context) {
		super(context);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_interact, null);
		ViewUtils.inject(this, view);

		// More rows are loaded by scrolling to the bottom rather than by pulling up.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();

		ptrLv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String url = "http://news.example/client/user/myComment";
				getMyInteractList(url, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Continues from the URL saved by the previous response, so each scroll load
				// fetches the page after the last one shown.
				getMyInteractList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ct, NewsDetailActivity.class);
						// position indexes straight into news, which holds the rows in the order
						// the adapter shows them.
						InteractItem newsItem = news.get(position);
						String url = newsItem.newsurl;
						String commentUrl = newsItem.commenturl;
						String newsId = newsItem.newsid;
						int commentCount = newsItem.commentcount;

						intent.putExtra("url", url);
						intent.putExtra("commentUrl", commentUrl);
						intent.putExtra("newsId", newsId);
						intent.putExtra("commentCount", commentCount);
						// The same for every row, because it comes from the latest response and
						// not from the item.
						intent.putExtra("countCommentUrl", countCommentUrl);
						intent.putExtra("commentListUrl", newsItem.commentlist);
						ct.startActivity(intent);
					}
				});
		return view;
	}
	@Override
	public void initData() {
		ql_token = SharePrefUtil.getString(ct, "ql_token", "");
		// Without a saved token the list stays empty until the user pulls to refresh.
		if (!TextUtils.isEmpty(ql_token)) {
			String url = "http://news.example/client/user/myComment";
			getMyInteractList(url, true);
		}
	}
	// isRefresh为true表示下拉刷新,为false表示上拉加载更多
	private void getMyInteractList(String url, final boolean isRefresh) {

		// isRefresh decides whether new rows replace the list (true) or go after it (false); for
		// example, 10 rows followed by a next page of 10 shows 20.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", ql_token);
		loadData(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.d("response_json---" + info.result);
						InteractListBean interactList = QLParser.parse(
								info.result, InteractListBean.class);
						// A response only counts when retcode is 200 and data is present; any
						// other result shows a toast and leaves the list and moreUrl unchanged.
						if (interactList.retcode == 200
								&& interactList.data != null) {
							countCommentUrl = interactList.data.countcommenturl;	// 保存评论数据的URL
							isLoadSuccess = true;
							if (isRefresh)
								news.clear();
							// A null comment array adds no rows, so a refresh can end with an
							// empty list.
							if (interactList.data.comment != null)
								news.addAll(interactList.data.comment);
							moreUrl = interactList.data.more;

							// The adapter is built once on the first success; later loads only
							// notify it, because it already wraps news.
							if (adapter == null) {
								adapter = new InteractAdapter(ct, news);
								ptrLv.getRefreshableView().setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							onLoaded();
							LogUtils.d("moreUrl---" + moreUrl);
							if (TextUtils.isEmpty(moreUrl)) {
								ptrLv.setHasMoreData(false);
							} else {
								ptrLv.setHasMoreData(true);
							}
							setLastUpdateTime();
						}else{
							ToastUtil.getInstance().showToast("暂时无跟帖内容");
							onLoaded();
						}
					}
					@Override
					public void onFailure(HttpException exception,
							String message) {
						// On a network failure the list stays as it was, and only the loading
						// indicators are stopped.
						LogUtils.d("fail_json---" + message);
						onLoaded();
					}
				});
	}
	@Override
	protected void processClick(View v) {
	}
	/**
	 * Both indicators are reset because the same callback serves pull-down and scroll loads, and
	 * the code does not track which one is running.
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
