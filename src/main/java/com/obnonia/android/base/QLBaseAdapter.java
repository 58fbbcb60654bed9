package com.obnonia.android.base;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over list for the list widget view. context is kept as given, and may be null.
 */
public abstract class QLBaseAdapter<T, Q extends AbsListView> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected Q view;

	public QLBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public QLBaseAdapter(Context context, List<T> list, Q view) {
		this(context, list);
		this.view = view;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
