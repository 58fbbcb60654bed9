package com.obnonia.android.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;

/**
 * A page of a pager (not a View): the constructor builds contentView through initView, and the
 * owner calls initData when the page is shown. A request that fails while the page still shows its
 * loading_view turns that view into a "load failed" view; tapping it hides it and reaches
 * processClick with the loading_view id.
 */
public abstract class BasePage implements View.OnClickListener {
	protected Context ct;
	protected QLApplication app;
	/** The sliding menu of MainActivity; null on other hosts. */
	protected SlidingMenu sm;
	protected View contentView;
	protected View titleBra;
	protected TextView titleTv;
	protected ImageButton leftImgBtn;
	protected ImageButton rightImgBtn;
	public boolean isLoadSuccess;

	public BasePage(Context ct) {
		this.ct = ct;
		app = (QLApplication) ct.getApplicationContext();
		if (ct instanceof SlidingFragmentActivity) {
			sm = ((SlidingFragmentActivity) ct).getSlidingMenu();
		}
		contentView = initView((LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loading_view) {
			dstoryLoadFailView();
		}
		processClick(v);
	}

	public View getContentView() {
		return contentView;
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void initTitleBar(View view) {
		titleBra = view.findViewById(R.id.layout_title_bar);
		titleTv = (TextView) view.findViewById(R.id.txt_title);
		leftImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_left);
		rightImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_right);
	}

	protected void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		BaseActivity.send(app, method, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				View loadingView = loadingView();
				boolean loading = loadingView != null && loadingView.getVisibility() == View.VISIBLE;
				callBack.onFailure(error, msg);
				if (loading) {
					showLoadFailView(loadingView);
				}
			}
		});
	}

	private View loadingView() {
		return contentView == null ? null : contentView.findViewById(R.id.loading_view);
	}

	protected void dismissLoadingView() {
		View loadingView = loadingView();
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/** Hides the load-failed view (the loading_view) once the data has come. */
	protected void dstoryLoadFailView() {
		dismissLoadingView();
	}

	private void showLoadFailView(View loadingView) {
		View progress = loadingView.findViewById(R.id.pb_loading);
		TextView text = (TextView) loadingView.findViewById(R.id.tv_loading);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (text != null) {
			text.setText("加载失败，点击重试");
		}
		loadingView.setOnClickListener(this);
		loadingView.setVisibility(View.VISIBLE);
	}
}
