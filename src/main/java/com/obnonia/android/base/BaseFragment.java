/*
 * Gives fragments the same lifecycle shape as the app's activities. Context and application are
 * cached in onAttach, the view comes from initView, and initData runs in onActivityCreated with
 * the saved state, when the host activity exists. Requests go through BaseActivity.send, so they
 * get the same headers and the same empty-url failure. Clicks on views that use this listener
 * reach processClick.
 */
package com.obnonia.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;

/**
 * Base of the app's fragments: ct and app are set on attach, onCreateView returns initView and
 * onActivityCreated runs initData; clicks go to processClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * This is set in onAttach and is null before the fragment is attached.
	 */
	protected Context ct;
	protected QLApplication app;
	protected TextView titleTv;
	protected ImageButton leftImgBtn;
	protected ImageButton rightImgBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ct = activity;
		app = (QLApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// container and savedInstanceState are not passed on; subclasses inflate with the inflater
		// alone.
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	/**
	 * Unlike BaseActivity's version, this takes the root view and sets no click listener on the
	 * back button; any field is null when the layout lacks that view.
	 */
	protected void initTitleBar(View view) {
		titleTv = (TextView) view.findViewById(R.id.txt_title);
		leftImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_left);
		rightImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_right);
	}

	protected void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		BaseActivity.send(app, method, url, params, callBack);
	}

	protected void dismissLoadingView() {
		// getView() is null before onCreateView and after the view is destroyed, hence the check.
		View loadingView = getView() == null ? null : getView().findViewById(R.id.loading_view);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
