/*
 * Shows one poll's options, lets the user tick up to the poll's allowed number of them, and posts
 * the picks. initData reads the VoteItem from the intent, and getVoteOption fetches the detail
 * that fills the adapter and sets voteUrl; postVote does nothing until that load has set voteUrl.
 * The picked option ids live in checkedIds, which the row listeners and postVote share, and
 * detail.ret holds the last server answer that gates another post. A comma-joined list of voted
 * poll ids in shared preferences also blocks repeat votes across launches.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.bean.VoteDetailBean;
import com.obnonia.android.bean.VoteDetailBean.VoteDetail;
import com.obnonia.android.bean.VoteDetailBean.VoteOption;
import com.obnonia.android.bean.VoteItem;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailActivity extends BaseActivity {
	@ViewInject(R.id.lv_vote_options)
	private ListView lv;
	@ViewInject(R.id.tv_vote_title)
	private TextView voteTitleTv;
	@ViewInject(R.id.tv_vote_count)
	private TextView countTv;
	@ViewInject(R.id.tv_start_end_day)
	private TextView startEndDayTv;
	/**
	 * Comes from the intent; its count is raised locally after a successful vote.
	 */
	private VoteItem voteItem;
	/**
	 * Stays empty until the detail load succeeds, so taps on the submit controls before then are
	 * ignored.
	 */
	private String voteUrl;
	/**
	 * Option ids in pick order; index 0 is the oldest pick, which the row listener drops first
	 * once the limit is reached.
	 */
	private ArrayList<String> checkedIds = new ArrayList<String>();
	private OptionAdapter adapter;
	/**
	 * Replaced on every detail load; its ret field decides what postVote does.
	 */
	private VoteDetail detail;

	@Override
	protected void initView() {
		View view = View.inflate(ct, R.layout.act_vote_detail, null);
		setContentView(view);
		ViewUtils.inject(this);

		initTitleBar();
		titleTv.setText("投票");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_vote_ok);

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postVote();
			}
		});
		leftImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Taps on the count label reach processClick, which submits just like the title bar's
		// right button.
		countTv.setOnClickListener(VoteDetailActivity.this);
	}

	@Override
	protected void initData() {
		// getParcelableExtra gives null when the "vote_item" extra is absent, and the next line
		// would then throw.
		voteItem = getIntent().getParcelableExtra("vote_item");
		voteTitleTv.setText(voteItem.title);
		// Placeholder until the detail load replaces it with the server's total.
		countTv.setText(voteItem.count + "");
		startEndDayTv.setText(voteItem.begindate + "至" + voteItem.enddate);
		getVoteOption();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_vote_count:
			postVote();
			break;

		default:
			break;
		}
	}

	private void getVoteOption() {
		loadData(HttpMethod.GET, voteItem.url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// Only retcode 200 fills the screen; any other code just hides the loading
						// view and leaves the list as it was.
						VoteDetailBean bean = QLParser.parse(info.result,
								VoteDetailBean.class);
						if (bean.retcode == 200) {
							voteUrl = bean.data.voteurl;
							detail = bean.data;
							// -200 matches none of postVote's switch cases, so a freshly loaded
							// poll reaches the default branch and can be posted.
							detail.ret = -200;
							// Runs before the adapter is built, so the first draw of the rows
							// already sees its result.
							detail.calPercent(detail.option);
							countTv.setText(detail.total + "");
							// A new adapter is built on each load, so picking is allowed again and
							// old row state is dropped.
							adapter = new OptionAdapter(ct, detail.option, lv);
							lv.setAdapter(adapter);
						}
						dismissLoadingView();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissLoadingView();
					}
				});
	}

	private void postVote() {
		if (!TextUtils.isEmpty(voteUrl)) {
			if (checkedIds.size() == 0)
				ToastUtil.getInstance().showToast("请选择选项");
			else
				switch (detail.ret) {
				case 200:
				case -1:
					ToastUtil.getInstance().showToast("用户已参与过此投票");
					break;
				case 0:
					ToastUtil.getInstance().showToast("投票未开始");
					break;
				case 1:
					ToastUtil.getInstance().showToast("投票已结束");
					break;
				case 403:
					ToastUtil.getInstance().showToast("投票已下线");
					break;
				default:
					// Reached for -200 and for any other code such as 100. Example: stored
					// "12,15," splits into ["12","15"], so poll id "15" shows the already-voted
					// toast and returns without posting.
					String ids = SharePrefUtil.getString(ct,
							"selcted_vote_ids", "");
					String[] splits = ids.split(",");
					for (String id : splits) {
						if (voteItem.id.equals(id)) {
							ToastUtil.getInstance().showToast("您已参与过此投票");
							return;
						}
					}
					RequestParams params = new RequestParams();
					// Joins the picks without a trailing comma: ["4","9","11"] becomes "4,9,11".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < checkedIds.size(); i++) {
						if (i == checkedIds.size() - 1) {
							sb.append(checkedIds.get(i));
						} else {
							sb.append(checkedIds.get(i) + ",");
						}
					}
					params.addBodyParameter("ids", sb.toString());
					loadData(HttpMethod.POST, voteUrl, params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									LogUtils.d("response_json---" + info.result);
									BaseBean bb = QLParser.parse(info.result,
											BaseBean.class);
									// Only the listed codes act here; any other code only updates
									// detail.ret below.
									switch (bb.retcode) {
									case 200:
										ToastUtil.getInstance().showToast(
												"投票成功");
										voteItem.count = voteItem.count + 1;
										setOptionsCannotCheck();
										// Appends the id with a trailing comma, the format the
										// split in the default branch expects.
										String selecedVoteIds = SharePrefUtil
												.getString(
														ct,
														"selcted_vote_ids",
														"")
												+ voteItem.id + ",";
										SharePrefUtil.saveString(ct,
												"selcted_vote_ids",
												selecedVoteIds);
										// Reloads the counts; its success resets detail.ret to
										// -200, so after that only the stored id list stops a
										// second post.
										getVoteOption();
										break;
									// Picks are kept so the user can untick some and retry; ret
									// becomes 100, which still reaches the default branch.
									case 100:
										ToastUtil.getInstance().showToast(
												"选项超出最大可选数量");
										break;
									case 0:
										setOptionsCannotCheck();
										ToastUtil.getInstance().showToast(
												"投票未开始");
										break;
									case 1:
										setOptionsCannotCheck();
										ToastUtil.getInstance().showToast(
												"投票已结束");
										break;
									case 403:
										setOptionsCannotCheck();
										ToastUtil.getInstance().showToast(
												"投票已下线");
										break;
									case -1:
										setOptionsCannotCheck();
										ToastUtil.getInstance().showToast(
												"用户已参与过此投票");
										break;
									}
									// Saved for every answer so the next tap shows the matching
									// message without another request.
									detail.ret = bb.retcode;
								}

								@Override
								public void onFailure(HttpException exception,
										String msg) {
									ToastUtil.getInstance().showToast("投票失败");
								}
							});
					break;
				}
		}
	}

	/**
	 * Stops further picks and clears every option's check and pick. The adapter reads both on the
	 * next redraw.
	 */
	private void setOptionsCannotCheck() {
		adapter.setCanCheck(false);
		checkedIds.clear();
		for (VoteOption option : detail.option) {
			option.isChecked = false;
		}
		adapter.notifyDataSetChanged();
	}

	class OptionAdapter extends QLBaseAdapter<VoteOption, ListView> {
		/**
		 * Set to false after a final server answer; getView reads it on each redraw.
		 */
		boolean isCanCheck = true;

		public boolean isCanCheck() {
			return isCanCheck;
		}

		public void setCanCheck(boolean isCanCheck) {
			this.isCanCheck = isCanCheck;
		}

		public OptionAdapter(Context context, List<VoteOption> dataList,
				ListView view) {
			super(context, dataList, view);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(VoteDetailActivity.this.ct, R.layout.layout_item_vote_option,
						null);
			}
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_vote);
			TextView countTv = (TextView) convertView
					.findViewById(R.id.tv_vote_option_count);
			TextView percentTv = (TextView) convertView
					.findViewById(R.id.tv_vote_option_percent);

			final VoteOption option = (VoteOption) getItem(position);
			// A recycled row still holds its old option's listener, which setChecked would fire.
			cb.setOnCheckedChangeListener(null);
			if (option.isChecked)
				cb.setChecked(true);
			else
				cb.setChecked(false);
			// The tag lets the listener read the option id and lets findViewWithTag find the row
			// of the oldest pick.
			cb.setTag(option.id);

			cb.setClickable(isCanCheck);
			if (isCanCheck) {
				cb.setClickable(true);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String id = (String) buttonView.getTag();
						option.isChecked = isChecked;
						if (isChecked) {
							// Example: multinum 2, picks [a,b], tick c: c is added, then a's box
							// is unchecked, and its listener removes a, leaving [b,c].
							if (voteItem.multinum > checkedIds.size())
								checkedIds.add(id);
							else {
								// the limit is reached: uncheck the oldest selection
								CheckBox cb = (CheckBox) view
										.findViewWithTag(checkedIds.get(0));
								checkedIds.add(id);
								if (cb != null) {
									cb.setChecked(false);
								}
							}
						} else {
							// The contains check ignores unticks of ids that were never recorded.
							if (checkedIds.contains(id))
								checkedIds.remove(id);
						}

					}
				});
			} else
				cb.setClickable(false);
			cb.setText(option.title);
			countTv.setText(option.count + "");
			// Percent comes from the option after the detail load has run calPercent.
			percentTv.setText("(" + option.percent + "%)");
			return convertView;
		}
	}
}
