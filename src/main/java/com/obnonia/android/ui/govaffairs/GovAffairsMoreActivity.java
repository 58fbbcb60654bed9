/*
 * Shows a paged list of policy items loaded from the url passed in the intent, with pull-down to
 * reload and scrolling to fetch further pages. getChildData issues a GET; on success it parses
 * GovernmentChild, replaces (refresh) or extends (next page) govChildList, stores data.more as the
 * next page's url and updates the list's more-data state. The adapter is created once on the first
 * success and holds the same list object, so later changes only need notifyDataSetChanged.
 * onLoaded ends the loading view and both refresh indicators after success and failure alike.
 * Tapping an item that has a url opens GovAffairsDetails with its url and title.
 */
package com.obnonia.android.ui.govaffairs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.GovernmentChild;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GovAffairsMoreActivity extends BaseActivity
{

    /**
     * Filled in by ViewUtils.inject, which must run after setContentView and before ptrLv is used.
     */
    @ViewInject(R.id.lv_gov_more)
    private PullToRefreshListView ptrLv;

    private GovAffairDetailAdapter adapter;

    private String url;

    /**
     * Shared by reference with the adapter, so it must be changed in place (clear/addAll), never
     * reassigned.
     */
    public List<GovernmentChild.Data.GovernmentChildBean> govChildList = new ArrayList<GovernmentChild.Data.GovernmentChildBean>();

    /**
     * URL of the next page taken from the last response's data.more; empty or null means no
     * further page.
     */
    private String moreUrl;

    /** {@inheritDoc} */
    @Override
    protected void initView()
    {
        setContentView(R.layout.act_gov_more_list);
        ViewUtils.inject(this);

        initTitleBar();
        titleTv.setText("更多政务");
        // Pull-up and scroll loading start disabled and are switched on only once a response
        // reports a next page.
        ptrLv.setPullLoadEnabled(false);
        ptrLv.setScrollLoadEnabled(false);

        setLastUpdateTime();

        ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down reloads the first page with isRefresh true, so the list is replaced
                // rather than appended.
                getChildData(url, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Scroll or pull-up fetches moreUrl and appends; e.g. 10 items plus a 10-item page
                // give 20, and a later pull-down goes back to the first page's 10.
                getChildData(moreUrl, false);
            }
        });

        ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                GovernmentChild.Data.GovernmentChildBean bean = govChildList.get(position);
                // Items without a url do nothing when tapped.
                if (!TextUtils.isEmpty(bean.url)) {
                    Intent intent = new Intent(ct, GovAffairsDetails.class);
                    intent.putExtra("url", bean.url);// 把url传到详情页面
                    intent.putExtra("title", bean.title);
                    startActivity(intent);// 跳转
                }
            }
        });

    }

    /** {@inheritDoc} */
    @Override
    protected void initData()
    {
        url = getIntent().getStringExtra("url");
        getChildData(url, true);
    }

    /** {@inheritDoc} */
    @Override
    protected void processClick(View v)
    {

    }

    private void getChildData(String url, final boolean isRefresh)
    {
        // With a null or empty url no request is made and onLoaded is not called.
        if (!TextUtils.isEmpty(url)) {
            loadData(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    GovernmentChild governmentChild = GsonTools.changeGsonToBean(responseInfo.result,
                            GovernmentChild.class);
                    if (isRefresh) {
                        govChildList.clear();
                    }
                    // Appends this page's policy items; after clear() on refresh they become the
                    // whole list.
                    govChildList.addAll(governmentChild.data.policy);
                    moreUrl = governmentChild.data.more;
                    // The first success binds the adapter; later successes only notify it.
                    if (adapter == null) {
                        adapter = new GovAffairDetailAdapter(govChildList);
                        ptrLv.getRefreshableView().setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    if (TextUtils.isEmpty(moreUrl)) {
                        ptrLv.setHasMoreData(false);
                    } else {
                        // Scroll loading, once enabled, is not turned off again here;
                        // setHasMoreData(false) alone marks the end.
                        ptrLv.setScrollLoadEnabled(true);
                        ptrLv.setHasMoreData(true);
                    }

                    onLoaded();
                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    onLoaded();
                }
            });
        }
    }

    private void onLoaded()
    {
        // Both completions are called because the callback does not track which gesture started
        // the request.
        dismissLoadingView();
        ptrLv.onPullDownRefreshComplete();
        ptrLv.onPullUpRefreshComplete();
    }

    private void setLastUpdateTime()
    {
        // The last-updated label is set once during initView and not updated after later
        // refreshes.
        String text = CommonUtil.getStringDate();
        ptrLv.setLastUpdatedLabel(text);
    }

    /**
     * Inner (non-static) class so getView can use the activity's ct to inflate rows.
     */
    public class GovAffairDetailAdapter extends BaseAdapter
    {

        private List<GovernmentChild.Data.GovernmentChildBean> governmentChildLists;

        public GovAffairDetailAdapter(List<GovernmentChild.Data.GovernmentChildBean> governmentChildLists)
        {
            this.governmentChildLists = governmentChildLists;
        }

        /**
         * 列表总数
         */
        @Override
        public int getCount()
        {
            return governmentChildLists.size();
        }

        @Override
        public Object getItem(int position)
        {
            return governmentChildLists.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = null;
            // A recycled row is reused and only its title text is rewritten.
            if (convertView == null) {
                view = View.inflate(ct, R.layout.govaffairs_list_child, null);
            } else {
                view = convertView;
            }

            TextView childTitleTv = (TextView)view.findViewById(R.id.tv_govAffairs_list_child_name);

            GovernmentChild.Data.GovernmentChildBean bean = governmentChildLists.get(position);
            childTitleTv.setText(bean.title);
            return view;
        }

    }
}
