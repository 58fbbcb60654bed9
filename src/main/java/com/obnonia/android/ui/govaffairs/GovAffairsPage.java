/*
 * Page version of the government-affairs menu list: it shows the children of one menu entry and
 * offers a search shortcut. initData first shows a cached response, if one is stored, then
 * requests the JSON over GET, stores the raw response under the same fixed key and parses it
 * again. processData parses into governmentInfo, marks the page loaded, appends the menu titles
 * and shows the entry chosen by MenuFragment.govAffairsPosition. switchGovAffair rebuilds the
 * views through initView when the page's contentView is null before binding the adapter.
 */
package com.obnonia.android.ui.govaffairs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.GovAffairsAdapter;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.GovernmentInfo;
import com.obnonia.android.ui.main.MenuFragment;
import com.obnonia.android.ui.search.SearchActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;

import java.util.ArrayList;

public class GovAffairsPage extends BasePage {

	/**
	 * Injected by ViewUtils.inject(this, view) in initView, which must run before
	 * setCacheColorHint uses it.
	 */
	@ViewInject(R.id.gov_list_exlv)
	private ListView gov_list_exlv;

	private GovAffairsAdapter mAdapter;

	private int curIndex; // 当前位置
	private ArrayList<String> govAffairsMenu = new ArrayList<String>();

	GovernmentInfo governmentInfo;

	private GovernmentInfo.DataInfo info = null;

	@Override
	protected View initView(LayoutInflater inflater) {
		System.out.println("GovAffairsFragment---onCreateView");
		View view = inflater.inflate(R.layout.layout_gov_affairs, null);
		ViewUtils.inject(this, view);
		initTitleBar(view);
		// 设置标题栏显示
		rightImgBtn.setImageResource(R.drawable.search);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, SearchActivity.class);
				intent.putExtra("searchType", SearchActivity.GOV_AFFAIR_TYPE);
				ct.startActivity(intent);
			}
		});

		gov_list_exlv.setCacheColorHint(0);

		return view;
	}

	@Override
	public void initData() {
		// 有缓存就先加载缓存
		String result = SharePrefUtil.getString(ct,
				"http://zhbj.obnonia.com/static/api/policy/npolicy.json", "");
		if (!TextUtils.isEmpty(result)) {
			// With a cache and then a network success, processData runs twice, and the menu titles
			// are appended to govAffairsMenu a second time.
			processData(result);
		}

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
						Log.i("1", responseInfo.result);

						// The raw response is cached before parsing, so the next start shows it
						// even if parsing this time throws.
						SharePrefUtil.saveString(ct,
								"http://zhbj.obnonia.com/static/api/policy/npolicy.json",
								responseInfo.result);

						// 解析数据，变成集合

						processData(responseInfo.result);

					}

					// Failures are ignored; any cached content already shown stays on screen.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/*
	 * 选中响应的政务菜单
	 */
	public void switchGovAffair(int index) {
		// Requires governmentInfo to be parsed and index to be below data.size().
		info = governmentInfo.data.get(index);
		titleTv.setText(info.title);
		mAdapter = new GovAffairsAdapter(info.children, ct);

		// When contentView is null, initView inflates and re-injects the views so gov_list_exlv is
		// set before the adapter is attached.
		if (contentView == null) {
			this.initView((LayoutInflater) ct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}
		gov_list_exlv.setAdapter(mAdapter);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_right:
			// 組合搜索頁面
			Intent searchIntent = new Intent(ct, SearchActivity.class);
			ct.startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	public GovAffairsPage(Context context) {
		super(context);
	}

	public void processData(String result) {
		governmentInfo = GsonTools.changeGsonToBean(result,
				GovernmentInfo.class);
		// The loaded flag is set as soon as parsing returns, before the titles are collected and
		// the list is bound.
		isLoadSuccess = true;
		for (GovernmentInfo.DataInfo info : governmentInfo.data) {
			govAffairsMenu.add(info.title); // 添加菜单名字集合
		}

		// 适配器将数据处理显示
		switchGovAffair(MenuFragment.govAffairsPosition);
	}
}
