/*
 * Lists the browsing history returned by Tools.getBrowseHistory. initView sets up the title bar
 * and list, and initData fills the list once, so the screen shows what was stored when it opened.
 * The only click handled is the left title button, which closes the screen.
 */
package com.obnonia.android.ui.setting;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.HistoryAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.util.Tools;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

	@ViewInject(R.id.history_list)
	private ListView historyView;

	private HistoryAdapter historyAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_history);
		initTitleBar();
		historyView = (ListView) findViewById(R.id.history_list);
		leftImgBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleTv.setText("浏览历史");
		ArrayList<HistoryEntity> list = Tools.getBrowseHistory(this);
		// With no records, historyAdapter stays null and the ListView is given a null adapter,
		// leaving it blank apart from the toast.
		if (list == null || list.size() <= 0) {
			ToastUtil.getInstance().showToastCenter("暂无历史记录");
		} else {
			historyAdapter = new HistoryAdapter(this, list);
		}
		historyView.setAdapter(historyAdapter);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		}
	}
}
