/*
 * Fragment that loads the government-affairs menu as JSON over GET, parses it into GovernmentInfo
 * and lists the children of the menu entry at curIndex, also showing that entry's title. On
 * success each entry's title is appended to govAffairsMenu and switchGovAffair binds a new
 * GovAffairsAdapter. curIndex is written to the saved state under "index" and read back in
 * onCreate; nothing else in this fragment changes it. The remaining lifecycle overrides only print
 * a trace before calling super.
 */
package com.obnonia.android.ui.govaffairs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.adapter.GovAffairsAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.GovernmentInfo;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.util.GsonTools;

import java.util.ArrayList;

public class GovAffairsFragment extends BaseFragment {

	View view = null;

	private ListView gov_list_exlv = null;

	private GovAffairsAdapter mAdapter;

	private int curIndex; // 当前位置
	/**
	 * Menu titles gathered from the response, one per data entry; each successful load appends to
	 * this list.
	 */
	private ArrayList<String> govAffairsMenu = new ArrayList<String>();

	GovernmentInfo governmentInfo;

	private ArrayList<GovernmentInfo.DataInfo> infos = new ArrayList<GovernmentInfo.DataInfo>();

	private GovernmentInfo.DataInfo info = null;

	@Override
	protected View initView(LayoutInflater inflater) {
		System.out.println("GovAffairsFragment---onCreateView");
		view = inflater.inflate(R.layout.layout_gov_affairs, null);
		initTitleBar(view);
		// 设置标题栏显示
		rightImgBtn.setImageResource(R.drawable.search);
		// Opens the search screen with the government-affairs search type; this listener is set
		// directly on the title bar's right icon.
		rightImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, SearchActivity.class);
				intent.putExtra("searchType", SearchActivity.GOV_AFFAIR_TYPE);
				startActivity(intent);
			}
		});

		gov_list_exlv = (ListView) view.findViewById(R.id.gov_list_exlv);
		// A cache colour hint of 0 (transparent) keeps the list from drawing a solid colour behind
		// rows while scrolling.
		gov_list_exlv.setCacheColorHint(0);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		System.out.println("GovAffairsFragment---onActivityCreated");

		// 连接网络，获取政务数据
		loadData(HttpRequest.HttpMethod.GET, "http://portal.example/static/api/policy/npolicy.json", null,
				new RequestCallBack<String>() {

					@Override
					public void onStart() { // 开始连接网络方法

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) { // 加载方法

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) { // 成功时回调方法
						System.out.println("" + responseInfo.result);
						Log.i("1", responseInfo.result);
						// 解析数据，变成集合

						// 利用gson动态解析json字符串，转成政务实体类对象
						governmentInfo = GsonTools.changeGsonToBean(
								responseInfo.result, GovernmentInfo.class);

						// One title per data entry, in the order the response lists them.
						for (GovernmentInfo.DataInfo info : governmentInfo.data) {
							govAffairsMenu.add(info.title); // 添加菜单名字集合
						}

						// 适配器将数据处理显示
						switchGovAffair(curIndex);
					}

					// Failures are ignored, so the list stays empty and the title unchanged.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/*
	 * 选中响应的政务菜单
	 */
	public void switchGovAffair(int index) {
		// Must run only after a successful parse: governmentInfo is null until then, and index
		// must be below data.size() or get() throws.
		info = governmentInfo.data.get(index);
		titleTv.setText(info.title);
		// A new adapter is built for each selection rather than refreshing the old one.
		mAdapter = new GovAffairsAdapter(info.children, ct);
		gov_list_exlv.setAdapter(mAdapter);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_right:
			// 組合搜索頁面
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so a recreated fragment shows the same menu entry.
		outState.putInt("index", curIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 确定当前位置
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("index"))
			curIndex = savedInstanceState.getInt("index");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		System.out.println("GovAffairsFragment---onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		System.out.println("GovAffairsFragment---onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		System.out.println("GovAffairsFragment---onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		System.out.println("GovAffairsFragment---onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		System.out.println("GovAffairsFragment---onResume");
		super.onResume();
	}

	@Override
	public void onStop() {
		System.out.println("GovAffairsFragment---onStop");
		super.onStop();
	}

}
