/*
 * Shows service groups fetched as JSON, one group at a time, as a grid of items; tapping an item
 * opens SmartServiceDetailAct with that item's url and title. initData attaches the adapter to
 * functionItemList and starts getFunctionList. A successful response refreshes the group list, the
 * list of group titles and a stored copy of the raw JSON, then shows the group at curIndex.
 * curIndex is kept across recreation through the saved instance state, and the title bar search
 * button opens SearchActivity in its smart service mode.
 */
package com.obnonia.android.ui.smartservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.SmartServiceAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;

import java.util.ArrayList;

public class SmartServiceFragment extends BaseFragment{
	
	private ArrayList<FunctionList.Function> functionList;
	private ArrayList<FunctionList.FunctionItem> functionItemList;
	/**
	 * Group titles in response order, rebuilt on each successful fetch.
	 */
	private ArrayList<String> smartServiceMenu;
	@ViewInject(R.id.gv_smart_service) 
	private GridView smartServiceGv;
	private BitmapUtils bitmapUtils;
	private SmartServiceAdapter mAdapter;
	/**
	 * Index of the group shown after a fetch; it is 0 unless onCreate restores it.
	 */
	private int curIndex;
	
	
	/**
	 * Both lists exist before any view is built, so initData can hand functionItemList to the
	 * adapter.
	 */
	public SmartServiceFragment(){
		smartServiceMenu = new ArrayList<String>();
		functionItemList = new ArrayList<FunctionList.FunctionItem>();
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_smart_service, null);
		ViewUtils.inject(this, view);
		initTitleBar(view);
		rightImgBtn.setImageResource(R.drawable.search);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, SearchActivity.class);
				intent.putExtra("searchType", SearchActivity.SMART_SERVICE_TYPE);
				startActivity(intent);
			}
		});
		return view;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		bitmapUtils = new BitmapUtils(ct);
		
		mAdapter = new SmartServiceAdapter(ct, functionItemList);
		smartServiceGv.setAdapter(mAdapter);
		
		smartServiceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct,SmartServiceDetailAct.class);
				intent.putExtra("url", functionItemList.get(position).url);
				intent.putExtra("name", functionItemList.get(position).title);
				startActivity(intent);
			}
		});
		getFunctionList();
	}
	
	@Override
	protected void processClick(View v) {
	}
	
	//切换菜单页面
	public void switchSmartService(int index) {
		// Requires functionList to be loaded and index to lie within it. The list given to the
		// adapter is refilled in place, and a group with null items leaves the grid empty.
		functionItemList.clear();
		FunctionList.Function function = functionList.get(index);
		if(function.items!=null){
			functionItemList.addAll(function.items);
		}
		titleTv.setText(function.title);
		mAdapter.notifyDataSetChanged();
	}
	//获取智能服务大厅列表
	private void getFunctionList() {
		// The loading view is hidden on both success and failure; a failure leaves the grid as it
		// was.
		loadData(HttpRequest.HttpMethod.GET, "http://news-portal.example/static/api/app/categories.json", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				FunctionList functionData = QLParser.parse(info.result, FunctionList.class);
				// Only retcode 200 updates anything; in that case the raw JSON is also stored
				// under all_function_json.
				if(functionData.retcode == 200){
					functionList = functionData.data;
					smartServiceMenu.clear();
					for(FunctionList.Function fun : functionList){
						smartServiceMenu.add(fun.title);
					}
					SharePrefUtil.saveString(ct, "all_function_json", info.result);
					switchSmartService(curIndex);
				}
				dismissLoadingView();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
					dismissLoadingView();
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("smartservice_index", curIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores curIndex before super, so the value is in place before the view is built and
		// the first fetch runs.
		if(savedInstanceState!=null  && savedInstanceState.containsKey("smartservice_index")){
			curIndex = savedInstanceState.getInt("smartservice_index");
		}
		super.onCreate(savedInstanceState);
	}
	
}
