package com.obnonia.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A header, the refreshable view and a footer in a column. Header and footer sit just outside
 * the bounds; pulling down past the header's height calls onPullDownToRefresh, pulling up (when
 * enabled) past the footer's height calls onPullUpToRefresh. They stay shown until the matching
 * on...RefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;
	private final int loadingHeight;
	private final int touchSlop;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	protected final T refreshableView;
	protected OnRefreshListener<T> refreshListener;
	protected boolean pullDownRefreshing;
	protected boolean pullUpRefreshing;
	private boolean pullLoadEnabled = true;
	private float startY;
	/** >0: header pulled out by this much; <0: footer; 0: none */
	private int pullDirection;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		setPadding(0, -loadingHeight, 0, -loadingHeight);
		header.show("下拉可以刷新", false);
		footer.show("上拉可以加载", false);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	/** Turns the pull-up gesture on or off; pull-down always works. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.time.setText("最近更新: " + label);
		header.time.setVisibility(VISIBLE);
	}

	/** Hides the header; does nothing when no pull-down refresh runs. */
	public void onPullDownRefreshComplete() {
		if (pullDownRefreshing) {
			pullDownRefreshing = false;
			header.show("下拉可以刷新", false);
			scrollTo(0, 0);
		}
	}

	/** Hides the footer; does nothing when no pull-up load runs. */
	public void onPullUpRefreshComplete() {
		if (pullUpRefreshing) {
			pullUpRefreshing = false;
			footer.show("上拉可以加载", false);
			scrollTo(0, 0);
		}
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		if (refreshableView != null) {
			refreshableView.setVerticalScrollBarEnabled(enabled);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pullDirection = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pullDirection == 0 && !pullDownRefreshing
				&& !pullUpRefreshing) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pullDirection = 1;
			} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
				pullDirection = -1;
			}
			startY = ev.getY();
		}
		return pullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullDirection == 0) {
			return false;
		}
		int offset = (int) ((ev.getY() - startY) / FRICTION * pullDirection);
		offset = Math.max(0, offset);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, -offset * pullDirection);
			boolean release = offset > loadingHeight;
			if (pullDirection > 0) {
				header.show(release ? "松开后刷新" : "下拉可以刷新", false);
			} else {
				footer.show(release ? "松开后加载" : "上拉可以加载", false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (offset > loadingHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				scrollTo(0, -loadingHeight * pullDirection);
				if (pullDirection > 0) {
					pullDownRefreshing = true;
					header.show("正在加载...", true);
					if (refreshListener != null) {
						refreshListener.onPullDownToRefresh(this);
					}
				} else {
					pullUpRefreshing = true;
					footer.show("正在加载...", true);
					if (refreshListener != null) {
						refreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				scrollTo(0, 0);
			}
			pullDirection = 0;
			return true;
		default:
			return true;
		}
	}

	/** Progress bar, hint and an optional second line; also the list's load-more footer. */
	static class LoadingLayout extends LinearLayout {
		final ProgressBar bar;
		final TextView hint;
		final TextView time;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(bar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding(20, 0, 0, 0);
			hint = new TextView(context);
			time = new TextView(context);
			time.setVisibility(GONE);
			texts.addView(hint);
			texts.addView(time);
			addView(texts);
		}

		void show(String text, boolean loading) {
			hint.setText(text);
			bar.setVisibility(loading ? VISIBLE : GONE);
		}
	}
}
