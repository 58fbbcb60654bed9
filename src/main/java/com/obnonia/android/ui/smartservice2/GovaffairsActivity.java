/*
 * Shows the children of one group of a government-affairs JSON tree, the group picked by the type
 * extra. initData first shows the copy cached in SharePrefUtil under the request url. It then
 * fetches that url, caches the new body and shows it again. A failed fetch leaves the cached list,
 * or nothing if there was no cache.
 */
package com.obnonia.android.ui.smartservice2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.adapter.GovAffairsAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.GovernmentInfo;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;

/**
 * One group of the government-affairs guide (extras title and type, the group's row index), shown
 * as GovAffairsPage shows its group: the cached tree first, then the network's.
 */
public class GovaffairsActivity extends BaseActivity {
	/**
	 * Also the SharePrefUtil key for the cached reply.
	 */
	private static final String URL = "http://portal.example/static/api/policy/npolicy.json";

	private ListView govListLv;
	private int type;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_gov_affairs);
		initTitleBar();
		govListLv = (ListView) findViewById(R.id.gov_list_exlv);
		titleTv.setText(getIntent().getStringExtra("title"));
		rightImgBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Index into the tree's data list; 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		String result = SharePrefUtil.getString(ct, URL, "");
		if (!TextUtils.isEmpty(result)) {
			// Showing the cache first lets the list appear before the network answers.
			processData(result);
		}
		loadData(HttpRequest.HttpMethod.GET, URL, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Saved before parsing, so the next visit starts from this body.
				SharePrefUtil.saveString(ct, URL, responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void processData(String result) {
		GovernmentInfo info = GsonTools.changeGsonToBean(result, GovernmentInfo.class);
		// Each call sets a new adapter, so the network result replaces the cached list.
		govListLv.setAdapter(new GovAffairsAdapter(info.data.get(type).children, ct));
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}
}
