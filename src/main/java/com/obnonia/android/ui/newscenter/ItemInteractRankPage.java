/*
 * Shows a pull-to-refresh list of interaction items loaded from a URL, then fills in each item's
 * comment count with a second request before any rows appear. Each load is two chained requests:
 * getInteractList fetches the page and records the paging and count URLs, then getNewsCommentCount
 * asks for all counts in one call, merges the page into news and updates the adapter. Pull-down
 * reloads from url and replaces the list. Pull-up loads from the last recorded moreUrl and
 * appends. Every path through either request's callbacks ends in onLoaded, so the indicators stop
 * whether a request succeeds or fails.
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
import com.obnonia.android.adapter.InteractRankAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.InteractListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class ItemInteractRankPage extends BasePage {
    @ViewInject(R.id.lv_item_pic)
    private PullToRefreshListView ptrLv;
    /**
     * Backing list handed to the adapter when it is created, so later pages only need
     * notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<InteractListBean.InteractItem> news = new ArrayList<InteractListBean.InteractItem>();
    /**
     * Count URL from the latest successful page; it is passed unchanged to the detail screen on
     * every click.
     */
    private String countCommentUrl;
    private String url;
    /**
     * Next-page URL from the latest successful page; pull-up requests it, and an empty value turns
     * scroll loading off.
     */
    private String moreUrl;
    private InteractRankAdapter adapter;

    public ItemInteractRankPage(Context ct, String url) {
        super(ct);
        this.url = url;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_item_interact_rank, null);
        ViewUtils.inject(this, view);
        ptrLv.setScrollLoadEnabled(true);


        setLastUpdateTime();
        ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInteractList(url, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInteractList(moreUrl, false);
            }

        });

        ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The extras give the detail screen the clicked item's URLs, its id and the
                // comment count merged in by getNewsCommentCount.
                Intent intent = new Intent(ct, NewsDetailActivity.class);
                InteractListBean.InteractItem newsItem = news.get(position);



                intent.putExtra("url", newsItem.newsurl);
                intent.putExtra("commentUrl", newsItem.commenturl);
                intent.putExtra("newsId", newsItem.newsid);
                intent.putExtra("commentCount", newsItem.commentcount);
                intent.putExtra("countCommentUrl", countCommentUrl);
                intent.putExtra("commentListUrl", newsItem.commentlist);
                ct.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // Without a URL nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(url)) {
            getInteractList(url, true);
        }
    }

    private void getInteractList(String loadUrl, final boolean isRefresh) {
        loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                InteractListBean interactList = QLParser.parse(responseInfo.result,
                        InteractListBean.class);
                // countCommentUrl and moreUrl are recorded here, before the counts arrive, so they
                // are updated even if the count request then fails and no rows are added.
                if (interactList.retcode == 200) {
                    countCommentUrl = interactList.data.countcommenturl;
                    isLoadSuccess = true;
                    moreUrl = interactList.data.more;
                    // A page without a comment list, or any retcode other than 200, skips the
                    // count request and only ends the indicators, leaving the old rows in place.
                    if (interactList.data.comment != null) {
                        getNewsCommentCount(interactList.data.countcommenturl, interactList.data.comment, isRefresh);
                        // Returning here hands onLoaded to the count request's callbacks, so the
                        // indicators keep running until that second request ends.
                        return;
                    }
                }
                onLoaded();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("fail_json---" + msg);

                onLoaded();
            }
        });
    }

    private void getNewsCommentCount(String countcommenturl,
                                     final ArrayList<InteractListBean.InteractItem> newsList,
                                     final boolean isRefresh) {
        // Each id is appended straight onto the count URL with a trailing comma, so ids 12 and 34
        // give countcommenturl followed by "12,34,".
        StringBuffer sb = new StringBuffer(countcommenturl);
        for (InteractListBean.InteractItem news : newsList) {
            sb.append(news.newsid + ",");
        }
        loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                CountList countList = QLParser.parse(responseInfo.result,
                        CountList.class);

                for (InteractListBean.InteractItem news : newsList) {
                    // Each count is looked up under the id's string form, the same text that was
                    // put into the URL.
                    news.commentcount = countList.data.get(news.newsid + "");
                }

                // Here news is the field again, because the loop variable of that name only
                // shadows it inside the loop; a refresh replaces the rows, a next page appends
                // after them.
                if (isRefresh) {
                    news.clear();
                    news.addAll(newsList);
                } else {
                    news.addAll(newsList);

                }

                // The adapter is built and bound on the first successful load only; afterwards the
                // shared list just needs a change notice.
                if (adapter == null) {
                    adapter = new InteractRankAdapter(ct, news);
                    ptrLv.getRefreshableView().setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                onLoaded();

                LogUtils.d("moreUrl---" + moreUrl);
                // Scroll loading stays enabled only while the server supplies a next-page URL.
                if (TextUtils.isEmpty(moreUrl)) {
                    ptrLv.setHasMoreData(false);
                } else {
                    ptrLv.setHasMoreData(true);
                }
                setLastUpdateTime();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("fail_json---" + msg);

                onLoaded();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Ends both the pull-down and pull-up indicators, whichever one started the load, and hides
     * the loading view.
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
