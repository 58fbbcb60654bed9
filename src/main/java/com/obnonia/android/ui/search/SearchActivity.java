/*
 * Runs a keyword search over three sources, news, smart service items and government affairs, on
 * one screen whose tabs choose the source held in searchType. Tab clicks go through
 * changeSearchType, which restyles the tabs, swaps between the shared pull-to-refresh list and the
 * grid, and repeats the search for the current keyword. The search icon, the keyboard action and
 * pull-down all dispatch on searchType in the same way. News results pass through a second request
 * that fills in comment counts before they reach the list, while government and service results go
 * straight into their lists. Paging follows the "more" URL that each response returns, and each
 * success and failure callback ends, directly or through the comment-count request, in onLoaded.
 */
package com.obnonia.android.ui.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.obnonia.android.adapter.NewsAdapter;
import com.obnonia.android.adapter.SearchGovAdapter;
import com.obnonia.android.adapter.SmartServiceAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.bean.GovernmentChild;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.ui.govaffairs.GovAffairsDetails;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.tv_news)
    private TextView newsTv;
    @ViewInject(R.id.tv_smart_service)
    private TextView smartServiceTv;
    @ViewInject(R.id.tv_gov_affairs)
    private TextView govAffaitsTv;
    @ViewInject(R.id.lv_search)
    private PullToRefreshListView ptrLv;
    @ViewInject(R.id.gv_smart_service)
    private GridView smartServiceGv;
    @ViewInject(R.id.iv_search)
    private ImageView searchIv;
    @ViewInject(R.id.et_keyword)
    private EditText keywordEt;
    @ViewInject(R.id.imgbtn_left)
    private ImageButton imgbtnLeft;
    // 1 新闻 2 智能服务 3 政务
    private int searchType = NEWS_TYPE;
    /**
     * Tab codes stored in searchType and read from the searchType intent extra in initData; any
     * other value leaves every tab unselected and both result views hidden in changeSearchType,
     * and matches no branch in the dispatchers.
     */
    public static final int NEWS_TYPE = 1;
    public static final int SMART_SERVICE_TYPE = 2;
    public static final int GOV_AFFAIR_TYPE = 3;
    /**
     * Null until the matching tab is chosen or its first search returns, which is why the
     * callbacks test for null before calling notifyDataSetChanged.
     */
    private NewsAdapter newsAdapter;
    private SmartServiceAdapter smartServiceAdapter;
    private SearchGovAdapter govAdapter;
    /**
     * Backing lists for the result views. The code never reassigns them; it clears, appends to or
     * refills them in place and then calls notifyDataSetChanged on the matching adapter.
     */
    private ArrayList<NewsListBean.News> news = new ArrayList<NewsListBean.News>();
    private ArrayList<FunctionList.FunctionItem> searchFunList = new ArrayList<FunctionList.FunctionItem>();
    private ArrayList<GovernmentChild.Data.GovernmentChildBean> searchGovList = new ArrayList<GovernmentChild.Data.GovernmentChildBean>();
    /**
     * Next-page URLs from the latest news and government responses, overwritten by each reply;
     * pull-up sends its request to these, and an empty value turns pull-up off through
     * setHasMoreData(false).
     */
    private String newsMoreUrl;
    private String govMoreUrl;
    /**
     * 获取新闻评论数量的Url
     */
    private String countCommentUrl;

    @Override
    protected void initView() {
        // ViewUtils.inject fills the @ViewInject fields from the content view, so it has to run
        // after setContentView and before any of those fields is used.
        View view = View.inflate(ct, R.layout.act_search, null);
        setContentView(view);
        ViewUtils.inject(this);

        initTitleBar();
        // Runs a first search with the default keyword for whatever searchType holds at this
        // point; with the field's initial value, that is the news search.
        refersh("示例新闻");
        // Pull-down repeats the search for the field's current text and pull-up fetches the next
        // page from the stored more URL; the government branch trims the keyword, while the news
        // branch sends it untrimmed.
        ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(searchType == GOV_AFFAIR_TYPE){
                    serachGovAffair(keywordEt.getText().toString().trim());
                }else if(searchType == SMART_SERVICE_TYPE){
                    
                }else if(searchType == NEWS_TYPE){
                    // isRefresh true makes getNewsCommentCount replace the list instead of
                    // appending to it.
                    serachNews(keywordEt.getText().toString(), true);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(searchType == GOV_AFFAIR_TYPE){
                    loadMoreGov(govMoreUrl);
                }else if(searchType == SMART_SERVICE_TYPE){
                    
                }else if(searchType == NEWS_TYPE){
                    // Appends the page at newsMoreUrl; each reply replaces that URL, so repeated
                    // pulls move forward one page at a time.
                    serachMoreNews(newsMoreUrl);
                }
            }
        });
        // position indexes the list of the current tab, which relies on each tab's adapter being
        // built over that same list.
        ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(searchType == GOV_AFFAIR_TYPE){
                    Intent intent = new Intent(ct, GovAffairsDetails.class);
                    intent.putExtra("url", searchGovList.get(position).url);
                    intent.putExtra("title", searchGovList.get(position).title);
                    ct.startActivity(intent);
                }else if(searchType == SMART_SERVICE_TYPE){
                    
                }else if(searchType == NEWS_TYPE){
                    // Every extra comes from the clicked item except countCommentUrl, which is the
                    // value stored from the most recent news response.
                    Intent intent = new Intent(ct, NewsDetailActivity.class);
                    String url = news.get(position).url;
                    String commentUrl = news.get(position).commenturl;
                    String newsId = news.get(position).id;
                    String commentListUrl = news.get(position).commentlist;
                    String title = news.get(position).title;
                    String imgUrl = news.get(position).listimage;
                    boolean comment = news.get(position).comment;
                    intent.putExtra("url", url);
                    intent.putExtra("commentUrl", commentUrl);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("title", title);
                    intent.putExtra("imgUrl", imgUrl);
                    intent.putExtra("comment", comment);
                    intent.putExtra("countCommentUrl", countCommentUrl);
                    intent.putExtra("commentListUrl", commentListUrl);
                    ct.startActivity(intent);
                }
            }
        });
        // The grid is bound only to searchFunList, so its positions index that list directly.
        smartServiceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(ct, SmartServiceDetailAct.class);
                intent.putExtra("url", searchFunList.get(position).url);
                intent.putExtra("name", searchFunList.get(position).title);
                startActivity(intent);
            }
        });

        newsTv.setOnClickListener(this);
        smartServiceTv.setOnClickListener(this);
        govAffaitsTv.setOnClickListener(this);
        // Returning true for every action marks it as handled, so no other handling of the
        // keyboard action takes place; the dispatch mirrors the search icon's.
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (searchType == GOV_AFFAIR_TYPE) {
                    serachGovAffair(keywordEt.getText().toString().trim());
                } else if (searchType == SMART_SERVICE_TYPE) {
                    serachSmartService(keywordEt.getText().toString().trim());
                } else if (searchType == NEWS_TYPE) {
                    serachNews(keywordEt.getText().toString(), true);
                }
                // Removing any pending hide first means rapid repeated searches leave a single
                // hide queued, which runs 500 ms after the last search.
                keywordEt.removeCallbacks(hideKeyboardRun);
                keywordEt.postDelayed(hideKeyboardRun, 500);
                return true;
            }
        });
        searchIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchType == GOV_AFFAIR_TYPE) {
                    serachGovAffair(keywordEt.getText().toString().trim());
                } else if (searchType == SMART_SERVICE_TYPE) {
                    serachSmartService(keywordEt.getText().toString().trim());
                } else if (searchType == NEWS_TYPE) {
                    serachNews(keywordEt.getText().toString(), true);
                }
                keywordEt.removeCallbacks(hideKeyboardRun);
                keywordEt.postDelayed(hideKeyboardRun, 500);
            }
        });
        imgbtnLeft.setOnClickListener(this);
    }
    
    /** 收起键盘 */
    Runnable hideKeyboardRun = new Runnable() {
        
        @Override
        public void run() {
            // Hides the soft keyboard through the keyword field's window token, with flags 0 so no
            // extra hide condition applies.
            InputMethodManager m = (InputMethodManager) ct.getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);
        }
    };

    @Override
    protected void initData() {
        // The caller picks the starting tab through the searchType extra, defaulting to news.
        // Because searchType already starts as NEWS_TYPE, a news start makes changeSearchType
        // return at once, so no tab styling is applied here and newsAdapter stays null until the
        // first news response creates it.
        int type = getIntent().getIntExtra("searchType", NEWS_TYPE);
        changeSearchType(type);
    }

    @Override
    protected void processClick(View v) {
        // Tab ids switch the source, the back button closes the screen, and other ids are ignored.
        switch (v.getId()) {
        case R.id.tv_news:
            changeSearchType(NEWS_TYPE);
            break;
        case R.id.tv_smart_service:
            changeSearchType(SMART_SERVICE_TYPE);
            break;
        case R.id.tv_gov_affairs:
            changeSearchType(GOV_AFFAIR_TYPE);
            break;
        case R.id.imgbtn_left:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Acts only when the tab actually changes, so tapping the selected tab neither restyles nor
     * searches again. All three tabs get the normal look and both result views are hidden before
     * the chosen tab is restored, and searchType is written last, after any search has started.
     */
    private void changeSearchType(int type) {
        if (searchType != type) {
            newsTv.setTextColor(ct.getResources().getColor(R.color.search_tab_nomarl));
            newsTv.setBackgroundResource(R.drawable.transparent);
            smartServiceTv
                    .setTextColor(ct.getResources().getColor(R.color.search_tab_nomarl));
            smartServiceTv.setBackgroundResource(R.drawable.transparent);
            govAffaitsTv.setTextColor(ct.getResources().getColor(R.color.search_tab_nomarl));
            govAffaitsTv.setBackgroundResource(R.drawable.transparent);
            ptrLv.setVisibility(View.INVISIBLE);
            smartServiceGv.setVisibility(View.INVISIBLE);
            switch (type) {
            case NEWS_TYPE:
                newsTv.setTextColor(ct.getResources().getColor(R.color.search_tab_select));
                newsTv.setBackgroundResource(R.drawable.search_tab_item_bg_selecte);
                // The news and government tabs share one list view, so each of them sets its own
                // divider and adapter when selected.
                ptrLv.getRefreshableView()
                        .setDivider(ct.getResources().getDrawable(R.drawable.news_list_line));
                ptrLv.setVisibility(View.VISIBLE);
                // A new NewsAdapter over the same news list puts the earlier results back on
                // screen after a round trip between tabs, until the new search replaces them.
                newsAdapter = new NewsAdapter(ct, news, 1);
                ptrLv.getRefreshableView().setAdapter(newsAdapter);
                // Searches again only when the field has text; an empty field leaves the earlier
                // results in place.
                if(!TextUtils.isEmpty(keywordEt.getText())){
                    serachNews(keywordEt.getText().toString().trim(), true);
                }
                break;
            case SMART_SERVICE_TYPE:
                smartServiceTv.setTextColor(ct.getResources().getColor(R.color.search_tab_select));
                smartServiceTv.setBackgroundResource(R.drawable.search_tab_item_bg_selecte);
                // The grid keeps its adapter across switches; only a search updates what it shows.
                smartServiceGv.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(keywordEt.getText())){
                    serachSmartService(keywordEt.getText().toString().trim());
                }
                break;
            case GOV_AFFAIR_TYPE:
                govAffaitsTv.setTextColor(ct.getResources().getColor(R.color.search_tab_select));
                govAffaitsTv.setBackgroundResource(R.drawable.search_tab_item_bg_selecte);
                ptrLv.getRefreshableView()
                        .setDivider(ct.getResources().getDrawable(R.drawable.transparent));
                ptrLv.setVisibility(View.VISIBLE);
                govAdapter = new SearchGovAdapter(ct, searchGovList);
                ptrLv.getRefreshableView().setAdapter(govAdapter);
                if(!TextUtils.isEmpty(keywordEt.getText())){
                    serachGovAffair(keywordEt.getText().toString().trim());
                }
                break;
            default:
                break;
            }
            searchType = type;
        }
    }

    private void serachNews(String keyword, final boolean isRefresh) {
        showLoadingView();
        RequestParams params = new RequestParams();
        // Only an exactly empty keyword falls back to the default keyword. News callers pass
        // untrimmed text, so a field holding only spaces is sent as spaces and not replaced.
        params.addQueryStringParameter("keyword", keyword.equals("") ? "示例新闻" : keyword);
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/client/content/searchnews", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtils.d("response_json---" + info.result);
                NewsListBean newsList = QLParser.parse(info.result, NewsListBean.class);
                // The empty-result toast does not stop processing: with retcode 200 and an empty,
                // non-null list, the comment-count request still runs, and a refresh then clears
                // the old results. This step expects data to be present in the parsed reply.
                if (newsList.data.news == null || newsList.data.news.size() == 0) {
                    ToastUtil.getInstance().showToast("未找到相关数据");
                }
                // Only a retcode of 200 updates the stored URLs; any other code just ends the
                // loading state and leaves the list as it was.
                if (newsList.retcode == 200) {
                    countCommentUrl = newsList.data.countcommenturl;
                    newsMoreUrl = newsList.data.more;
                    if (newsList.data.news != null) {
                        getNewsCommentCount(newsList.data.countcommenturl,
                                newsList.data.news,isRefresh);
                    } else {
                        onLoaded();
                    }
                } else {
                    onLoaded();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                onLoaded();
            }
        });
    }

    /**
     * Pull-up paging for news: no loading view is shown and the request goes to moreUrl as given,
     * with no parameters; results are appended, never replacing the list.
     */
    private void serachMoreNews(String moreUrl) {
        loadData(HttpRequest.HttpMethod.GET, moreUrl, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtils.d("response_json---" + info.result);
                NewsListBean newsList = QLParser.parse(info.result, NewsListBean.class);
                if (newsList.retcode == 200) {
                    countCommentUrl = newsList.data.countcommenturl;
                    newsMoreUrl = newsList.data.more;
                    if (newsList.data.news != null) {
                        getNewsCommentCount(newsList.data.countcommenturl,
                                newsList.data.news,false);
                    } else {
                        onLoaded();
                    }
                } else {
                    onLoaded();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                onLoaded();
            }
        });
    }

    /**
     * Fetches comment counts for a batch of news before showing it. The URL is countcommenturl
     * with each id and a comma appended, so ids 7 and 9 give countcommenturl + "7,9,", trailing
     * comma included; an empty batch sends countcommenturl unchanged.
     */
    private void getNewsCommentCount(String countcommenturl, final ArrayList<NewsListBean.News> newsList, final boolean isRefresh) {
        StringBuffer sb = new StringBuffer(countcommenturl);
        for (NewsListBean.News news : newsList) {
            sb.append(news.id + ",");
        }
        loadData(HttpRequest.HttpMethod.GET, sb.toString(), null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.d("response_json---" + info.result);
                        CountList countList = QLParser.parse(info.result, CountList.class);
                        // Inside this loop the name news is the loop variable; after the loop the
                        // name again means the news field, which the clear and addAll below
                        // change.
                        for (NewsListBean.News news : newsList) {
                            // Counts are looked up with the id as a string and set on the batch
                            // items before they join the shared list.
                            news.commentcount = countList.data.get(news.id + "");
                        }
                        // A refresh replaces the whole list with this batch; paging appends the
                        // batch after the existing items.
                        if(isRefresh){
                            news.clear();
                            news.addAll(newsList);
                        }else{
                            news.addAll(newsList);
                        }
                        // The adapter is only null if the news tab was never set up through
                        // changeSearchType. The shared list takes it only while the news tab shows.
                        if (newsAdapter == null) {
                            newsAdapter = new NewsAdapter(ct, news, 1);
                            if (searchType == NEWS_TYPE) {
                                ptrLv.getRefreshableView().setAdapter(newsAdapter);
                            }
                        } else {
                            newsAdapter.notifyDataSetChanged();
                        }
                        onLoaded();
                        LogUtils.d("moreUrl---" + newsMoreUrl);
                        // An empty more URL marks the last page and disables pull-up until a later
                        // search returns a new one.
                        if (TextUtils.isEmpty(newsMoreUrl)) {
                            ptrLv.setHasMoreData(false);
                        } else {
                            ptrLv.setHasMoreData(true);
                        }
                        setLastUpdateTime();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        LogUtils.d("fail_json---" + message);
                        onLoaded();
                    }
                });
    }

    /**
     * Fetches the full category list and filters it locally, since the request carries no keyword.
     * The filter is a case-sensitive substring match on item titles, so an empty keyword matches
     * every item.
     */
    private void serachSmartService(final String keyword) {
        showLoadingView();
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/app/categories.json", null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.d("response_json---" + info.result);
                        FunctionList functionData = QLParser.parse(info.result, FunctionList.class);
                        if (functionData.retcode == 200) {
                            // The whole response is saved under all_function_json before
                            // filtering, and only when retcode is 200.
                            SharePrefUtil.saveString(ct, "all_function_json", info.result);
                            // Cleared before refilling, so each search replaces the grid's items
                            // instead of adding to them; a failed or non-200 reply leaves the
                            // previous matches.
                            searchFunList.clear();
                            for (FunctionList.Function fun : functionData.data) {
                                for (FunctionList.FunctionItem item : fun.items) {
                                    if (item.title.contains(keyword)) {
                                        searchFunList.add(item);
                                    }
                                }
                            }
                            if (searchFunList.size() == 0) {
                                ToastUtil.getInstance().showToast("未找到相关数据");
                            }
                            if (smartServiceAdapter == null) {
                                smartServiceAdapter = new SmartServiceAdapter(
                                        ct, searchFunList);
                                smartServiceGv
                                        .setAdapter(smartServiceAdapter);
                            } else {
                                smartServiceAdapter.notifyDataSetChanged();
                            }
                        }
                        onLoaded();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        onLoaded();
                    }
                });
    }

    /**
     * The first government search replaces the list with the first page; the keyword is sent as
     * given, with no default applied.
     */
    private void serachGovAffair(String keyword) {
        showLoadingView();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("keyword", keyword);
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/client/content/searchpolicy", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.d("response_json---" + info.result);
                        GovernmentChild governmentChild = GsonTools
                                .changeGsonToBean(info.result,
                                        GovernmentChild.class);
                        // As in the news search, the toast only informs; the list is still cleared
                        // below, so an empty reply empties the screen.
                        if (governmentChild.data.policy == null || governmentChild.data.policy.size() == 0) {
                            ToastUtil.getInstance().showToast("未找到相关数据");
                        }
                        searchGovList.clear();
                        govMoreUrl = governmentChild.data.more;
                        if (governmentChild.data.policy != null) {
                            searchGovList.addAll(governmentChild.data.policy);
                        }
                        // Builds the adapter on first use when changeSearchType has not, and
                        // attaches it to the shared list view whichever tab is showing.
                        if (govAdapter == null) {
                            govAdapter = new SearchGovAdapter(ct, searchGovList);
                            ptrLv.getRefreshableView().setAdapter(govAdapter);
                        } else {
                            govAdapter.notifyDataSetChanged();
                        }
                        onLoaded();
                        // Pull-up stays enabled only while the reply names a further page.
                        ptrLv.setHasMoreData(!TextUtils.isEmpty(govMoreUrl));
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        onLoaded();
                    }
                });
    }

    /**
     * Government paging appends to the list; unlike the first search it never clears it, and it
     * notifies the adapter only if one exists.
     */
    private void loadMoreGov(String loadMoreUrl) {
        loadData(HttpRequest.HttpMethod.GET, loadMoreUrl, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.d("response_json---" + info.result);
                        GovernmentChild governmentChild = GsonTools
                                .changeGsonToBean(info.result,
                                        GovernmentChild.class);

                        govMoreUrl = governmentChild.data.more;

                        if (governmentChild.data.policy != null) {
                            searchGovList.addAll(governmentChild.data.policy);
                        }
                        if (govAdapter != null) {
                            govAdapter.notifyDataSetChanged();
                        }

                        onLoaded();
                        ptrLv.setHasMoreData(!TextUtils.isEmpty(govMoreUrl));
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        onLoaded();
                    }
                });
    }

    /**
     * Shared end of every load: calls dismissLoadingView and completes both refresh headers,
     * because the callers do not track which pull direction started the request.
     */
    private void onLoaded() {
        dismissLoadingView();
        ptrLv.onPullDownRefreshComplete();
        ptrLv.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        // The label shows the text from CommonUtil.getStringDate and is refreshed each time a load
        // finishes.
        String text = CommonUtil.getStringDate();
        ptrLv.setLastUpdatedLabel(text);
    }
    
    /**
     * Runs the current tab's search for the given text and queues the keyboard hide: the same
     * steps the search icon takes, but for a supplied string instead of the field's text.
     */
    private void refersh(String text){
        if (searchType == GOV_AFFAIR_TYPE) {
            serachGovAffair(text.trim());
        } else if (searchType == SMART_SERVICE_TYPE) {
            serachSmartService(text.trim());
        } else if (searchType == NEWS_TYPE) {
            serachNews(text, true);
        }
        keywordEt.removeCallbacks(hideKeyboardRun);
        keywordEt.postDelayed(hideKeyboardRun, 500);
    }
}
