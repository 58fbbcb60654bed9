/*
 * Shows one news article in a WebView and lets a signed-in user post comments under it while a
 * label shows the comment count. initData reads every value from the starting Intent, shows the
 * passed count, asks the server for the current count, installs a chrome client that swaps the
 * WebView for full-screen custom views, and then posts the page load. Tapping the count label
 * opens the comment list. The send button first checks for a stored token, then checks the text,
 * then posts it. A successful post triggers a fresh count request, so the label tracks the
 * server's number.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

/**
 * 
 * 图片新闻
 * 
 */
public class PicNewsDetailActivity extends BaseActivity {
	@ViewInject(R.id.news_detail_wv)
	private WebView mWebView;// 显示新闻的WebView
	private String url;// 连接地址
	@ViewInject(R.id.et_comment)
	private EditText commentEt;// 评论内容EditText
	@ViewInject(R.id.btn_send_comment)
	private Button sendCommentBtn;// 提交评论按钮
	@ViewInject(R.id.tv_comment_num)
	private TextView commentNumTv;// 评论数量TextView
	private String commentUrl;// 评论url
	private String newsId;// 新闻id
	private int commentCount;// 评论数量
	/**
	 * Read again from shared preferences on every send click, so a login made in between is picked
	 * up; sendComment puts it in the POST body.
	 */
	private String token;
	private String countCommentUrl;// 评论数量url
	private WebChromeClient chromeClient;
	private String commentListUrl;// 评论列表url

	@Override
	protected void initView() {
		setContentView(R.layout.act_news_detail);
		// Must follow setContentView so the annotated fields resolve, and must precede
		// setOnClickListener, which would otherwise hit a null button.
		ViewUtils.inject(this);
		sendCommentBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		url = getIntent().getStringExtra("url");
		commentUrl = getIntent().getStringExtra("commentUrl");
		countCommentUrl = getIntent().getStringExtra("countCommentUrl");
		newsId = getIntent().getStringExtra("newsId");
		// Defaults to 0 when the extra is absent, so the label reads "0评论" until the count request
		// answers.
		commentCount = getIntent().getIntExtra("commentCount", 0);
		commentListUrl = getIntent().getStringExtra("commentListUrl");
		// The fetched count later replaces this text with a "跟帖" suffix instead of "评论".
		commentNumTv.setText(commentCount + "评论");
		commentNumTv.setOnClickListener(this);
		// Started before the WebView is set up, so the count request runs while the page loads.
		getNewsCommentCount(countCommentUrl, newsId);
		mWebView.setWebChromeClient(new WebChromeClient() {
			// myCallback is non-null exactly while a custom view handed over by the WebView is on
			// screen; myView remembers that view so it can be swapped back.
			private View myView = null;
			private CustomViewCallback myCallback = null;

			public void onProgressChanged(WebView view, int newProgress) {
				Log.e("加载--", newProgress + "%");
				// The loading view stays up until the page reports full progress.
				if (newProgress == 100) {
					dismissLoadingView();
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second show request while one is active only tells the current callback it is
				// hidden and returns; no views are swapped.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}
				long id = Thread.currentThread().getId();
				Log.v("WidgetChromeClient", "alex debug in showCustomView Ex: " + id);
				ViewGroup parent = (ViewGroup) mWebView.getParent();
				String cn = parent.getClass().getName();
				Log.v("WidgetChromeClient", "alex debug Ex: " + cn);
				// The custom view takes the WebView's place in the same parent, added at the
				// parent's end rather than at the WebView's old index.
				parent.removeView(mWebView);
				parent.addView(view);
				myView = view;
				myCallback = callback;
				chromeClient = this;
			}

			public void onHideCustomView() {
				long id = Thread.currentThread().getId();
				Log.v("WidgetChromeClient", "alex debug in hideCustom Ex: " + id);
				// Restores only if a custom view was recorded; the WebView goes back into whatever
				// parent the custom view is in.
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}
					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(mWebView);
					myView = null;
				}
			}
		});

		WebSettings webset = mWebView.getSettings();
		// Wide viewport plus overview mode make the page scale to the screen width.
		webset.setUseWideViewPort(true);
		webset.setJavaScriptEnabled(true);
		webset.setJavaScriptCanOpenWindowsAutomatically(true);
		webset.setLoadWithOverviewMode(true);
		loadurl(mWebView, url);
	}

	/**
	 * Each call posts loadUrl to the UI thread, where WebView methods must run.
	 */
	public void loadurl(final WebView view, final String url) {
		view.post(new Runnable() {
			public void run() {
				view.loadUrl(url);
			};
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_num:// 评论列表
			// Only the comment list URL is passed on.
			Intent intent = new Intent(this.ct, CommentListActivity.class);
			intent.putExtra("commentListUrl", commentListUrl);
			startActivity(intent);
			break;

		case R.id.btn_send_comment:// 提交评论

			// An empty or missing token counts as not signed in: the user is sent to login and
			// nothing is posted.
			token = SharePrefUtil.getString(this.ct, "ql_token", "");
			if (TextUtils.isEmpty(token)) {
				ToastUtil.getInstance().showToast("请先登录");
				Intent intents = new Intent(this.ct, LoginActivity.class);
				startActivity(intents);
				break;
			}
			// Trimmed, so input of only spaces is treated as empty.
			String comment = commentEt.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				ToastUtil.getInstance().showToast("请输入评论内容");
			} else {
				sendComment(comment, commentUrl);
			}
			break;
		}
	}

	/**
	 * 提交评论方法
	 * 
	 * @param comment
	 *            评论内容
	 * @param commentUrl
	 *            提交评论的url
	 */
	private void sendComment(String comment, String commentUrl) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("comment", comment);
		loadData(HttpRequest.HttpMethod.POST, commentUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result);
				BaseBean bean = QLParser.parse(responseInfo.result, BaseBean.class);
				// The dialog is closed before the retcode is checked, so it closes whatever the
				// reply says.
				closeProgressDialog();
				// 401 sends the user to login, 200 clears the input, hides the keyboard and
				// refreshes the count, 403 reports rejected wording; any other code shows nothing.
				if (bean.retcode == 401) {
					ToastUtil.getInstance().showToast("请重新登录");
					Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				} else if (bean.retcode == 200) {// 提交评论成功
					ToastUtil.getInstance().showToast("评论成功");
					commentEt.setText("");// 清空输入内容
					commentEt.clearFocus();
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentEt.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The count is fetched again rather than incremented, so the label shows the
					// server's number.
					getNewsCommentCount(countCommentUrl, newsId);// 获取评论的数量
				} else if (bean.retcode == 403) {// 提交不合适的评论
					ToastUtil.getInstance().showToast("评论内容含有不恰当的词汇!");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				ToastUtil.getInstance().showToast("评论失败");
			}
		});
	}

	/**
	 * 获取评论数量
	 * 
	 * @param countCommentUrl
	 *            获取评论数量Url
	 * @param id
	 *            新闻id
	 */
	private void getNewsCommentCount(String countCommentUrl, final String id) {
		// The id is appended with no separator, so countCommentUrl must already end where the id
		// belongs.
		StringBuffer sb = new StringBuffer(countCommentUrl);
		sb.append(id);
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---" + responseInfo.result);
				CountList countList = QLParser.parse(responseInfo.result, CountList.class);
				// data maps news ids to counts; the entry for this article's id becomes the new
				// commentCount.
				commentCount = countList.data.get(id);
				commentNumTv.setText(commentCount + "跟帖");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the label keeps its previous value.
				LogUtils.d("fail_json---" + msg);
			}
		});

	}
}
