package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.ui.setting.DownloadDetailActivity;

import java.util.ArrayList;

/**
 * Download records in the news row layout, as HistoryAdapter shows history; tapping a row opens
 * the stored copy in DownloadDetailActivity.
 */
public class DownloadAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HistoryEntity> datas;
	BitmapUtils bitmapUtil;

	public DownloadAdapter(Context context, ArrayList<HistoryEntity> datas) {
		this.context = context;
		this.datas = datas;
		bitmapUtil = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryEntity record = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
		convertView.findViewById(R.id.tv_comment_count).setVisibility(View.INVISIBLE);
		tv_title.setText(record.getTitle());
		tv_pub_date.setText("下载时间:" + record.getDate());
		bitmapUtil.display(iv, record.getImgUrl());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadDetailActivity.class);
				intent.putExtra("title", record.getTitle());
				intent.putExtra("url", record.getUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
