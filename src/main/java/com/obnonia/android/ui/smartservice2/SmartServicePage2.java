/*
 * Shows a services page with two tabs, switched by its two buttons: a circular selector of
 * services and a list of government guide entries. Turning the selector updates the label under it
 * and swaps the centre icon, and clicking an item starts an activity picked by the item's trimmed
 * name. The guide list is loaded only the first time its tab is opened: a body cached under the
 * request URL is shown at once, then a GET fetches a fresh one, and `processData` parses either
 * into `governmentInfo`, rebuilds the adapter and sets `isInit` so later switches skip the load.
 * Rows in the list open `GovaffairsActivity` with the row's title and position.
 */
package com.obnonia.android.ui.smartservice2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.GovernmentInfo;
import com.obnonia.android.traffic.RoutePlanActivity;
import com.obnonia.android.translation.TranslationActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.weather.WeatherActivity;

import java.util.List;

/**
 * 服务
 *
 */
public class SmartServicePage2 extends BasePage implements SmartServiceLayout.OnItemSelectedListener, SmartServiceLayout.OnItemClickListener, View.OnClickListener{

    /**
     * The injected fields stay null until `ViewUtils.inject` runs in `initView`, so every use of
     * them must come after that call.
     */
    @ViewInject(R.id.btn_smart_services)
    private Button btnSmartServices;

    @ViewInject(R.id.btn_govaffairs)
    private Button btnGovaffairs;

    @ViewInject(R.id.list_govaffairs)
    private ListView listGovaffairs;

    @ViewInject(R.id.main_circle_layout)
    private SmartServiceLayout smartServiceLayout;
    @ViewInject(R.id.main_selected_textView)
    private TextView mainSelectTextView;

    /**
     * Looked up in `initView` by the same id that `mainSelectTextView` is injected from.
     */
    TextView selectedTextView;
    private ImageView centerIncoImg;

    private GovAffairsServiceAdapter mAdapter;
    /**
     * Becomes true after the first body that parses, whether it came from the cache or the
     * network, and keeps the guide tab from loading again.
     */
    private boolean isInit = false;
    private GovernmentInfo.DataInfo info = null;
    /**
     * The last parsed response, or null when the latest body failed to parse; `onSuccess` checks
     * it to decide whether to cache the raw body.
     */
    GovernmentInfo governmentInfo;

    public SmartServicePage2(Context context) {
        super(context);
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.smart_services_menu,null);
        // Injection has to come before the listener calls below, or the button fields would still
        // be null there.
        ViewUtils.inject(this, view);
        initTitleBar(view);
        // The title is replaced by each tab switch in `onClick`.
        titleTv.setText("服务");
        leftImgBtn.setVisibility(View.INVISIBLE);
        btnGovaffairs.setOnClickListener(this);
        btnSmartServices.setOnClickListener(this);
        smartServiceLayout = (SmartServiceLayout) view.findViewById(R.id.main_circle_layout);
        centerIncoImg = (ImageView) view.findViewById(R.id.centerImgIcon);
        smartServiceLayout.setOnItemSelectedListener(this);
        smartServiceLayout.setOnItemClickListener(this);

        selectedTextView = (TextView) view.findViewById(R.id.main_selected_textView);
        // The label starts with the name of the item the layout already has selected; after that,
        // `onItemSelected` keeps it in step.
        selectedTextView.setText(((CircleImageView) smartServiceLayout.getSelectedItem()).getName());
        // A cache colour hint of 0 makes the list's scrolling cache transparent, so the background
        // shows through while scrolling.
        listGovaffairs.setCacheColorHint(0);
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * 切换到政务指南进行请求并展示缓存
     */
    private void switchGovaffairsOnLoad() {
        // The cached body is stored under the request URL as its key; the empty default means
        // nothing was cached, and in that case only the request below fills the list.
        String result = SharePrefUtil.getString(ct, "http://portal.example/static/api/policy/npolicy.json", "");
        if (!TextUtils.isEmpty(result)) {
            processData(result);
        }
        // The request runs even when a cached body was just shown, so a newer response replaces
        // the cached list when it arrives.
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/policy/npolicy.json", null, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw body is saved under the same URL key once it has parsed, so the next first
                // switch to this tab can show it immediately.
                processData(responseInfo.result);
                if (governmentInfo != null) {
                    SharePrefUtil.saveString(ct, "http://portal.example/static/api/policy/npolicy.json", responseInfo.result);
                }
            }

            // A failed request does nothing, so the list keeps whatever the cache put there.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public void processData(String result) {
        try {
            // A body that is not valid JSON throws `JsonSyntaxException`, which is turned into a
            // null result.
            governmentInfo = GsonTools.changeGsonToBean(result.trim(), GovernmentInfo.class);
        } catch (JsonSyntaxException e) {
            governmentInfo = null;
        }
        // A body that does not parse is dropped; the list keeps what it shows.
        if (governmentInfo == null) {
            return;
        }
        isLoadSuccess = true;
        // The adapter is built with a null context; its `getView` and its `BitmapUtils` use the
        // page's `ct` instead.
        mAdapter = new GovAffairsServiceAdapter(null, governmentInfo.data);
        listGovaffairs.setAdapter(mAdapter);
        isInit = true;
        // When the page's `contentView` has not been built yet, the view is inflated here with an
        // inflater taken from `ct`.
        if (contentView == null) {
            initView((LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }
    }

    @Override
    protected void processClick(View v) {
        dismissLoadingView();
    }

    @Override
    public void onItemClick(View view, int position, long id, String name) {
        // Items are matched by their trimmed display name; a name that matches no branch does
        // nothing.
        if(name.trim().equals("天气查询")) {
            Intent intent = new Intent(ct, WeatherActivity.class);
            ct.startActivity(intent);
        } else  if (name.trim().equals("出行预订")) {
            Intent intent = new Intent(ct, SmartServiceDetailAct.class);
            // The "clear" extra carries a JavaScript URL that hides the site's header, footer and
            // banners and points its back links at `window.history.back()`.
            intent.putExtra("url", "http://portal.example/static/html/where/servqunar.html");
            intent.putExtra("name", "出游");
            intent.putExtra("clear", "javascript:" +
                    "if($('#searchPage')[0])" +
                    "$('#searchPage .qn_header .back a').attr('href','http://portal.example/static/html/where/servqunar.html');" +
                    "$('.qn_footer').remove();" +
                    "$('.right.home').remove();" +
                    "$('.qn_header .back a').attr('href','javascript:window.history.back();');" +
                    "$('#hotelNightSaleList .qn_header .back a').attr('href','javascript:window.history.back();');" +
                    "$('#main-page .mp-header-back').attr('href','javascript:window.history.back();');" +
                    "$('#main-page .qn_header .back_home').click(function(e){window.history.back();e.preventDefault();});" +
                    "$('#page .logoheader.ui-header').css('display','none');" +
                    "$('#page .channel .back.ui-link').text('返回').attr('href','javascript:window.history.back();');" +
                    "$('#indexBody .b_banner').css('display','none');" +
                    "$('#indexBody .e_crumb .arrow').attr('href','javascript:window.history.back();');");
            ct.startActivity(intent);
        } else if (name.trim().equals("交通路线")) {
            Intent traffic = new Intent(ct, RoutePlanActivity.class);
            ct.startActivity(traffic);
        } else if (name.trim().equals("翻译查询")) {
            Intent translation = new Intent(ct, TranslationActivity.class);
            ct.startActivity(translation);
        } else if (name.trim().equals("求职招聘")) {
            Intent hiring = new Intent(ct, SmartServiceDetailAct.class);
             hiring.putExtra("name", "求职招聘");
             hiring.putExtra("url", "http://m.51job.com");
             // Same pattern as the booking branch: hide the site's chrome and turn its top link
             // into a back link.
             hiring.putExtra("clear","javascript:" +
                               "$('#top span.at a').attr('href','javascript:window.history.back();').text('返回');" +
                               "$('#top a img,a.ntsg.at,#btm,footer').css('display','none');");
            ct.startActivity(hiring);
        }
    }

    @Override
    public void onItemSelected(View view, int position, long id, String name) {
        selectedTextView.setText(name);
        // The centre icon alternates with parity: for example, position 0 shows
        // `center_icon_light` and position 3 shows `zhihuifuwu`.
        if(position%2 == 0) {
            centerIncoImg.setImageResource(R.drawable.center_icon_light);
        } else {
            centerIncoImg.setImageResource(R.drawable.zhihuifuwu);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_smart_services:
                titleTv.setText("智慧服务");
                btnSmartServices.setBackgroundResource(R.drawable.zhihuifuwu_press);
                btnGovaffairs.setBackgroundResource(R.drawable.zhengwuzhinan);
                // The hidden view uses `INVISIBLE` rather than `GONE`, so both tabs keep their
                // place in the layout.
                listGovaffairs.setVisibility(View.INVISIBLE);
                smartServiceLayout.setVisibility(View.VISIBLE);
                centerIncoImg.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_govaffairs:
                // The load runs only until one body has parsed; after that, the tab switch just
                // changes visibility.
                if (!isInit) {
                    switchGovaffairsOnLoad();
                }
                titleTv.setText("政务指南");
                btnGovaffairs.setBackgroundResource(R.drawable.zhengwuzhinan_press);
                btnSmartServices.setBackgroundResource(R.drawable.smart_service);
                smartServiceLayout.setVisibility(View.INVISIBLE);
                listGovaffairs.setVisibility(View.VISIBLE);
                centerIncoImg.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps its own reference to the list it is given, and all the count, item and view lookups
     * read that list.
     */
    private class GovAffairsServiceAdapter extends QLBaseAdapter<GovernmentInfo.DataInfo, ListView> {

        private List<GovernmentInfo.DataInfo> list;
        private BitmapUtils bitmapUtils = new BitmapUtils(ct);

        public GovAffairsServiceAdapter(Context context, List<GovernmentInfo.DataInfo> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; its title, image and click target are rebound below.
            if (convertView == null) {
                convertView = View.inflate(ct, R.layout.layout_item_top_govaffairs, null);
            }
            final GovernmentInfo.DataInfo info = list.get(position);
            // The row position is boxed and sent as the "type" extra, so the opened screen gets an
            // `Integer` index.
            final Integer type = position;
            TextView titleTv = (TextView) convertView.findViewById(R.id.tv_govaffair_title);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.tv_govaffair_img);

            // An image is requested only when the entry has a non-empty `imgurl`.
            if (info.imgurl != null && !info.imgurl.equals("")) {
                bitmapUtils.display(imgView, info.imgurl);
            }
            titleTv.setText(info.title);

            // The listener is set again on every bind, so a recycled row opens the entry it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, GovaffairsActivity.class);
                    intent.putExtra("title", info.title);
                    intent.putExtra("type", type);
                    ct.startActivity(intent);
                }
            });
            return convertView;
        }

    }


}
