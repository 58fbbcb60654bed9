/*
 * Lists polls in a pull-to-refresh list and opens the detail screen for a tapped poll. Each load
 * takes two requests: geVoteList fetches a page of polls and the next-page URL, then getVoteCount
 * fetches counts for that page's ids and only then merges the page into votes. Pulling down
 * reloads from the category URL and replaces the list; scrolling to the end loads moreUrl and
 * appends. onLoaded ends the loading view and both refresh indicators after every finished or
 * failed load.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.VoteAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.bean.VoteItem;
import com.obnonia.android.bean.VoteListBean;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class VoteFragment extends BaseFragment {
	@ViewInject(R.id.lv_vote)
	private PullToRefreshListView ptrLv;
	private NewsCategory category;
	private String url;
	/**
	 * Next-page URL from the latest page; an empty value turns off scroll loading.
	 */
	private String moreUrl;
	private VoteAdapter adapter;
	/**
	 * Backing list shared with the adapter; click positions index straight into it.
	 */
	private ArrayList<VoteItem> votes = new ArrayList<VoteItem>();
	private String countVoteUrl;
	private NewsPage newsPage;

	public static VoteFragment newInstance(NewsCategory cgy) {
		VoteFragment f = new VoteFragment();
		Bundle args = new Bundle();
		args.putParcelable("category", cgy);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_vote, null);
		ViewUtils.inject(this, view);
		// Needs the host to be MainActivity with a HomeFragment2 added under the tag "Home", or
		// the cast or the next call fails.
		HomeFragment2 homeFragment = (HomeFragment2) ((MainActivity) getActivity())
				.getSupportFragmentManager().findFragmentByTag("Home");
		newsPage = homeFragment.getNewsCenterPage();
		// More pages load only by scrolling to the end, which calls onPullUpToRefresh.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				geVoteList(url, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				geVoteList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ct, VoteDetailActivity.class);
						// The tapped VoteItem travels as a Parcelable under the key
						// VoteDetailActivity reads.
						intent.putExtra("vote_item", votes.get(position));
						startActivity(intent);
					}
				});
		return view;
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Needs the arguments that newInstance sets.
		category = getArguments().getParcelable("category");
		url = category.url;
		geVoteList(url, true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initCategory(NewsCategory newsCategory) {
		category = newsCategory;
	}

	private void geVoteList(String loadUrl, final boolean isRefresh) {
		loadData(HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				VoteListBean vb = QLParser.parse(info.result,
						VoteListBean.class);
				// A non-200 answer ends the indicators and leaves votes and moreUrl untouched.
				if (vb.retcode != 200) {
					onLoaded();
				} else {
					countVoteUrl = vb.data.countvoteurl;
					// Overwritten on every page, so the next scroll load follows the newest page.
					moreUrl = vb.data.more;
					getVoteCount(countVoteUrl, vb.data.vote, isRefresh);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	private void getVoteCount(String countcommenturl,
			final ArrayList<VoteItem> voteList, final boolean isRefresh) {
		// Each id is appended with a trailing comma: ids 5 and 8 give the count URL followed by
		// "5,8,".
		StringBuffer sb = new StringBuffer(countcommenturl);
		for (VoteItem vi : voteList) {
			sb.append(vi.id + ",");
		}
		loadData(HttpMethod.GET, sb.toString(), null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.d("response_json---" + info.result);
						CountList countList = QLParser.parse(info.result,
								CountList.class);
						for (VoteItem item : voteList) {
							// Counts are keyed by the id as a string.
							item.count = countList.data.get(item.id + "").intValue();
						}
						// A refresh replaces the list; a scroll load appends the new page to it.
						if (isRefresh) {
							votes.clear();
							votes.addAll(voteList);
						} else {
							votes.addAll(voteList);
						}
						// The adapter is created once over votes; later loads mutate the same list
						// and only notify.
						if (adapter == null) {
							adapter = new VoteAdapter(ct, votes);
							ptrLv.getRefreshableView().setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						onLoaded();
						LogUtils.d("moreUrl---" + moreUrl);
						// An empty or null next-page URL disables further scroll loading.
						if (TextUtils.isEmpty(moreUrl)) {
							ptrLv.setHasMoreData(false);
						} else {
							ptrLv.setHasMoreData(true);
						}
						setLastUpdateTime();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.d("fail_json---" + msg);
						onLoaded();
					}
				});
	}

	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		ptrLv.setLastUpdatedLabel(text);
	}

}
