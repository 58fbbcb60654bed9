/*
 * Builds the home screen: a rolling banner of headline news with page dots, above a grid of the
 * user's apps, all inside a pull-to-refresh scroll view. initData loads the headline JSON and
 * keeps only news items. It then builds a RollViewPager whose page clicks open NewsDetailActivity.
 * It also fills the grid from the "user_app_list" preference, or calls user/applist when that
 * preference is empty. Pull-down refresh re-requests the app list, saves it to the same preference
 * and rebuilds the grid; a result for request code 100 reloads the grid from the preference and
 * posts its ids to setapplist.
 */
package com.obnonia.android.ui.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.bean.RecommendFunctionListBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.MyGridView;
import com.obnonia.android.view.MyScrollView;
import com.obnonia.android.view.RollViewPager;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能界面
 */
public class FunctionFragment extends BaseFragment {
    /**
     * Created only after a headline response with retcode 200 and a topnews array, so it stays
     * null until then; onResume checks for that before notifying it.
     */
    private RollViewPager mViewPager;
    /**
     * Dot views built by initDot, one per kept headline, handed to the pager so it can move the
     * focused dot.
     */
    private ArrayList<View> dotList;
    /**
     * Headlines kept after filtering; pager positions index straight into this list, so it must
     * keep the same length and order as titleList and urlList.
     */
    private ArrayList<NewsListBean.TopNews> topNews;
    /**
     * Comment-count URL taken once from the headline response and passed to every detail page the
     * banner opens.
     */
    private String countCommentUrl;
    private ArrayList<String> titleList;
    private ArrayList<String> urlList;
    private BitmapUtils bitmapUtils;
    /**
     * App list parsed from the preference by refreshAppList; updateAppList sends its ids. The
     * network path in getAppListFunction does not assign it.
     */
    private List<FunctionList.FunctionItem> data;

    @ViewInject(R.id.dots_ll)
    private LinearLayout dotLl;
    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout mViewPagerLay;
    @ViewInject(R.id.top_news_title)
    private TextView topNewsTitle;
    @ViewInject(R.id.gv_home_fun)
    private MyGridView funGv;
    @ViewInject(R.id.home_sv)
    private PullToRefreshScrollView homeSv;

    /**
     * Replaced by each dealFunction call rather than updated in place.
     */
    private HomeFunAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_function, null);
        // Injection fills the @ViewInject fields, so it must run before any of them is used below.
        ViewUtils.inject(this, view);
        initTitleBar(view);

        rightImgBtn.setImageResource(R.drawable.search);
        // 修改样式
        leftImgBtn.setVisibility(View.INVISIBLE);
        // The grid is made unfocusable so it does not take focus inside the scroll view that holds
        // it.
        funGv.setFocusable(false);
        titleTv.setText("智慧北京");

        // 搜索按钮点击事件
        rightImgBtn.setOnClickListener(this);

        // Only pull-down is used; pull-up loading is switched off, which is why onPullUpToRefresh
        // is empty.
        homeSv.setPullLoadEnabled(false);
        // 设置刷新监听事件
        homeSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // 下拉刷新，重新获取服务器数据,刷新app列表
                getAppListFunction();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // 上拉加载不处理
            }
        });

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before refreshAppList, because with a cached list dealFunction runs right away
        // and the grid adapter's getView uses bitmapUtils for icons.
        bitmapUtils = new BitmapUtils(ct);

        getTopNews();

        //查询更新app列表(查询本地，没有的话，获取网络数据)
        refreshAppList();
    }

    @Override
    public void onResume() {
        // 先通知数据即将发生改变
        if (mViewPager != null) {
            mViewPager.notifyDataChange();
        }
        super.onResume();
    }

    /**
     * 查询本地或者获取网络应用列表
     */
    private void refreshAppList() {
        // A missing key yields the default "", which sends control to the network request; a saved
        // list is parsed and shown at once without any request.
        String json = SharePrefUtil.getString(ct, "user_app_list", "");
        if (TextUtils.isEmpty(json)) {
            getAppListFunction();
        } else {
            data = GsonTools.changeGsonToFunList(json, FunctionList.FunctionItem.class);
            dealFunction(data);
        }
    }

    /**
     * 获取新闻头条的轮播图新闻
     */
    private void getTopNews() {
        // Runs independently of the app-list request; only a success with retcode 200 builds the
        // banner, while failure just hides the loading view and logs the message.
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/news/topnews.json", null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                //json解析
                processData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingView();
                LogUtils.d("fail_json---" + msg);
            }
        });
    }

    /**
     * 处理功能栏目数据
     *
     * @param data 功能列表
     */
    private void dealFunction(List<FunctionList.FunctionItem> data) {
        // A new adapter is built on every call, so a refresh replaces the grid contents wholesale;
        // it is given the full screen width in pixels before being attached.
        mAdapter = new HomeFunAdapter(ct, data, funGv);
        mAdapter.setWidth(ct.getResources().getDisplayMetrics().widthPixels);
        funGv.setAdapter(mAdapter);
    }

    /**
     * 获取应用列表，API为 user/applist
     */
    private void getAppListFunction() {
        RequestParams params = new RequestParams();
        // The token is sent only when one is stored; otherwise the request goes out with no query
        // parameters.
        if (!TextUtils.isEmpty(SharePrefUtil.getString(ct, "ql_token", ""))) {
            params.addQueryStringParameter("token", SharePrefUtil.getString(ct, "ql_token", ""));
        }
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/client/user/applist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh header is closed on both outcomes and before parsing, so it closes
                // whatever the retcode turns out to be.
                homeSv.onPullDownRefreshComplete();
                RecommendFunctionListBean applistbean = QLParser.parse(responseInfo.result, RecommendFunctionListBean.class);
                // Only retcode 200 saves and shows the list; other codes leave the current grid
                // and the cached preference as they were.
                if (applistbean.retcode == 200) {
                    // 保存数据
                    SharePrefUtil.saveString(ct, "user_app_list", GsonTools.createGsonString(applistbean.data));
                    dealFunction(applistbean.data);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                homeSv.onPullDownRefreshComplete();
            }
        });

    }

    /**
     * 处理头条新闻的json数据
     *
     * @param result 服务器返回的数据
     */
    public void processData(String result) {
        // The loading view is hidden before the retcode check, so it goes away even when the
        // response is rejected.
        NewsListBean newsListBean = QLParser.parse(result, NewsListBean.class);
        dismissLoadingView();
        if (newsListBean.retcode == 200) {
            countCommentUrl = newsListBean.data.countcommenturl;
            topNews = newsListBean.data.topnews;
            // With no topnews array, the banner and dots are left as they were.
            if (topNews != null) {

                titleList = new ArrayList<String>();
                urlList = new ArrayList<String>();
                // Iterating over a copy lets non-news items be removed from topNews inside the
                // loop without a ConcurrentModificationException. Example: types news, other, news
                // leave two headlines, two titles, two image URLs and two dots, and page 1 then
                // maps to the third original entry.
                for (NewsListBean.TopNews news : new ArrayList<NewsListBean.TopNews>(topNews)) {
                    if ("news".equals(news.type)) {
                        titleList.add(news.title);
                        urlList.add(news.topimage);
                    } else {
                        topNews.remove(news); // the pages show news only: keep topNews in step with them
                    }
                }
                // One dot per kept headline, with the first drawn as focused.
                initDot(topNews.size());

                // 设置viewpager
                mViewPager = new RollViewPager(ct, dotList, R.drawable.dot_focus,
                        R.drawable.dot_normal, new RollViewPager.OnPagerClickCallback() {

                    @Override
                    public void onPagerClick(int position) {
                        Intent intent = new Intent(ct, NewsDetailActivity.class);
                        // position comes from the pager and is used directly as an index into the
                        // filtered topNews, which is why the filter must remove entries from that
                        // list too.
                        String url = topNews.get(position).url;
                        String commentUrl = topNews.get(position).commenturl;
                        String newsId = topNews.get(position).id;
                        String commentListUrl = topNews.get(position).commentlist;
                        String title = topNews.get(position).title;
                        String imgUrl= topNews.get(position).topimage;

                        intent.putExtra("url", url);
                        intent.putExtra("commentUrl", commentUrl);
                        intent.putExtra("newsId", newsId);
                        intent.putExtra("title", title);
                        intent.putExtra("imgUrl",imgUrl);
                        intent.putExtra("countCommentUrl", countCommentUrl);
                        intent.putExtra("commentListUrl", commentListUrl);
                        ct.startActivity(intent);
                    }
                });

                mViewPager.setOffscreenPageLimit(3); // 设置预取缓存数量(前后各三个)
                mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // URLs and titles are passed in topNews order, so each page's image, caption and
                // click target refer to the same headline.
                mViewPager.setUriList(urlList);
                mViewPager.setTitle(topNewsTitle, titleList);
                mViewPager.startRoll(); // 开始滚动

                // Clearing the container first keeps a later successful response from adding a
                // second pager beside the first.
                mViewPagerLay.removeAllViews();
                mViewPagerLay.addView(mViewPager);

            }
        }
    }

    /**
     * Rebuilds dotList and the dot row from scratch on each call; a size of zero leaves both
     * empty.
     */
    private void initDot(int size) {
        dotList = new ArrayList<View>();

        // 移除所有的点
        dotLl.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Dots are 15 by 15 pixels with 5 pixels of margin on each side, values passed
            // straight to LayoutParams.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(5, 0, 5, 0);
            View dotView = new View(ct);
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.dot_focus);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_normal);
            }
            dotView.setLayoutParams(params);
            dotLl.addView(dotView);

            dotList.add(dotView);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // The right title button, given the search icon in initView, opens search limited to
            // news.
            case R.id.imgbtn_right:
                Intent intent = new Intent(ct, SearchActivity.class);
                intent.putExtra("searchType", SearchActivity.NEWS_TYPE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 更新app数据，数据从本地源获取
     */
    private void updateAppList() {
        // Rereads the preference first; FunctionListActivity's item adapter rewrites it on every
        // toggle, so the grid and data show the latest choices before they are sent.
        refreshAppList();

        //获取token（用于验证合法性）
        if(data != null && !TextUtils.isEmpty(SharePrefUtil.getString(ct,"ql_token",""))){

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token",SharePrefUtil.getString(ct,"ql_token",""));
            StringBuffer idsBuf = new StringBuffer();
            int len = data.size();
            // Joins the ids with commas and no trailing comma; ids 3, 7 and 9 give "3,7,9".
            for (int i = 0; i < len; i++) {
                if (i == data.size() - 1) {
                    idsBuf.append(data.get(i).id);
                } else {
                    idsBuf.append(data.get(i).id + ",");
                }
            }
            params.addQueryStringParameter("ids", idsBuf.toString());

            // Fire-and-forget: neither outcome changes the local list.
            loadData(HttpRequest.HttpMethod.POST, "http://portal.example/client/user/setapplist", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //保存成功后无需动作
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    //失败不处理
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 100 reloads and syncs the app list; resultCode is not checked, so this
            // runs however the launched screen finished.
            case 100:
                updateAppList();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter that shows each app as a square cell one third of the adjusted width wide,
     * followed by one blank trailing cell.
     */
    class HomeFunAdapter extends QLBaseAdapter<FunctionList.FunctionItem, GridView> {

        /**
         * 传入的view高度
         */
        private int adapterHight;

        /**
         * 设置数据项的显示高度
         *
         * @param hight 单位为像素
         */
        public void setHight(int hight) {
            adapterHight = hight;
        }

        /**
         * 设置显示宽度（减去左右边距），单位为像素
         */
        public void setWidth(int width) {
            // Stores the width minus CommonUtil.dip2px(ct, 32.0F); getView divides it by three, so
            // a result of 960 gives cells of 320 by 320 pixels.
            adapterWidth = width - CommonUtil.dip2px(ct, 32.0F);
        }

        /**
         * 传入的view宽度
         */
        private int adapterWidth;

        public HomeFunAdapter(Context context, List<FunctionList.FunctionItem> list, GridView gv) {
            super(context, list, gv);
        }

        @Override
        public int getCount() {
            // Adds one position beyond the data, which getView renders blank; an empty list still
            // yields a single blank cell.
            return list.size() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Size is set only when a cell is first inflated and recycled cells keep it, so
            // setWidth must be called before the grid asks for views, as dealFunction does.
            if (convertView == null) {
                convertView = View.inflate(ct, R.layout.layout_item_home_app, null);

                //设置itemView的宽高（宽度为实际宽度的1/3）
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(adapterWidth / 3, adapterWidth / 3);
                convertView.setLayoutParams(param);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon_smart_service);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_smart_service_name);
            // A recycled view may still carry an earlier app's icon, text and listener, so the
            // blank cell clears all three.
            if (position == list.size()) {
                // 最后一个条目不填充数据
                iv.setImageDrawable(null);
                iv.setOnClickListener(null);
                tv.setText("");
            } else {
                final FunctionList.FunctionItem item = list.get(position);
                bitmapUtils.display(iv, item.fiticon, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        ((ImageView)view).setImageDrawable(CommonUtil.createSLD(ct,new BitmapDrawable(ct.getResources(), bitmap)));
                    }

                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {

                    }
                });
                tv.setText(item.title);

                //设置ImageView点击事件，进入应用详情页面
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, SmartServiceDetailAct.class);
                        intent.putExtra("url", item.url);
                        intent.putExtra("name", item.title);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
}
