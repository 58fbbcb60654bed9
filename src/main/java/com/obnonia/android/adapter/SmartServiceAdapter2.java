/*
 * Binds FunctionItem entries into layout_item_smart_service2 rows, setting the title text and
 * loading fiticon into the icon through one BitmapUtils per adapter.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.FunctionList;

import java.util.List;

/**
 * List rows of services: icon and title. Clicks are the caller's.
 */
public class SmartServiceAdapter2 extends QLBaseAdapter<FunctionList.FunctionItem, ListView> {
	private BitmapUtils bitmapUtils;

	public SmartServiceAdapter2(Context context, List<FunctionList.FunctionItem> list) {
		super(context, list);
		// One loader is created per adapter with the constructor's context.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the first use of a row inflates; recycled rows are rebound in full below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_item_smart_service2, null);
		}
		FunctionList.FunctionItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_smart_service2_title)).setText(item.title);
		// The display call runs on every bind, recycled rows included, with the current item's
		// icon url.
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_smart_service2_icon), item.fiticon);
		return convertView;
	}
}
