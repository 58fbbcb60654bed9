/*
 * Shows the saved download records in a list and lets the right title button clear them. initView
 * builds the title bar and list, and initData reads the records through Tools.getDownload into the
 * list field. processClick checks that same field before deleting, and hides the list afterwards.
 */
package com.obnonia.android.ui.setting;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.adapter.DownloadAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.util.FileHelper;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.util.Tools;

import java.util.ArrayList;

public class DowloadActivity extends BaseActivity{

	@ViewInject(R.id.history_list)
	private ListView historyView;

	private DownloadAdapter historyAdapter;
	private ArrayList<HistoryEntity> list;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_history);
		initTitleBar();
		// initTitleBar runs first because the title bar buttons used here and below come from it.
		rightImgBtn.setImageResource(R.drawable.lajitong);
		rightImgBtn.setVisibility(View.VISIBLE);
		historyView=(ListView) findViewById(R.id.history_list);
		leftImgBtn.setOnClickListener(this);
		rightImgBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleTv.setText("下载记录");
		list=Tools.getDownload(this);
		// A null or empty result leaves historyAdapter null, so setAdapter below is passed null
		// and the list shows nothing besides the centred toast.
		if(list==null||list.size()<=0){
			ToastUtil.getInstance().showToastCenter("暂无下载记录");
		}else{
			historyAdapter=new DownloadAdapter(this, list);
		}
		historyView.setAdapter(historyAdapter);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.imgbtn_right:
			// This checks the list read in initData, not the file, so records written after the
			// screen opened are not seen here.
			if(list==null||list.size()==0){
				ToastUtil.getInstance().showToast("暂无下载记录");
			}else{
				new FileHelper();
				FileHelper.delFolder("download/download.dat");
				// The records are read again after the delete. The success toast appears only when
				// this second read is null or empty, and the list view is hidden in either case.
				ArrayList<HistoryEntity> list = Tools.getDownload(DowloadActivity.this);
				historyAdapter = new DownloadAdapter(DowloadActivity.this, list);
				if(list == null || list.size()<=0){
					ToastUtil.getInstance().showToastCenter("删除成功！！");
				}
				historyView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
}
