/*
 * Shows one news category's vote items in a pull-to-refresh list. initData first shows any
 * response cached in shared preferences under the category URL, then fetches the list again. Each
 * list response with retcode 200 starts a second request for per-item counts, and the votes list
 * and adapter change only when that request succeeds. Pulling down reloads the category URL and
 * replaces the list. Scrolling to the end loads the "more" URL from the last response and appends
 * to the list.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.VoteAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.bean.VoteItem;
import com.obnonia.android.bean.VoteListBean;
import com.obnonia.android.ui.main.HomeFragment2;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class VotePage extends BasePage {
	@ViewInject(R.id.lv_vote)
	private PullToRefreshListView ptrLv;
	private VoteAdapter adapter;
	/**
	 * The adapter is built over this same list instance, so later changes show through
	 * notifyDataSetChanged. Item clicks read it by position.
	 */
	private ArrayList<VoteItem> votes = new ArrayList<VoteItem>();
	private NewsCenterCategories.NewsCategory category;
	private String url;
	/**
	 * Set by each successful list response. When it is empty, loading more is switched off.
	 */
	private String moreUrl;
	private String countVoteUrl;
	private NewsPage newsPage;
	public VotePage(Context context,NewsCenterCategories.NewsCategory category) {
		super(context);
		this.category = category;
	}
    protected View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.frag_vote, null);
		ViewUtils.inject(this,root);
		// Relies on the context being a MainActivity that holds a fragment tagged "Home".
		HomeFragment2 homeFragment = (HomeFragment2) ((MainActivity)ct).getSupportFragmentManager().findFragmentByTag("Home");
		newsPage = homeFragment.getNewsCenterPage();
		// Pull-up loading is disabled. Older items load by scrolling to the end of the list
		// instead.
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
        setLastUpdateTime();
        ptrLv.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh mode means the count step replaces the list rather than appending to it.
				geVoteList(url,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                geVoteList(moreUrl,false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ct,VoteDetailActivity.class);
				intent.putExtra("vote_item", votes.get(position));
				ct.startActivity(intent);
			}
		});
		return root;
	}
	public void initData() {
		url = category.url;
		// The cache key is the URL itself. The empty default means nothing was cached, so the
		// cached parse is skipped.
		String result = SharePrefUtil.getString(ct, url, "");
		if (!TextUtils.isEmpty(result)) {
			processData(true, result);
		}
		// The network fetch runs even when cached data was just shown.
		geVoteList(url,true);
		
	}
    public void initCategory(NewsCenterCategories.NewsCategory category){
    	this.category = category;
    }
    
	@Override
	protected void processClick(View v) {

	}
	
	private void geVoteList(final String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---"+responseInfo.result);
				if (isRefresh) {
					// Only refresh responses are cached, so paged results never overwrite the
					// stored first page.
					SharePrefUtil.saveString(ct,loadUrl,responseInfo.result);
				}
				processData(isRefresh,responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---"+msg);
				onLoaded();
			}
		});
	}
	public void processData(boolean isRefresh,String result) {
		VoteListBean voteList = QLParser.parse(result, VoteListBean.class);
		// Any retcode other than 200 only stops the loading indicators and leaves the current list
		// as it is.
		if (voteList.retcode!=200) {
			onLoaded();
		}else {
			isLoadSuccess = true;
			countVoteUrl = voteList.data.countvoteurl;
			moreUrl = voteList.data.more;
			getVoteCount(countVoteUrl,voteList.data.vote,isRefresh);
		}

	}
	private void getVoteCount(String countcommenturl,final ArrayList<VoteItem> voteList,final boolean isRefresh) {
		// Appends each id followed by a comma. For example, ids 5 and 9 give countvoteurl +
		// "5,9,", with the trailing comma kept.
		StringBuffer sb = new StringBuffer(countcommenturl);
		for(VoteItem item:voteList){
			sb.append(item.id+",");
		}
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---"+responseInfo.result);
				CountList countList = QLParser.parse(responseInfo.result,CountList.class);
				
				for(VoteItem item:voteList){
					// Counts are looked up with the id turned into a string key.
					item.count = countList.data.get(item.id+"");
				}
				// A refresh swaps in the new page. Loading more appends it after the existing
				// items.
				if (isRefresh) {
					votes.clear();
					votes.addAll(voteList);
				}else {
					votes.addAll(voteList);
				}
				// The adapter is created on the first successful load and only notified after
				// that.
				if (adapter==null) {
					adapter = new VoteAdapter(ct,votes);
					ptrLv.getRefreshableView().setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				onLoaded();
				LogUtils.d("moreUrl---"+moreUrl);
				// Reporting no more data stops scroll-loading once the server returns no "more"
				// URL.
				if (TextUtils.isEmpty(moreUrl)) {
					ptrLv.setHasMoreData(false);
				}else {
					ptrLv.setHasMoreData(true);
				}
				setLastUpdateTime();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---"+msg);
				onLoaded();
			}
		});
	}
	
	/**
	 * Both completion calls are made because the caller does not track which direction is loading.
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

}
