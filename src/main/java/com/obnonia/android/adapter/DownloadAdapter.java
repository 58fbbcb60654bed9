/*
 * Reuses HistoryAdapter's rows for download records. Each row's date label gets a download-time
 * caption, and each row gets a click listener that starts DownloadDetailActivity with the record's
 * title and url as extras.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.ui.setting.DownloadDetailActivity;

import java.util.ArrayList;

/**
 * Download records, shown as HistoryAdapter shows history; tapping a row opens the stored copy in
 * DownloadDetailActivity.
 */
public class DownloadAdapter extends HistoryAdapter {

	/**
	 * This is the constructor's context, kept because the click listener needs it to build and
	 * start the Intent.
	 */
	private Context context;

	public DownloadAdapter(Context context, ArrayList<HistoryEntity> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the row and fills its common fields; only the date
		// text and the click are replaced here.
		View row = super.getView(position, convertView, parent);
		final HistoryEntity record = (HistoryEntity) getItem(position);
		((TextView) row.findViewById(R.id.tv_pub_date)).setText("下载时间:" + record.getDate());
		// A new listener is set on every bind, so a recycled row opens its current record rather
		// than the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadDetailActivity.class);
				intent.putExtra("title", record.getTitle());
				intent.putExtra("url", record.getUrl());
				context.startActivity(intent);
			}
		});
		return row;
	}
}
