/*
 * Shows the app catalogue as two lists: categories on the left and the apps of the chosen category
 * on the right, where each app can be added to or removed from the user's own list. The categories
 * JSON is fetched once and cached under "all_function_json", and the first category's apps are
 * shown by default. Tapping a category swaps in a new item adapter and moves the highlight. Each
 * toggle rewrites the "user_app_list" preference at once, the same key FunctionFragment's grid
 * reads, and the back button finishes with RESULT_OK.
 */
package com.obnonia.android.ui.function;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用大全
 */
public class FunctionListActivity extends BaseActivity {


    @ViewInject(R.id.lv_function)
    private ListView functionLv;

    @ViewInject(R.id.lv_function_item)
    private ListView functionItemLv;
    private FunctionAdapter functionAdapter;
    /**
     * Categories from the last successful response; null until then, and category clicks index
     * into it.
     */
    private ArrayList<FunctionList.Function> functionList;

    @Override
    protected void initView() {
        setContentView(R.layout.act_function_list);
        ViewUtils.inject(this);
        initTitleBar();
        titleTv.setText("应用大全");
        // Back finishes with RESULT_OK and no extras, because every toggle has already been saved
        // to the preference.
        leftImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        getFunctionList();

        //设置点击事件
        functionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category with no items gets an empty list so the item adapter always has a
                // non-null list; a new adapter is built on each click, so it rereads the saved
                // selection.
                ArrayList<FunctionList.FunctionItem> functionItemList = functionList.get(position).items;
                if(functionItemList == null) {
                    functionItemList = new ArrayList<FunctionList.FunctionItem>();
                }
                FunctionItemAdapter itemAdapter = new FunctionItemAdapter(ct,functionItemList);
                functionItemLv.setAdapter(itemAdapter);
                functionAdapter.setSelectedPosition(position);
            }
        });

    }

    private void getFunctionList() {
        loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/app/categories.json", null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---" + responseInfo.result);
                //json解析
                FunctionList functionData = QLParser.parse(responseInfo.result, FunctionList.class);
                // Non-200 responses leave both lists without adapters; the loading view is hidden
                // either way.
                if(functionData.retcode == 200) {
                    functionList = functionData.data;
                    //保存数据到本地
                    SharePrefUtil.saveString(ct, "all_function_json",GsonTools.createGsonString(functionData.data));

                    functionAdapter = new FunctionAdapter(ct,functionList);
                    functionLv.setAdapter(functionAdapter);

                    //获取第一条数据显示
                    ArrayList<FunctionList.FunctionItem> firstItemList = functionList.get(0).items;
                    if(firstItemList == null) {
                        firstItemList = new ArrayList<FunctionList.FunctionItem>();
                    }
                    FunctionItemAdapter itemAdapter = new FunctionItemAdapter(ct,firstItemList);
                    functionItemLv.setAdapter(itemAdapter);
                }
                dismissLoadingView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingView();
            }
        });
    }

    @Override
    protected void processClick(View v) {
    }


    class FunctionAdapter extends QLBaseAdapter<FunctionList.Function, ListView> {

        /**
         * Index of the highlighted category row; it starts at 0 to match the list shown on load.
         */
        private int selectedPosition = 0;
        public FunctionAdapter(Context context, List<FunctionList.Function> list) {
            super(context, list);
        }

        public void setSelectedPosition(int pos){
            selectedPosition = pos;
            // Invalidating redraws every row, so the old highlight is cleared and the new one
            // drawn.
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = View.inflate(ct, R.layout.layout_item_funtion, null);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.tv_function);
            tv.setText(list.get(position).title);


            // Both branches set the selected state, pressed state, background and text colour,
            // because a recycled row may carry the other state.
            if(selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundResource(R.drawable.function_list_selected_pressed);
                tv.setTextColor(getResources().getColor(R.color.red));
            }else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }
    }


    class FunctionItemAdapter extends QLBaseAdapter<FunctionList.FunctionItem, ListView> {
        BitmapUtils bitmapUtils;
        List<FunctionList.FunctionItem> selectedList;
        public FunctionItemAdapter(Context context, List<FunctionList.FunctionItem> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);

            String json = SharePrefUtil.getString(context,"user_app_list","");
            // The saved selection is reread each time an adapter is made, so switching categories
            // reflects toggles made while another category was shown.
            selectedList = GsonTools.changeGsonToFunList(json, FunctionList.FunctionItem.class);
            for (FunctionList.FunctionItem item : list) {
                // Matching uses List.contains, which relies on FunctionItem's equals; an item
                // whose flag is already true stays true.
                if(selectedList.contains(item))
                    item.isSelected = true;

            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final FunctionList.FunctionItem item = list.get(position);
            if(convertView == null) {
                convertView = View.inflate(ct,R.layout.layout_item_funtionitem,null);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.tv_funtion_item);
            tv.setText(item.title);

            ImageView iconIv = (ImageView)convertView.findViewById(R.id.iv_funtion_item);
            ImageView changeIv = (ImageView)convertView.findViewById(R.id.iv_change_function);
            // 加载网络图片
            if(!TextUtils.isEmpty(item.fitsetting)){
                bitmapUtils.display(iconIv, item.fitsetting);
            }

            if (item.isSelected) {
                changeIv.setBackgroundResource(R.drawable.funlist_remove);
            } else {
                changeIv.setBackgroundResource(R.drawable.funlist_add);
            }
            // The row's position is stored on the button and read back on click to find the item
            // to toggle.
            changeIv.setTag(position);
            changeIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int p= (Integer) v.getTag();
                    FunctionList.FunctionItem item = list.get(p);
                    // Toggling updates both selectedList and the item's flag, then saves the whole
                    // list under "user_app_list" and redraws so the add or remove icon flips.
                    if (item.isSelected) {
                        selectedList.remove(item);
                        item.isSelected = false;
                    } else {
                        selectedList.add(item);
                        item.isSelected = true;
                    }
                    SharePrefUtil.saveString(context, "user_app_list", GsonTools.createGsonString(selectedList));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

}
