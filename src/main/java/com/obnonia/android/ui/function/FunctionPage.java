/*
 * Builds a home page inside a pull-to-refresh scroll view: a rolling top-news banner with dots, a
 * closable ad banner, and a grid of function tiles, one of which is a live weather tile. initData
 * shows any cached top news first, then fetches top news, the app list (from preferences or the
 * server) and the ad; pulling down fetches news and the app list again. The grid list comes from
 * the server's app list, stored as JSON in shared preferences. If that list is missing, it comes
 * three seconds later from the built-in tables in Constants, through handler message 500. onResume
 * re-reads the list and, when a token is stored, posts the tile ids back to the server.
 */
package com.obnonia.android.ui.function;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.Ad;
import com.obnonia.android.bean.BaiduWeather;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.bean.IndexAppBean;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.bean.TopicFunctionBean;
import com.obnonia.android.bean.TopicFunctionBeanItem;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.Constants;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.GifView;
import com.obnonia.android.view.MyGridView;
import com.obnonia.android.view.MyScrollView;
import com.obnonia.android.view.RollViewPager;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Page object that owns its views and loaded data; fields marked ViewInject are filled by
 * ViewUtils.inject in initView.
 */
public class FunctionPage extends BasePage {
    @ViewInject(R.id.gv_home_fun)
    private MyGridView funGv;
    @ViewInject(R.id.home_sv)
    private PullToRefreshScrollView homeSv;
    @ViewInject(R.id.top_news_title)
    private TextView topNewsTitle;
    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout mViewPagerLay;
    @ViewInject(R.id.dots_ll)
    private LinearLayout dotLl;
    @ViewInject(R.id.top_ads)
    private RelativeLayout topAds;
    @ViewInject(R.id.ad_img_view)
    private GifView adImgTop;
    @ViewInject(R.id.ad_img_close)
    private TextView adImgClose;
    /**
     * Replaced by each dealFunction or initFunction call, which builds a new adapter and sets it
     * on the grid.
     */
    private HomeFunAdapter mAdapter;
    private RollViewPager mViewPager;
    /**
     * App list shown in the grid, taken from preferences or from the last successful app-list
     * response; updateAppList reads its ids.
     */
    private List<IndexAppBean.App> data;
    private ArrayList<View> dotList;
    private ArrayList<String> titleList;
    private ArrayList<String> urlList;
    /**
     * Top news in banner order; pager clicks index it by position, so it must stay parallel to
     * titleList and urlList.
     */
    private ArrayList<NewsListBean.TopNews> topNews;
    private String countCommentUrl;
    private BitmapUtils bitmapUtils;
    private BaiduWeather baiduWeather = null;
    private View weatherView;
    private String adsUrl;
    /**
     * First ad of the last ad response; the top_ads click handler reads its type, remark and url.
     */
    private Ad.Ads ads;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the page. The weather
     * thread posts UI updates through it, and message 500 runs the delayed fallback.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 500: fall back to the built-in function list
                case 500:
                    // initFunction sets a new adapter on the grid, so the notify call acts on that
                    // new adapter.
                    initFunction();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public FunctionPage(Context context) {
        super(context);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_function, null);
        final View gridContent = inflater.inflate(R.layout.layout_fun_content, null);
        // Both trees are injected so that fields living in either one get bound; gridContent is
        // the tree placed inside the scroll view.
        ViewUtils.inject(this, view);
        ViewUtils.inject(this, gridContent);
        initTitleBar(view);
        leftImgBtn.setVisibility(View.INVISIBLE);
        // Keeps the grid from taking focus inside the scroll view.
        funGv.setFocusable(false);
        titleTv.setText("智慧北京");

        // These lookups bind the ad views to gridContent, the tree actually shown, whatever the
        // earlier injections found.
        topAds = (RelativeLayout) gridContent.findViewById(R.id.top_ads);
        adImgTop = (GifView) gridContent.findViewById(R.id.ad_img_view);
        adImgClose = (TextView) gridContent.findViewById(R.id.ad_img_close);


        rightImgBtn.setImageResource(R.drawable.search);
        rightImgBtn.setOnClickListener(this);
        adImgClose.setOnClickListener(this);

        homeSv.setVerticalScrollBarEnabled(false);
        topAds.setOnClickListener(this);
        // Only pull-down refresh is used; the pull-up callback below is empty.
        homeSv.setPullLoadEnabled(false);
        weatherView = View.inflate(ct, R.layout.layout_loading, null);

        setLastUpdateTime();
        // The refreshable scroll view then holds only gridContent.
        homeSv.getRefreshableView().removeAllViews();
        homeSv.getRefreshableView().addView(gridContent);

        homeSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // A pull-down fetches news and the app list again; the ad is fetched only once, in
                // initData.
                getTopNews();
                getAppListFunction();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
            }
        });
        return view;
    }

    /**
     * A stored list under "user_app_list" is parsed into data and shown at once. With no stored
     * list, the server is asked, and data keeps its previous value until that answer arrives.
     */
    private void refreshAppList() {
        String listJson = SharePrefUtil.getString(ct, "user_app_list", "");
        if (TextUtils.isEmpty(listJson)) {
            getAppListFunction();
        } else {
            data = GsonTools.changeGsonToNewFunList(listJson, IndexAppBean.App.class);
            dealFunction(data);
        }
    }

    /**
     * On success, the raw JSON is cached under the URL key that initData reads on the next start,
     * then parsed. On failure, only the loading and refresh states are ended.
     */
    private void getTopNews() {
        loadData(HttpRequest.HttpMethod.GET, "http://smartcity.example/static/api/news/topnews.json", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response_json) {
                //解析json
                LogUtils.d("response_json---" + response_json.result);
                // Stored before parsing, so even a response whose retcode is not 200 replaces the
                // cache.
                SharePrefUtil.saveString(ct, "http://zhbj.obnonia.com/static/api/news/topnews.json", response_json.result);
                processData(response_json.result);
            }

            @Override
            public void onFailure(HttpException e, String fail_json) {
                dismissLoadingView();
                onLoaded();
                LogUtils.d("fail_json---" + fail_json);
            }

        });

    }
    /**
     * Fetches the ad list; on failure, only the loading and refresh states are ended.
     */
    private void getTopAds(){
        loadData(HttpRequest.HttpMethod.GET, "http://smartcity.example/static/api/ad/ad_android.json", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response_json) {
                //解析json
                LogUtils.d("response_json---" + response_json.result);
                  progressAdsData(response_json.result);
            }

            @Override
            public void onFailure(HttpException e, String fail_json) {
                dismissLoadingView();
                onLoaded();
                LogUtils.d("fail_json---" + fail_json);
            }

        });
    }
    /**
     * Uses only the first ad. The banner is made visible here and nowhere else, so the top_ads
     * click handler runs only after ads has been set.
     */
    private void progressAdsData(String data){
        Ad ad= QLParser.parse(data,Ad.class);
        if(ad!=null&&ad.getData()!=null&&ad.getData().size()>0){
            ads=ad.getData().get(0);
            adsUrl=ad.getData().get(0).getUrl();
            bitmapUtils.display(adImgTop,ad.getData().get(0).getImgUrl());
            topAds.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each App becomes a tile bean with an image URL, a class loaded by name, and params. A class
     * name that fails to load leaves cls null, so that tile routes through the app handlers on
     * click. A null or empty list schedules the built-in list after 3000 ms.
     */
    private void dealFunction(List<IndexAppBean.App> data) {
        if(data !=null && data.size()!=0) {
            List<TopicFunctionBean> topicList = new ArrayList<TopicFunctionBean>();
            for (IndexAppBean.App app : data) {
                TopicFunctionBean bean = new TopicFunctionBean();
                bean.setImgUrl(app.tImg);
                try {
                    bean.setCls(Class.forName(app.tCls));
                } catch (Exception e) {
                }
                bean.setParamsList(app.params);
                topicList.add(bean);
            }
            // The weather tile goes at index 2, which needs at least two items. For example, with
            // 8 apps the list becomes 9 long: apps 0 and 1 stay, the weather tile is at 2, and
            // apps 2 to 7 shift to 3 to 8.
            topicList.add(2, new TopicFunctionBean(initWeatherView()));
            mAdapter = new HomeFunAdapter(ct, topicList);
            mAdapter.setWidth(ct.getResources().getDisplayMetrics().widthPixels);
            funGv.setAdapter(mAdapter);
        }else{
            myHandler.sendMessageDelayed(myHandler.obtainMessage(500),3000);
        }
    }

    /**
     * Built-in tiles: TOP_ITEMS_SMART and TOP_ITEMS_CLASS are read in parallel by index, so the
     * class array must be at least as long as the icon array. Params come per index from
     * getTopicParams.
     */
    private void initFunction() {
        List<TopicFunctionBean> topicList = new ArrayList<TopicFunctionBean>();
        for (int i = 0; i < Constants.TOP_ITEMS_SMART.length; i++) {
            TopicFunctionBean bean = new TopicFunctionBean();
            bean.setResourceId(Constants.TOP_ITEMS_SMART[i]);
            bean.setCls(Constants.TOP_ITEMS_CLASS[i]);
            bean.setParamsList(Constants.getTopicParams(i));
            topicList.add(bean);
        }
        topicList.add(2, new TopicFunctionBean(initWeatherView()));
        mAdapter = new HomeFunAdapter(ct, topicList);
        mAdapter.setWidth(ct.getResources().getDisplayMetrics().widthPixels);
        funGv.setAdapter(mAdapter);
    }

    /**
     * Only a retcode of 200 stores, keeps and shows the list; any other code changes nothing.
     */
    private void getAppListFunction() {
        loadData(HttpRequest.HttpMethod.GET, "http://smartcity.example/static/api/app/commend.json", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                IndexAppBean bean = QLParser.parse(responseInfo.result, IndexAppBean.class);
                if (bean.retcode == 200) {
                    // Saved as JSON so that refreshAppList and updateAppList can rebuild data
                    // without the network.
                    SharePrefUtil.saveString(ct, "user_app_list", GsonTools.createGsonString(bean.data));
                    data = bean.data;
                    dealFunction(bean.data);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Falls back only when no list has been loaded, so a failed refresh keeps the
                // tiles already shown.
                if (data == null) // no list yet: the built-in one, as for an empty list
                    myHandler.sendMessageDelayed(myHandler.obtainMessage(500),3000);
            }
        });
    }

    /**
     * Runs both for cached JSON and for fresh responses. Each run with retcode 200 rebuilds the
     * titles, image URLs, dots and a new RollViewPager, which replaces the previous pager in
     * mViewPagerLay.
     */
    public void processData(String json) {
        NewsListBean bean = QLParser.parse(json, NewsListBean.class);
        dismissLoadingView();
        onLoaded();
        if (bean.retcode == 200) {
            isLoadSuccess = true;
            // Kept in a field because every news click passes it on to the detail page.
            countCommentUrl = bean.data.countcommenturl;

            topNews = bean.data.topnews;
            if (topNews != null) {
                titleList = new ArrayList<String>();
                urlList = new ArrayList<String>();
                // titleList and urlList are filled in the same order as topNews, so one index
                // selects a matching title, image and news item.
                for (NewsListBean.TopNews topnews : topNews) {
                    titleList.add(topnews.title);
                    urlList.add(topnews.topimage);
                }
                initDot(topNews.size());
                mViewPager = new RollViewPager(ct, dotList, R.drawable.dot_focus, R.drawable.dot_normal, new RollViewPager.OnPagerClickCallback() {

                    // The position indexes topNews. Type "news" opens the detail page with its
                    // URLs, id, title, image and comment extras; "topic" opens the topic list; any
                    // other type does nothing.
                    public void onPagerClick(int position) {
                        NewsListBean.TopNews topNew = topNews.get(position);
                        if (topNew.type.equals("news")) {
                            Intent intent = new Intent(ct, NewsDetailActivity.class);
                            String url = topNews.get(position).url;
                            String commentUrl = topNews.get(position).commenturl;
                            String newsId = topNews.get(position).id;
                            String commentListUrl = topNews.get(position).commentlist;
                            String title = topNews.get(position).title;
                            String imgUrl = topNews.get(position).topimage;
                            intent.putExtra("url", url);
                            intent.putExtra("commentUrl", commentUrl);
                            intent.putExtra("newsId", newsId);
                            intent.putExtra("title", title);
                            intent.putExtra("imgUrl", imgUrl);
                            intent.putExtra("comment", topNews.get(position).comment);
                            intent.putExtra("countCommentUrl", countCommentUrl);
                            intent.putExtra("commentListUrl", commentListUrl);
                            ct.startActivity(intent);
                        } else if (topNew.type.equals("topic")) {
                            Intent intent = new Intent(ct, TopicListActivity.class);
                            intent.putExtra("url", topNew.url);
                            intent.putExtra("title", topNew.title);
                            ct.startActivity(intent);
                        }
                    }
                });
                // Keeps up to three pages on each side of the current one alive.
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mViewPager.setUriList(urlList);
                mViewPager.setTitle(topNewsTitle, titleList);
                mViewPager.startRoll();
                // Drops the old pager before adding the new one, so repeated loads never stack
                // banners.
                mViewPagerLay.removeAllViews();
                mViewPagerLay.addView(mViewPager);
            }
        }
    }

    private void getAllApp() {

    }

    /**
     * Linear search that returns the first item whose id equals the given id, or null if none
     * does. Every item must have a non-null id for equals to be called.
     */
    public FunctionList.FunctionItem hasItem(List<FunctionList.FunctionItem> allitems, String id) {
        for (FunctionList.FunctionItem item : allitems) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * One dot per news item, each 6 dp square. The first dot starts focused and the rest normal;
     * dotList is handed to the pager, which switches between the two drawables.
     */
    private void initDot(int size) {
        dotList = new ArrayList<View>();
        dotLl.removeAllViews();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(CommonUtil.dip2px(ct, 6), CommonUtil.dip2px(ct, 6));
            // setMargins takes raw pixels, so this gap is not scaled by density.
            newparams.setMargins(5, 0, 5, 0);

            View dot = new View(ct);

            if (i == 0) {
                dot.setBackgroundResource(R.drawable.dot_focus);
            } else {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            dot.setLayoutParams(newparams);
            dotLl.addView(dot);
            dotList.add(dot);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.loading_view:
                // The loading view triggers the same delayed built-in tiles as message 500.
                myHandler.sendMessageDelayed(myHandler.obtainMessage(500),3000);
                break;
            case R.id.imgbtn_right:
                Intent intent = new Intent(ct, SearchActivity.class);
                intent.putExtra("searchType", SearchActivity.NEWS_TYPE);
                ct.startActivity(intent);
                break;
            case R.id.ad_img_close:
                topAds.setVisibility(View.GONE);
                break;
            case R.id.top_ads:
                // Types are trimmed before comparing. "webview" opens the in-app detail page named
                // by the remark, "urlview" hands adsUrl to the system viewer, and "topic" opens
                // the topic list; other types do nothing.
                if(ads.getType().trim().equals("webview")){

                    Intent hiringIntent=new Intent(ct,SmartServiceDetailAct.class);
                    hiringIntent.putExtra("name",ads.getRemark());
                    hiringIntent.putExtra("url",ads.getUrl());
                    ct.startActivity(hiringIntent);

                }else if(ads.getType().trim().equals("urlview")){
                    Intent adsIntent=new Intent();
                    adsIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url=Uri.parse(adsUrl);
                    adsIntent.setData(content_url);
                    ct.startActivity(adsIntent);
                }else  if(ads.getType().trim().equals("topic")){
                    Intent topicIntent = new Intent(ct, TopicListActivity.class);
                    topicIntent.putExtra("url", ads.getUrl());
                    topicIntent.putExtra("title", ads.getRemark());
                    ct.startActivity(topicIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * refreshAppList runs first, so data reflects the stored list before the ids are sent. The
     * server is called only when a token is stored.
     */
    private void updateAppList() {
        refreshAppList();
        String token = SharePrefUtil.getString(ct, "ql_token", "");
        if (!TextUtils.isEmpty(token)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SharePrefUtil.getString(ct, "ql_token", ""));
            StringBuffer ids = new StringBuffer();
            int appLength = data.size();
            // Joins ids with commas and no trailing comma. For example, ids 3, 7 and 9 give
            // "3,7,9", because only the last index skips the comma.
            for (int i = 0; i < appLength; i++) {
                if (i == data.size()-1)
                    ids.append(data.get(i).id);
                else
                    ids.append(String.valueOf(data.get(i).id) + ",");
            }
            params.addQueryStringParameter("ids", ids.toString());
            // The response is ignored on both success and failure.
            loadData(HttpRequest.HttpMethod.POST, "http://smartcity.example/client/user/setapplist", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; everything goes to the base class.
        switch (requestCode) {
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        // Created first, because the ad display, the weather icon and the adapter all use it.
        bitmapUtils = new BitmapUtils(ct);
        // Cached news appears at once, and the fetch just below then replaces it.
        String json = SharePrefUtil.getString(ct, "http://zhbj.obnonia.com/static/api/news/topnews.json", "");
        if (!TextUtils.isEmpty(json)) {
            processData(json);
        }
        getTopNews();
        refreshAppList();
        getTopAds();
    }

    /**
     * Ends both refresh states and stamps the current time on the pull header.
     */
    private void onLoaded() {
        dismissLoadingView();
        homeSv.onPullDownRefreshComplete();
        homeSv.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = CommonUtil.getStringDate();
        homeSv.setLastUpdatedLabel(text);
    }

    @Override
    public void onResume() {
        // Re-reads and syncs the app list each time the page resumes.
        updateAppList();
        super.onResume();
    }

    /**
     * Returns the inflated tile at once and fills it later. Each dealFunction or initFunction call
     * creates a new tile and starts a new request thread.
     */
    private View initWeatherView() {

        final View weatherItem = View.inflate(ct, R.layout.topic_weather_view, null);
        String url = "http://api.map.baidu.com/telematics/v3/weather?output=json&ak=YOUR_BAIDU_AK&location=北京";
        final HttpGet getRequest = new HttpGet(url);
        // the request blocks: it runs on its own thread, the tile is filled on the main thread
        new Thread() {
            @Override
            public void run() {
                HttpResponse getResponse;

                HttpClient mHttpClient = new DefaultHttpClient();
                // Connect and read time out after 10 seconds each; any exception is only printed,
                // and the tile stays as inflated.
                mHttpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
                mHttpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
                try {
                    getResponse = mHttpClient.execute(getRequest);
                    HttpEntity resEntity = getResponse.getEntity();
                    // The body is decoded as GBK before Gson parses it.
                    String json = EntityUtils.toString(resEntity, "GBK");
                    baiduWeather = GsonTools.changeGsonToBean(json, BaiduWeather.class);

                    // Takes the first result's first day of weather data.
                    final BaiduWeather.Weather weather = baiduWeather.getResults().get(0).getWeather_data().get(0);
                    // substring keeps the last path segment with its leading slash; for example,
                    // a/b/c.png gives /c.png, which is appended to the icon base path.
                    int cutSize = weather.getDayPictureUrl().lastIndexOf("/");
                    final String iconUrl = weather.getDayPictureUrl().substring(cutSize);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView title = (TextView) weatherItem.findViewById(R.id.txtWethaerTitle);
                            TextView temp = (TextView) weatherItem.findViewById(R.id.txtTemperture);
                            ImageView weatherIcon = (ImageView) weatherItem.findViewById(R.id.imgWeather);
                            bitmapUtils.display(weatherIcon, "http://smartcity.example/static/api/images/weather/info/" + iconUrl);
                            title.setText("北京");
                            temp.setText(weather.getTemperature());
                            weatherItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) ct).getMenuFragment().initWeather();
                                    sm.toggle();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return weatherItem;
    }

    /**
     * Grid adapter over tile beans; getItem and getItemId are not used for lookups and return null
     * and 0.
     */
    class HomeFunAdapter extends BaseAdapter {
        private List<TopicFunctionBean> topicList;
        private Context ctx;
        private int adapterWidth;

        /**
         * Subtracts 32 dp of padding, and cells are adapterWidth/3 squares. For example, a screen
         * 1080 px wide where dip2px gives 96 yields 984, cells of 328, app icons of 984/4 - 984/20
         * = 246 - 49 = 197, and a weather icon of 246 - 65 = 181, all by integer division.
         */
        public void setWidth(int width) {
            adapterWidth = width - CommonUtil.dip2px(ct, 32);
        }

        public HomeFunAdapter(Context context, List<TopicFunctionBean> list) {
            topicList = list;
            ctx = context;
        }

        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it holds the app icon; the weather tile has none,
            // so a fresh app cell is inflated in its place.
            if (convertView == null || convertView.findViewById(R.id.iv_icon_smart_service) == null) { // not the weather tile
                convertView = View.inflate(ct, R.layout.layout_item_home_app, null);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(adapterWidth / 3, adapterWidth / 3);
                convertView.setLayoutParams(param);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon_smart_service);
            if (iv != null)
                iv.setLayoutParams(new RelativeLayout.LayoutParams(adapterWidth / 4 - adapterWidth / 20, adapterWidth / 4 - adapterWidth / 20));


            final TopicFunctionBean item = topicList.get(position);
            // Weather tile: the bean's own view is returned with the same cell size; the params
            // set on the discarded convertView have no effect on it.
            if (item.getView() != null) {
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(adapterWidth / 3, adapterWidth / 3);
                convertView.setLayoutParams(param);
                convertView = item.getView();
                ImageView weatherIcon = (ImageView) convertView.findViewById(R.id.imgWeather);
                weatherIcon.setLayoutParams(new LinearLayout.LayoutParams(adapterWidth / 4 - adapterWidth / 15, adapterWidth / 4 - adapterWidth / 15));
                convertView.setLayoutParams(param);
            } else {
                iv.setImageResource(item.getResourceId()); // the built-in icon; a server item's imgUrl replaces it
                bitmapUtils.display(iv, item.getImgUrl());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With a class, each param becomes a string extra on the intent. Without
                        // one, "frament" params send their integer value to the home fragment
                        // handler and "type" params to the news page handler; parseInt throws on a
                        // value that is not a number.
                        if (item.getCls() != null) {
                            Intent intent = new Intent(ctx, item.getCls());
                            if (item.getParamsList() != null && item.getParamsList().size() > 0) {
                                for (TopicFunctionBeanItem temp : item.getParamsList()) {
                                    intent.putExtra(temp.getKey(), temp.getValue().toString());
                                }
                            }
                            ctx.startActivity(intent);
                        } else {
                            for (TopicFunctionBeanItem temp : item.getParamsList()) {
                                if (temp.getKey().trim().equals("frament")) {
                                    app.getHomeFramengHandler().sendMessage(app.getHomeFramengHandler().obtainMessage(Integer.parseInt(temp.getValue().toString())));
                                } else if (temp.getKey().trim().equals("type")) {
                                    app.getNewsPageHandler().sendMessage(app.getNewsPageHandler().obtainMessage(Integer.parseInt(temp.getValue().toString())));
                                }
                            }
                        }
                    }
                });
            }


            return convertView;
        }
    }

}
