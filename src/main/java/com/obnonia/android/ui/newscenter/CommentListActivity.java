/*
 * Shows the comments for one news item in a pull-to-refresh list and lets a logged-in user post a
 * new comment. initData reads the list, post and count URLs, the news id and a starting count from
 * the Intent, shows that count, and then requests the real count and the first page. Paging is
 * chained: each good response stores data.more as moreUrl, which the next scroll-load fetches, and
 * an empty moreUrl ends loading. A pull-down restarts from commentListUrl and replaces the list.
 * The back key first closes the open comment editor before it leaves the screen.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obnonia.android.adapter.CommentAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.bean.CommentListBean;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 
 *@description评论列表
 */
public class CommentListActivity extends BaseActivity {

	@ViewInject(R.id.lv_comment)
	private PullToRefreshListView ptrLv;
	@ViewInject(R.id.ll_comment_edit)
	private LinearLayout commentEditLl;
	@ViewInject(R.id.et_comment)
	private EditText commentEt;
	@ViewInject(R.id.iv_comment)
	private ImageView commentIv;
	@ViewInject(R.id.tv_comment_num)
	private TextView commentNumTv;
	@ViewInject(R.id.tv_comment_num_2)
	private TextView commentNumTv2;
	@ViewInject(R.id.ll_comment)
	private LinearLayout commentLl;
	@ViewInject(R.id.btn_send_comment)
	private Button sendCommentBtn;

	private String commentListUrl;
	private String commentUrl;
	private String countCommentUrl;
	private String newsId;
	private String token;
	private String moreUrl;
	private int commentCount;
	private ArrayList<CommentListBean.Comment> commentList = new ArrayList<CommentListBean.Comment>();
	private CommentAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.act_comment_list);
		ViewUtils.inject(this);
		initTitleBar();
		titleTv.setText("跟帖列表");
		// Pull-up loading is turned off and scroll loading is turned on. Loading more always goes
		// through onPullUpToRefresh, which fetches moreUrl.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always starts again from the first-page URL, and isRefresh=true
				// tells the callback to clear the old rows.
				getCommentList(commentListUrl, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// moreUrl is set only by a successful list response, so it stays null until the
				// first page has arrived.
				getCommentList(moreUrl, false);
			}
		});
		sendCommentBtn.setOnClickListener(this);
		commentIv.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		commentListUrl = getIntent().getStringExtra("commentListUrl");
		commentUrl = getIntent().getStringExtra("commentUrl");
		countCommentUrl = getIntent().getStringExtra("countCommentUrl");
		newsId = getIntent().getStringExtra("newsId");
		commentCount = getIntent().getIntExtra("commentCount", 0);
		// The count from the Intent, or 0 when the extra is missing, is shown until
		// getNewsCommentCount returns the server value.
		commentNumTv.setText(commentCount + "");
		commentNumTv2.setText(commentCount + "");
		getNewsCommentCount(countCommentUrl, newsId);
		getCommentList(commentListUrl, true);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment:
			// Tapping the comment icon swaps the bottom comment bar for the edit box and gives the
			// box focus. onKeyDown reverses this swap.
			commentEditLl.setVisibility(View.VISIBLE);
			commentLl.setVisibility(View.GONE);
			commentEt.requestFocus();
			break;

		case R.id.btn_send_comment:
			// The token is read again on every send, so a login finished in LoginActivity counts
			// as soon as the user comes back and presses send.
			token = SharePrefUtil.getString(ct, "ql_token", "");
			if (TextUtils.isEmpty(token)) {
				ToastUtil.getInstance().showToast("请先登录");
				Intent intent = new Intent(ct, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// The text is trimmed, so a comment made only of whitespace is rejected as empty.
			String comment = commentEt.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				ToastUtil.getInstance().showToast("评论内容不能为空");
				break;
			}
			sendComment(comment, commentUrl);
			break;

		case R.id.imgbtn_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发评论
	 * @param comment 评论内容
	 * @param commentUrl
	 */
	private void sendComment(String comment, String commentUrl) {
		// The dialog shown here is closed on both the success and the failure path of the request.
		showProgressDialog("正在发表");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("comment", comment);

		loadData(HttpRequest.HttpMethod.POST, commentUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result);
						BaseBean bean = QLParser.parse(responseInfo.result,
								BaseBean.class);
						closeProgressDialog();
						// The retcode picks the outcome. 401 sends the user to log in again. 200
						// clears the editor and refreshes the count. 403 means the server rejected
						// the wording. Any other code counts as a failure.
						if (bean.retcode == 401) {
							ToastUtil.getInstance().showToast("请重新登录");
							Intent intent = new Intent(ct, LoginActivity.class);
							startActivity(intent);
						} else if (bean.retcode == 200) {
							ToastUtil.getInstance().showToast("发帖成功");
							commentEt.setText("");
							commentEt.clearFocus();
							InputMethodManager im = (InputMethodManager) CommentListActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// After clearFocus nothing may hold focus, so the token is the edit box's.
							im.hideSoftInputFromWindow(commentEt.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Only the count is requested again. The new comment shows up in the
							// list after the next pull-down refresh.
							getNewsCommentCount(countCommentUrl, newsId);

						} else if (bean.retcode == 403) {
							ToastUtil.getInstance().showToast("评论内容含有不恰当的词汇!");
						} else {
							ToastUtil.getInstance().showToast("发帖失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
					}
				});
	}

	/**
	 * 请求评论条数
	 */
	private void getNewsCommentCount(String countCommentUrl, final String id) {
		// The news id is appended as-is, with no separator, so countCommentUrl must already end
		// where the id belongs.
		StringBuffer sb = new StringBuffer(countCommentUrl);
		sb.append(id);
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("response_json---" + responseInfo.result);

						CountList countList = QLParser.parse(
								responseInfo.result, CountList.class);
						// The data map is keyed by news id, and only the entry for this item's id
						// is read.
						commentCount = countList.data.get(id);
						commentNumTv.setText(commentCount + "");
						commentNumTv2.setText(commentCount + "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("fail_json---" + msg);
					}
				});
	}

	/**
	 * 请求评论列表
	 * @param loadUrl 评论数据url
	 * @param isRefresh 是否下拉刷新
	 */
	private void getCommentList(String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---" + responseInfo.result);
				CommentListBean commentbean = QLParser.parse(
						responseInfo.result, CommentListBean.class);
				// Any retcode other than 200 is treated as "no comments", and the rows already
				// shown are kept.
				if (commentbean.retcode != 200) {
					ToastUtil.getInstance().showToast("暂无跟帖");
					onLoaded();
				} else {
					// A refresh replaces the rows, while load-more appends them. For example, 20
					// rows plus a next page of 20 gives 40, but a refresh that returns 20 leaves
					// exactly 20.
					if (isRefresh) {
						commentList.clear();
					}
					commentList.addAll(commentbean.data.comment);
					moreUrl = commentbean.data.more;
					// The adapter is created on the first success and wraps this same commentList.
					// Later responses change the list in place and only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new CommentAdapter(ct, commentList);
						ptrLv.getRefreshableView()
								.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (commentList.size() == 0) {
						ToastUtil.getInstance().showToast("暂无跟帖");
					}
					onLoaded();
					LogUtils.d("moreUrl---" + moreUrl);
					// A null or empty more link marks the last page, so scroll loading stops until
					// a refresh brings a new link.
					if (TextUtils.isEmpty(moreUrl)) {
						ptrLv.setHasMoreData(false);
					} else {
						ptrLv.setHasMoreData(true);
					}
					setLastUpdateTime();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				ToastUtil.getInstance().showToast("暂无跟帖");
				onLoaded();
			}
		});
	}

	/**
	 * Every response path calls this. It ends both the pull-down and the pull-up state, because
	 * the caller does not say which gesture started the request.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		// Back is consumed only on the key-down action while the editor is visible. In every other
		// case the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& commentEditLl.getVisibility() == View.VISIBLE) {
			commentEditLl.setVisibility(View.GONE);
			commentLl.setVisibility(View.VISIBLE);
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

}
