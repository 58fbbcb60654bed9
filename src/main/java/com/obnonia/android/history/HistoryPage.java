/*
 * Page that inflates the history layout, runs xUtils view injection on the inflated view and adds
 * a title bar to it. initData and processClick have empty bodies, and historyAdapter is declared
 * but never assigned here.
 */
package com.obnonia.android.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.HistoryAdapter;
import com.obnonia.android.base.BasePage;

public class HistoryPage extends BasePage{
	@ViewInject(R.id.history_list)
	private ListView historyView;
	private HistoryAdapter historyAdapter;

	public HistoryPage(Context context) {
		super(context);
	}
	@Override
	protected View initView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.layout_history, null);
		ViewUtils.inject(view);
		initTitleBar(view);
		return view;
	}
	@Override
	public void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
	}

}
