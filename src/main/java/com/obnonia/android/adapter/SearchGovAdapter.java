package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.GovernmentChild;

import java.util.List;

/**
 * Found government-affairs documents, one title a row, over the caller's list (it refills that
 * list in place and handles the clicks).
 */
public class SearchGovAdapter extends QLBaseAdapter<GovernmentChild.Data.GovernmentChildBean, ListView> {

	public SearchGovAdapter(Context context, List<GovernmentChild.Data.GovernmentChildBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.govaffairs_list_child, null);
		}
		((TextView) convertView.findViewById(R.id.tv_govAffairs_list_child_name)).setText(list.get(position).title);
		return convertView;
	}
}
