/*
 * Shows a list of collapsible groups, each a title row with a nested list of child items fetched
 * over HTTP the first time the group is opened. Tapping a title flips the group's isExpandable
 * flag and clears the flag of the previously tapped group. If the group has no children yet, the
 * tap calls getChildData, which stores the parsed children and the more link on the group object
 * and then calls notifyDataSetChanged. getView derives visibility, the footer and the nested
 * adapter from that per-group state, so the group objects, not the recycled row views, hold what
 * is shown. Tapping a child opens a details screen, and the footer button opens a more-items
 * screen for the group url.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.bean.GovernmentChild;
import com.obnonia.android.bean.GovernmentInfo;
import com.obnonia.android.ui.govaffairs.GovAffairsDetails;
import com.obnonia.android.ui.govaffairs.GovAffairsMoreActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.view.MyListView;

import java.util.List;

public class GovAffairsAdapter extends BaseAdapter {
    private Context context;
    private List<GovernmentInfo.DataInfo.ChildrenInfo> governmentGroupLists;
    /**
     * Index of the most recently tapped group, or -1 before any tap. It is used only to clear that
     * group's isExpandable when a different group is opened.
     */
    private int curIndex = -1;// 记录展开的组


    /**
     * Optional callback, which may be null. After each title tap it is given the group position
     * and the tapped title view.
     */
    private GovGroupOnClickListener mGroupOnClickListener;//传递回调监听事件

    /**
     * Arrow drawables, loaded and sized once in the constructor.
     */
    private Drawable rightDrawable, bottomDrawable;

    /**
     * Implemented by callers that want to react to a group title tap. getView calls it after
     * updating the expansion state and refreshing the list.
     */
    interface GovGroupOnClickListener {
        void onGroupOnClick(int groupPosition, View view);
    }

    public GovGroupOnClickListener getmGroupOnClickListener() {
        return mGroupOnClickListener;
    }

    public void setmGroupOnClickListener(GovGroupOnClickListener mGroupOnClickListener) {
        this.mGroupOnClickListener = mGroupOnClickListener;
    }

    public GovAffairsAdapter(List<GovernmentInfo.DataInfo.ChildrenInfo> governmentGroupLists, Context context) {
        this.governmentGroupLists = governmentGroupLists;
        this.context = context;
        rightDrawable = context.getResources().getDrawable(R.drawable.vote_item_right_arr);
        bottomDrawable = context.getResources().getDrawable(R.drawable.gov_affair_arr_bottom);
        // 这一步必须要做，否则不会显示.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return governmentGroupLists.size();
    }

    @Override
    public Object getItem(int position) {
        return governmentGroupLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Fetches one group's children with a GET to info.url. On success the parsed children and more
     * link are written onto the group object, and notifyDataSetChanged makes getView bind the
     * nested list. The loading view is hidden on both success and failure. After a failure
     * governmentChildLists stays null, so the next expand tries the request again.
     */
    private void getChildData(final View loadingView, final GovernmentInfo.DataInfo.ChildrenInfo info) {
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The application context is cast to QLApplication here, so it must be one; it supplies
        // the device id and channel headers.
        params.addHeader("x-deviceid", ((QLApplication) context.getApplicationContext()).deviceId);
        params.addHeader("x-channel", ((QLApplication) context.getApplicationContext()).channel);
        http.send(HttpRequest.HttpMethod.GET, info.url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(""+responseInfo.result);
                // The response body is parsed into GovernmentChild; data.policy becomes the
                // group's children list and data.more its more link.
                GovernmentChild governmentChild = GsonTools.changeGsonToBean(responseInfo.result, GovernmentChild.class);
                info.governmentChildLists = governmentChild.data.policy;
                info.more = governmentChild.data.more;
                notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds one group row. All visual state is set again from the group object on each call,
     * because the row view may have been showing another group.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_govaffairs, null);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_govaffair_title);
        final MyListView detailLv = (MyListView) convertView.findViewById(R.id.lv_govaffair_detail);
        final View dividerView = convertView.findViewById(R.id.group_divider);
        final View loadingView = convertView.findViewById(R.id.loading_view);

        // The group object is captured by the listeners set below, so their taps act on this
        // group.
        final GovernmentInfo.DataInfo.ChildrenInfo info = governmentGroupLists.get(position);
        titleTv.setText(info.title);
        // One footer per row, kept on its nested list, so a recycled row removes or rebinds the one
        // it attached.
        View addMoreView = (View) detailLv.getTag();
        if (addMoreView == null) {
            addMoreView = View.inflate(context, R.layout.add_more, null);
            detailLv.setTag(addMoreView);
        }
        Button addMoreBtn = (Button) addMoreView.findViewById(R.id.btn_add_more);
        // Listeners are replaced on every bind, so a recycled row never acts on the group it
        // showed before.
        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,GovAffairsMoreActivity.class);
                intent.putExtra("url",info.url);
                context.startActivity(intent);
            }
        });
        detailLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position here is within the nested list. Children without a url do nothing
                // when tapped; others open GovAffairsDetails with the child's url and title.
                GovernmentChild.Data.GovernmentChildBean bean = info.governmentChildLists.get(position);
                if(! TextUtils.isEmpty(bean.url)){
                    Intent intent = new Intent(context, GovAffairsDetails.class);
                    intent.putExtra("url",bean.url);
                    intent.putExtra("title",bean.title);
                    context.startActivity(intent);
                }
            }
        });
        // isExpandable alone decides whether the divider and the nested list are shown.
        if (info.isExpandable) {
            dividerView.setVisibility(View.VISIBLE);
            detailLv.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            detailLv.setVisibility(View.GONE);
        }

        // The more footer is attached only while the group has a non-empty more link. The footer
        // count check keeps it from being added twice to the same nested list.
        if(!TextUtils.isEmpty(info.more)){
            if(detailLv.getFooterViewsCount()==0){
                detailLv.addFooterView(addMoreView);
            }
        }else{
            if(detailLv.getFooterViewsCount()>0){
                detailLv.removeFooterView(addMoreView);
            }
        }

        // The nested adapter is rebuilt on every bind once children exist; until they are loaded,
        // no adapter is set here.
        if (info.governmentChildLists != null) {
            GovAffairDetailAdapter detailAdapter = new GovAffairDetailAdapter(info.governmentChildLists);
            detailLv.setAdapter(detailAdapter);
            CommonUtil.setListViewHeightBasedOnChildren(detailLv);
        }

        // Tapping the title toggles this group. Example: with curIndex 2 and group 2 open, tapping
        // group 5 clears group 2's flag and sets group 5's. It starts a load if group 5 has no
        // children, refreshes the list, notifies the listener and sets curIndex to 5. Tapping
        // group 5 again only clears its flag.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.isExpandable){
                    detailLv.setVisibility(View.GONE);
                    info.isExpandable = false;
                }else{
                    // The previously tapped group is closed by clearing its flag; the refresh
                    // below then hides its list when that row is bound.
                    if (curIndex >= 0 && curIndex != position) { //如果点击的不是同一个则关闭前一个
                        governmentGroupLists.get(curIndex).isExpandable = false;
                    }
                    detailLv.setVisibility(View.VISIBLE);
                    info.isExpandable = true;
                    // Children are requested only while the group's list is null, and the loading
                    // view stays visible until getChildData's callback hides it.
                    if (info.governmentChildLists == null) {
                        loadingView.setVisibility(View.VISIBLE);
                        getChildData(loadingView,info);
                    }

                }
                // Rebinding is what applies the flag changes to the other rows, including the
                // group just closed.
                notifyDataSetChanged();
                if (mGroupOnClickListener != null) {
                    mGroupOnClickListener.onGroupOnClick(position, v);
                }
                // Recorded after every tap, whether the tap opened or closed the group.
                curIndex = position; // 记录当前位置

            }
        });
        return convertView;
    }


    /**
     * Nested adapter for one group's children, showing each child's title in a
     * govaffairs_list_child row. It reads the same list object that is stored on the group.
     */
    public class GovAffairDetailAdapter extends BaseAdapter {

        private List<GovernmentChild.Data.GovernmentChildBean> governmentChildLists;

        public GovAffairDetailAdapter(List<GovernmentChild.Data.GovernmentChildBean> governmentChildLists){
            this.governmentChildLists = governmentChildLists;
        }

        @Override
        public int getCount() {
            return governmentChildLists.size();
        }

        @Override
        public Object getItem(int position) {
            return governmentChildLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.govaffairs_list_child, null);
            }
            ImageView view = (ImageView)convertView.findViewById(R.id.tv_point);
            TextView childTitleTv = (TextView) convertView.findViewById(R.id.tv_govAffairs_list_child_name);
            GovernmentChild.Data.GovernmentChildBean bean = governmentChildLists.get(position);
            childTitleTv.setText(bean.title);
            return convertView;
        }
    }

}
