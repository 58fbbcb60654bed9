/*
 * Lists the services of one category from a remote categories JSON and opens the chosen one in
 * `SmartServiceDetailAct`. The screen title comes from the "title" extra, and the index of the
 * category comes from the "smartServiceType" extra, defaulting to 0. Each successful response is
 * saved under its URL before it is parsed, and a failed request shows a toast. The loading view is
 * dismissed in both cases.
 */
package com.obnonia.android.ui.smartservice2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.adapter.HistoryAdapter;
import com.obnonia.android.adapter.SmartServiceAdapter2;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.util.ArrayList;

/**
 * 智慧服务
 */
public class SmartServicesActivity extends BaseActivity {
    private ListView smartServiceList;
    private HistoryAdapter historyAdapter;
    private SmartServiceAdapter2 smartServiceAdapter2;
    /**
     * Replaced in `processData` by the items of the chosen category; the click handler reads it by
     * row position, so it must be the same list the adapter shows.
     */
    private ArrayList<FunctionList.FunctionItem> functionItemList = new ArrayList<FunctionList.FunctionItem>();
    private ArrayList<FunctionList.Function> functionList;

    @Override
    protected void initView() {
        setContentView(R.layout.smart_services2_list);
        smartServiceList = (ListView) findViewById(R.id.smartServicesList);
        initTitleBar();
        // The back button is handled by this activity, and `processClick` finishes the activity
        // for its id.
        leftImgBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTv.setText(getIntent().getStringExtra("title"));
        smartServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                Intent intent = new Intent(ct, SmartServiceDetailAct.class);
                // The row position indexes `functionItemList` directly, and the URL, title and
                // icon of that item are passed on.
                intent.putExtra("url", functionItemList.get(position).url);
                intent.putExtra("name", functionItemList.get(position).title);
                intent.putExtra("imgUrl", functionItemList.get(position).fiticon);
                ct.startActivity(intent);
            }
        });
        getFunctionList();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
        }
    }

    private void getFunctionList() {
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/app/categories.json", null, new
            RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                // The raw body is stored before it is parsed.
                SharePrefUtil.saveString(ct, "http://portal.example/static/api/app/categories.json", responseInfo
                    .result);
                processData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingView();
                ToastUtil.getInstance().showToast("连接服务器失败！！");
            }
        });
    }

    public void processData(String data) {
        FunctionList functionData = QLParser.parse(data, FunctionList.class);
        functionList = functionData.data;
        if (functionList != null && functionList.size() > 0) {
            // The extra selects a category by index; for example, 2 shows the items of the third
            // category in the response.
            int smartServiceType = getIntent().getIntExtra("smartServiceType", 0);
            functionItemList = functionList.get(smartServiceType).items;
            smartServiceAdapter2 = new SmartServiceAdapter2(this, functionItemList);
            smartServiceList.setAdapter(smartServiceAdapter2);
        }
        // The loading view is dismissed whether or not any categories arrived.
        dismissLoadingView();
    }

}
