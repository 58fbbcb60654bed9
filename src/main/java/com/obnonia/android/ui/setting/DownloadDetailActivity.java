package com.obnonia.android.ui.setting;

import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.FileHelper;

public class DownloadDetailActivity extends BaseActivity{


	@ViewInject(R.id.news_detail_wv)
	private WebView mWebView;

	@Override
	protected void initView() {
		setContentView(R.layout.act_downloadl);
		initTitleBar();
		titleTv.setText(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		// Injection must come before the mWebView calls below, since ViewUtils.inject is what
		// fills that field.
		ViewUtils.inject(this);
		mWebView.getSettings().setJavaScriptEnabled(true);//支持js
		new FileHelper();
		mWebView.loadUrl("file:///" + FileHelper.getLoacalUrl(url));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		}
	}

}
