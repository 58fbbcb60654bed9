/*
 * Builds grid cells for a list of function items, each showing the item's title and an icon that
 * BitmapUtils loads from its fiticon value. A cell layout is inflated only when no recycled view
 * is given. It is then sized once to a square a third of the screen width less 32dp, and recycled
 * cells keep that size. A successful load clears the icon view's background and shows the bitmap
 * wrapped by CommonUtil.createSLD. A failed load leaves the view unchanged.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.util.CommonUtil;

import java.util.List;

public class SmartServiceAdapter extends QLBaseAdapter<FunctionList.FunctionItem, GridView>{

	/**
	 * One loader is created from the constructor's context and reused for every cell.
	 */
	private BitmapUtils bitmapUtils;

	public SmartServiceAdapter(Context context, List<FunctionList.FunctionItem> list) {
		super(context, list);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.layout_item_home_app,null);
			
			// Example: if dip2px returns 96 on a 1080px-wide screen, width is 984 and each cell is
			// 328 by 328 pixels.
			int width = context.getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(context, 32);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width/3, width/3);
			convertView.setLayoutParams(params);
		}
		ImageView ivIconSmartService = (ImageView) convertView.findViewById(R.id.iv_icon_smart_service);
		TextView tvSmartServiceName = (TextView) convertView.findViewById(R.id.tv_smart_service_name);
		FunctionList.FunctionItem item = list.get(position);
		
		// The load runs on every getView call, recycled or not, so a reused cell is always pointed
		// at the current item's icon. The callback gets the container back as a View and casts it
		// to ImageView.
		bitmapUtils.display(ivIconSmartService, item.fiticon, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// Removing the background drawable leaves only the wrapped bitmap visible.
				container.setBackgroundDrawable(null);
				((ImageView)container).setImageDrawable(CommonUtil.createSLD(context, new BitmapDrawable(context.getResources(), bitmap)));
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
		tvSmartServiceName.setText(item.title);
		return convertView;
	}
}
