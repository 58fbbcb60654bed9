package com.obnonia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;

import java.util.List;

/**
 * The channel editor's lower grid: the channels not shown, over the caller's list. Each cell's
 * column_tv_id carries its position as tag, which the editor's click reads.
 */
public class ServiceColumnAdapter extends QLBaseAdapter<NewsCategory, GridView> {

	public ServiceColumnAdapter(Activity activity, Context context, List<NewsCategory> list) {
		super(context, list);
	}

	/** Takes back a channel removed from the upper grid. */
	public void addItem(NewsCategory cate) {
		list.add(cate);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.column_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.column_tv_id);
		tv.setText(list.get(position).title);
		tv.setTag(position);
		return convertView;
	}
}
