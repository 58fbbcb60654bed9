package com.obnonia.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll loading on, a footer row ends the list, and
 * when a scroll stops with the last row in sight, more data exists and nothing loads,
 * onPullUpToRefresh is called.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private LoadingLayout loadMore;
	private boolean scrollLoadEnabled;
	private boolean hasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		loadMore = new LoadingLayout(context);
		loadMore.setVisibility(GONE);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(loadMore);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
					loadMoreIfAtEnd();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
		loadMore.setVisibility(scrollLoadEnabled ? VISIBLE : GONE);
	}

	/** false: the footer says so and scroll loading stops; true: back to normal. */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		if (!pullUpRefreshing) {
			showFooter();
		}
	}

	private void showFooter() {
		loadMore.show(hasMoreData ? "上拉可以加载" : "没有更多数据了", false);
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		showFooter();
	}

	private void loadMoreIfAtEnd() {
		if (scrollLoadEnabled && hasMoreData && !pullUpRefreshing && !pullDownRefreshing && isLastItemVisible()) {
			pullUpRefreshing = true;
			loadMore.show("正在加载...", true);
			if (refreshListener != null) {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = refreshableView.getChildAt(0);
		return first == null || (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return !scrollLoadEnabled && hasMoreData && isLastItemVisible() && last.getBottom() <= refreshableView.getHeight();
	}

	/** True when the list has data and its last data row (or the footer) is in sight. */
	private boolean isLastItemVisible() {
		Adapter adapter = refreshableView.getAdapter();
		return adapter != null && !adapter.isEmpty() && refreshableView.getChildCount() > 0
				&& refreshableView.getLastVisiblePosition() >= adapter.getCount() - 2;
	}
}
