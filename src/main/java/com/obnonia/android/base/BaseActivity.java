package com.obnonia.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.util.AppManager;
import com.obnonia.android.util.DialogUtil;
import com.obnonia.android.util.ToastUtil;

/**
 * Base of the app's screens. onCreate sets ct and app, registers the screen with AppManager, then
 * runs initView and initData; clicks on views that use this as listener go to processClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context ct;
	protected QLApplication app;
	protected TextView titleTv;
	protected ImageButton leftImgBtn;
	protected ImageButton rightImgBtn;
	protected ImageButton rightBtn;
	protected ImageButton downloadImgBtn;
	private View loadingView;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = this;
		app = (QLApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/** Sets the content view and looks up its views. */
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	/** Finds the title bar views (null when the layout lacks one); the back arrow clicks to processClick. */
	protected void initTitleBar() {
		titleTv = (TextView) findViewById(R.id.txt_title);
		leftImgBtn = (ImageButton) findViewById(R.id.imgbtn_left);
		rightImgBtn = (ImageButton) findViewById(R.id.imgbtn_right);
		rightBtn = (ImageButton) findViewById(R.id.btn_right);
		downloadImgBtn = (ImageButton) findViewById(R.id.imgbtn_download);
		if (leftImgBtn != null) {
			leftImgBtn.setOnClickListener(this);
		}
	}

	protected void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		send(app, method, url, params, callBack);
	}

	/**
	 * Sends the request through HttpUtils with the x-deviceid and x-channel headers. An empty url
	 * is reported to onFailure, so the callers' failure paths still reset their views.
	 */
	static void send(QLApplication app, HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		if (TextUtils.isEmpty(url)) {
			callBack.onStart();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(0, "url is empty"), "url is empty");
				}
			});
			return;
		}
		if (params == null) {
			params = new RequestParams();
		}
		params.addHeader("x-deviceid", app.deviceId);
		params.addHeader("x-channel", app.channel);
		new HttpUtils().send(method, url, params, callBack);
	}

	protected void showLoadingView() {
		setLoadingVisibility(View.VISIBLE);
	}

	protected void dismissLoadingView() {
		setLoadingVisibility(View.GONE);
	}

	private void setLoadingVisibility(int visibility) {
		if (loadingView == null) {
			loadingView = findViewById(R.id.loading_view);
		}
		if (loadingView != null) {
			loadingView.setVisibility(visibility);
		}
	}

	protected void showProgressDialog(String msg) {
		closeProgressDialog();
		progressDialog = DialogUtil.createProgressDialog(this, msg);
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		ToastUtil.getInstance().showToast(msg);
	}
}
