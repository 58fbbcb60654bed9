/*
 * Shows one topic's news list. initData fetches the topic page at the "url" extra, and getTopic
 * parses it, fills the header on a refresh and stores the next-page and comment-count urls.
 * getCommentCount then asks for that page's counts, and showPage merges the page into the shared
 * news list that TopicNewsAdapter draws. Pull-down reloads url and replaces the list; scrolling to
 * the end loads moreUrl and appends. Every path through the two requests ends in onLoaded. Back,
 * from the title button or the hardware key, goes through back().
 */
package com.obnonia.android.ui.newscenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.TopicDetailList;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题新闻列表: the topic at extra "url" (TopicDetailList), its picture and description on top, its
 * news below with comment counts; "more" pages on. back_type 200 goes back to MainActivity.
 */
public class TopicListActivity extends BaseActivity {
	private PullToRefreshListView ptrLv;
	private ImageView topicImg;
	private TextView topicDesc;
	private BitmapUtils bitmapUtils;
	private TopicNewsAdapter adapter;
	/**
	 * The adapter's backing list: showPage changes it, and onItemClick reads from it, so row
	 * positions and indexes refer to the same list.
	 */
	private ArrayList<TopicDetailList.TopicItemNews> news = new ArrayList<TopicDetailList.TopicItemNews>();
	private String url;
	/**
	 * The next page's url from the last page parsed; when it is null or empty, showPage turns
	 * scroll loading off.
	 */
	private String moreUrl;
	/**
	 * Set from each page's countcommenturl. It is the prefix of the count request and is passed on
	 * to NewsDetailActivity.
	 */
	private String countCommentUrl;
	/**
	 * Defaults to NewsDetailActivity.FINSH_BACK_TYPE when the extra is absent; only MAIN_BACK_TYPE
	 * changes what back() does.
	 */
	private int backType;

	@Override
	protected void initView() {
		setContentView(R.layout.act_topic_list);
		initTitleBar();
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		titleTv.setText(TextUtils.isEmpty(title) ? "专题" : title);
		backType = getIntent().getIntExtra("back_type", NewsDetailActivity.FINSH_BACK_TYPE);
		rightImgBtn.setVisibility(View.GONE);
		bitmapUtils = new BitmapUtils(ct);

		ptrLv = (PullToRefreshListView) findViewById(R.id.lv_topic_news);
		// Pages load when the list is scrolled to its end, not by a pull-up gesture; both ways
		// call onPullUpToRefresh.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		View header = View.inflate(ct, R.layout.layout_topic_header, null);
		topicImg = (ImageView) header.findViewById(R.id.iv_topic_img);
		topicDesc = (TextView) header.findViewById(R.id.tv_topic_desc);
		final ListView lv = ptrLv.getRefreshableView();
		// The header is added as not selectable, so it gives no item clicks, but it still takes
		// position 0.
		lv.addHeaderView(header, null, false);
		adapter = new TopicNewsAdapter(news);
		lv.setAdapter(adapter);
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopic(url, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopic(moreUrl, false);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header rows, so with one header, position 1 maps to news
				// index 0.
				TopicDetailList.TopicItemNews item = news.get(position - lv.getHeaderViewsCount());
				// Marking the item read before notifyDataSetChanged lets getView grey the title
				// when the list redraws.
				item.isRead = true;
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
				startActivity(intent);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		getTopic(url, true);
	}

	/** Loads a page of the topic; a refresh replaces the list, a next page adds to it. */
	private void getTopic(String pageUrl, final boolean isRefresh) {
		// loadData comes from BaseActivity. Every outcome reaches onLoaded, either directly or
		// through getCommentCount and showPage.
		loadData(HttpRequest.HttpMethod.GET, pageUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				TopicDetailList bean = QLParser.parse(info.result, TopicDetailList.class);
				// A non-200 retcode or a missing news array leaves the list and moreUrl as they
				// were and only stops the indicators.
				if (bean.retcode != 200 || bean.data == null || bean.data.news == null) {
					onLoaded();
					return;
				}
				// Only a refresh updates the header; appended pages leave it untouched.
				if (isRefresh) {
					bitmapUtils.display(topicImg, bean.data.listimage);
					topicDesc.setText(bean.data.description);
				}
				countCommentUrl = bean.data.countcommenturl;
				// The next pull-up reads this, and so does showPage when it decides whether more
				// pages exist.
				moreUrl = bean.data.more;
				getCommentCount(bean.data.news, isRefresh);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				onLoaded();
			}
		});
	}

	/** Asks countcommenturl for the counts of ids "a,b," and then shows the page. */
	private void getCommentCount(final ArrayList<TopicDetailList.TopicItemNews> page, final boolean isRefresh) {
		// A null count url becomes an empty prefix. For ids 12 and 34 the request is the prefix
		// followed by "12,34,", with a trailing comma.
		StringBuffer sb = new StringBuffer(countCommentUrl == null ? "" : countCommentUrl);
		for (TopicDetailList.TopicItemNews item : page) {
			sb.append(item.id + ",");
		}
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				CountList counts = QLParser.parse(info.result, CountList.class);
				// Ids missing from the returned map get 0. If the whole map is missing, each item
				// keeps the count it was parsed with.
				if (counts.data != null) {
					for (TopicDetailList.TopicItemNews item : page) {
						Integer n = counts.data.get(item.id);
						item.commentcount = n == null ? 0 : n;
					}
				}
				showPage(page, isRefresh);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// A failed count request still shows the page, only without new counts.
				showPage(page, isRefresh);
			}
		});
	}

	private void showPage(ArrayList<TopicDetailList.TopicItemNews> page, boolean isRefresh) {
		// A refresh clears the old rows only once the new page is ready, so they stay visible
		// while loading.
		if (isRefresh) {
			news.clear();
		}
		news.addAll(page);
		adapter.notifyDataSetChanged();
		onLoaded();
		// Whether there is more follows the moreUrl of the page just parsed.
		ptrLv.setHasMoreData(!TextUtils.isEmpty(moreUrl));
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
	}

	/**
	 * Completes both pull directions, whichever one started the load.
	 */
	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	/** As NewsDetailActivity: opened from the splash (200) there is no MainActivity below, so start it. */
	private void back() {
		// MAIN_BACK_TYPE starts MainActivity before finishing; any other value just finishes.
		if (backType == NewsDetailActivity.MAIN_BACK_TYPE) {
			startActivity(new Intent(ct, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key so that it runs back() and not the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An inner class, so it can use the activity's ct and bitmapUtils.
	 */
	class TopicNewsAdapter extends QLBaseAdapter<TopicDetailList.TopicItemNews, ListView> {

		public TopicNewsAdapter(List<TopicDetailList.TopicItemNews> list) {
			super(ct, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every view is rewritten below, so nothing from a previous
			// item remains.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_news_item, null);
			}
			TopicDetailList.TopicItemNews item = list.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			title.setText(item.title);
			// a read row is greyed
			title.setTextColor(item.isRead ? 0xFF9E9E9E : 0xFF212121);
			((TextView) convertView.findViewById(R.id.tv_pub_date)).setText(item.pubdate);
			TextView count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			// An item with comment false shows an empty count; comment true with a count of 5
			// shows the label followed by 5.
			count.setText(item.comment ? "评论 " + item.commentcount : "");
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_img), item.listimage);
			return convertView;
		}
	}
}
