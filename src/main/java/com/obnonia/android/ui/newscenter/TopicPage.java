/*
 * Lists the topics of one news channel. initData attaches the adapter once and loads category.url.
 * getTopicList parses the reply into the shared topics list, replacing it on a refresh and
 * appending on a next page, and saves the next-page url. Pull-down reloads category.url and
 * scrolling to the end loads moreUrl. Tapping a row opens TopicListActivity with that topic's url
 * and title.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.bean.TopicListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic channel (type 10): the topics at the channel's url, more pages from more; a topic
 * opens its news in TopicListActivity.
 */
public class TopicPage extends BasePage {
	/**
	 * Bound by ViewUtils.inject in initView; it can be used only after that call.
	 */
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView ptrLv;
	private ArrayList<TopicListBean.Topic> topics = new ArrayList<TopicListBean.Topic>();
	private TopicAdapter adapter;
	/**
	 * Gives the first-page url for both the first load and pull-down refresh.
	 */
	private NewsCenterCategories.NewsCategory category;
	/**
	 * Null until the first good reply; an empty value turns scroll loading off.
	 */
	private String moreUrl;

	public TopicPage(Context context, NewsCenterCategories.NewsCategory category) {
		super(context);
		this.category = category;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_news, null);
		ViewUtils.inject(this, view);
		// Pages load when the list is scrolled to its end, not by a pull-up gesture.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopicList(category.url, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopicList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list, so the position indexes topics directly.
				TopicListBean.Topic topic = topics.get(position);
				Intent intent = new Intent(ct, TopicListActivity.class);
				intent.putExtra("url", topic.url);
				intent.putExtra("title", topic.title);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Keeps repeated initData calls from attaching a new adapter each time.
		if (adapter == null) {
			adapter = new TopicAdapter(ct, topics);
			ptrLv.getRefreshableView().setAdapter(adapter);
		}
		// Every call reloads the first page and so replaces the list.
		getTopicList(category.url, true);
	}

	private void getTopicList(String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				TopicListBean bean = QLParser.parse(info.result, TopicListBean.class);
				// isLoadSuccess is set only on a 200 reply that has data; other replies leave it
				// as it was.
				if (bean.retcode == 200 && bean.data != null) {
					isLoadSuccess = true;
					// Overwritten even when null, so a last page with no more url ends scroll
					// loading.
					moreUrl = bean.data.more;
					if (isRefresh) {
						topics.clear();
					}
					// A refresh whose topic list is null still clears the list and leaves it
					// empty.
					if (bean.data.topic != null) {
						topics.addAll(bean.data.topic);
					}
					adapter.notifyDataSetChanged();
					ptrLv.setHasMoreData(!TextUtils.isEmpty(moreUrl));
					ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
				}
				// Outside the check, so malformed or non-200 replies still stop the indicators.
				onLoaded();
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

	/** A topic row: its image, title and description in the news row layout. */
	static class TopicAdapter extends QLBaseAdapter<TopicListBean.Topic, ListView> {
		/**
		 * The adapter is static, so it holds no reference to the page; it makes its own
		 * BitmapUtils from the given context.
		 */
		private BitmapUtils bitmapUtils;

		TopicAdapter(Context context, List<TopicListBean.Topic> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_item, parent, false);
				// Hidden only when a row is first inflated; recycled rows come from this adapter,
				// so they are already hidden.
				convertView.findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
			}
			TopicListBean.Topic topic = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(topic.title);
			((TextView) convertView.findViewById(R.id.tv_pub_date)).setText(topic.description);
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_img), topic.listimage);
			return convertView;
		}
	}
}
