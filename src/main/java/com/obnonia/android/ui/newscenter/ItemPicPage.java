/*
 * Shows picture news in a pull-to-refresh list that switches between a list adapter and a grid
 * adapter, both wrapping the same news list. On start it first renders the response cached under
 * the page URL, then requests a fresh copy, and refresh responses are written back to that cache.
 * processData parses a page and replaces or extends news. It then has parseURL fetch each item's
 * own URL, and that reply is cut down to its bracketed part and parsed into the item's map. type
 * records the chosen style, so only the adapter currently bound is notified of changes.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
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
import com.obnonia.android.adapter.PicNewsGridAdapter;
import com.obnonia.android.adapter.PicNewsListAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.PicNewsListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemPicPage extends BasePage {
    @ViewInject(R.id.lv_item_pic)
    private PullToRefreshListView ptrLv;
    /**
     * One list shared by listAdapter and gridAdapter, so a style switch only changes which adapter
     * the list view reads it through.
     */
    private ArrayList<PicNewsListBean.PicNews> news = new ArrayList<PicNewsListBean.PicNews>();
    private String url;
    private String countCommentUrl;
    private PicNewsListAdapter listAdapter;
    private PicNewsGridAdapter gridAdapter;
    private String moreUrl;
    /**
     * 1 selects the list adapter; any other value selects the grid adapter.
     */
    private int type = 1;

    public ItemPicPage(Context ct, String url) {
        super(ct);
        this.url = url;
    }

    /**
     * The style is stored even while the adapters are still null, so initData binds the matching
     * adapter later; setAdapter makes the list view read the shared rows again, so the newly bound
     * adapter shows the current data.
     */
    public void changeListStype(int style) {
        if (style == 1) {
            if (listAdapter != null) {
                ptrLv.getRefreshableView().setAdapter(listAdapter);
            }
        } else {
            if (gridAdapter != null) {
                ptrLv.getRefreshableView().setAdapter(gridAdapter);
            }
        }
        type = style;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_item_pic, null);
        ViewUtils.inject(this, view);
        // More items load by scrolling to the end of the list rather than by pulling up.
        ptrLv.setPullLoadEnabled(false);
        ptrLv.setScrollLoadEnabled(true);


        setLastUpdateTime();
        ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPicList(url, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPicList(moreUrl, false);
            }
        });

        ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

        return view;
    }

    @Override
    public void initData() {
        // countCommentUrl is still unset here unless a page was already parsed; processData passes
        // the real value to both adapters later.
        listAdapter = new PicNewsListAdapter(ct, news, countCommentUrl);
        gridAdapter = new PicNewsGridAdapter(ct, news, countCommentUrl);

        if (type == 1) {
            ptrLv.getRefreshableView().setAdapter(listAdapter);
        } else {
            ptrLv.getRefreshableView().setAdapter(gridAdapter);
        }

        if (!TextUtils.isEmpty(url)) {
            // The cache key is the page URL itself; an empty cached string skips the instant
            // render.
            String result = SharePrefUtil.getString(ct, url, "");
            if (!TextUtils.isEmpty(result)) {
                // Cached data is applied as a refresh so it replaces the list, and the network
                // request below runs either way.
                processData(true, result);
            }
            getPicList(url, true);
        }

    }


    private void getPicList(final String loadUrl, final boolean isRefresh) {
        loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                // Only refresh loads are cached, under the URL they came from, which is the key
                // initData reads; next-page responses are never stored.
                if (isRefresh) {
                    SharePrefUtil.saveString(ct, loadUrl,
                            responseInfo.result);
                }
                processData(isRefresh, responseInfo.result);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("fail_json---" + msg);

                onLoaded();
            }
        });
    }

    /**
     * 每一项目数据  解析URL
     *
     * @param picNews
     */
    private void parseURL(final PicNewsListBean.PicNews picNews) {
        // Each item's own URL is fetched separately; on failure the item's map stays as it was and
        // only the indicators end.
        loadData(HttpRequest.HttpMethod.GET, picNews.url, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                // Keeps the text from the first '[' through the first ']' after it. For example,
                // "var d = [{...}];" becomes "[{...}]"; without such a pair the text is empty.
                int startIndex = responseInfo.result.trim().indexOf("[");
                int endIndex = responseInfo.result.trim().indexOf("]", startIndex);
                String result = startIndex < 0 || endIndex < 0 ? ""
                        : responseInfo.result.trim().substring(startIndex, endIndex + 1);

                processItemData(result, picNews);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("fail_json---" + msg);

                onLoaded();
            }
        });
    }

    public void processItemData(String picnewsString, PicNewsListBean.PicNews picNews) {
        List<Map<String, Object>> map = null;
        // Tabs and carriage returns are stripped before parsing; a null or empty string goes to
        // the parser unchanged.
        if (picnewsString != null && !picnewsString.equals("")) {
            map = GsonTools.changeGsonToListMaps(picnewsString.replace("\t", "").replace("\r", "").trim());
        } else {
            map = GsonTools.changeGsonToListMaps(picnewsString);
        }

        // The parsed result is stored on every entry in news for which equals matches the
        // requested item.
        for (PicNewsListBean.PicNews pn : news) {
            if (pn.equals(picNews)) {
                pn.map = map;
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Stops both indicators, whichever started the load, and hides the loading view.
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

    /**
     * Used both for cached JSON and for network responses. Anything other than retcode 200 leaves
     * the list unchanged and only ends the indicators.
     */
    public void processData(boolean isRefresh, String picnewsString) {
        PicNewsListBean newsList = QLParser.parse(picnewsString,
                PicNewsListBean.class);
        if (newsList.retcode == 200) {
            countCommentUrl = newsList.data.countcommenturl;
            // Both adapters get the count URL, so either style has it after a switch.
            listAdapter.setCountCommentUrl(countCommentUrl);
            gridAdapter.setCountCommentUrl(countCommentUrl);
            if (isRefresh) {
                news.clear();
            }
            news.addAll(newsList.data.news);

            // Every entry in news gets a request, so after a next page is appended the earlier
            // entries are fetched again as well.
            for (PicNewsListBean.PicNews pn : news) {
                parseURL(pn);
            }

            moreUrl = newsList.data.more;

            // Only the bound adapter is notified; the other shows the rows once changeListStype
            // binds it.
            if (type == 1) {
                listAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.notifyDataSetChanged();
            }


            onLoaded();
            LogUtils.d("moreUrl---" + moreUrl);
            if (TextUtils.isEmpty(moreUrl)) {
                ptrLv.setHasMoreData(false);
            } else {
                ptrLv.setHasMoreData(true);
            }
            setLastUpdateTime();
        } else {
            onLoaded();
        }
    }


}
