/*
 * Turns a list of weather life-index entries into cells that show a title, its text and an icon
 * picked by keyword in the title. Cells are treated in pairs by position. Even positions hide the
 * left divider. The bottom divider is hidden only for the last item, and only when that item sits
 * at an odd position.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.bean.BaiduWeather;

import java.util.List;

/**
 * 展示天气生活指数的适配器
 */
public class WeatherLifeIndexAdapter extends BaseAdapter {
	
	private List<BaiduWeather.Index> indexList;
	private Context ctx;
	private BitmapUtils bitmapUtils;
	
	public WeatherLifeIndexAdapter(List<BaiduWeather.Index> indexList,Context ctx){
		
		this.indexList = indexList;
		this.ctx = ctx;
		bitmapUtils = new BitmapUtils(ctx);
	}
	
	@Override
	public int getCount() {
		// The count comes straight from the backing list, so that list must not be null.
		return indexList.size();
	}

	@Override
	public Object getItem(int position) {
		return indexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		View view;
		if (contentView == null) {
			view = View.inflate(ctx, R.layout.layout_item_weather, null);
		} else {
			view = contentView;
		}
		BaiduWeather.Index index = indexList.get(position);

		TextView lifeTitleTextView = (TextView) view.findViewById(R.id.life_title);
		TextView lifeContentTextView = (TextView) view.findViewById(R.id.life_info);
		ImageView imgLife = (ImageView) view.findViewById(R.id.lifeicon);
		View left_line = view.findViewById(R.id.left_line);
		View bottom_line = view.findViewById(R.id.bottom_line);
		// Keywords are checked in this order and the first match wins. A title that matches none
		// leaves the ImageView showing whatever image it already had.
		if (index.getTitle().contains("穿衣")) {
			imgLife.setImageResource(R.drawable.chuanyizhishu);
		} else if (index.getTitle().contains("感冒")) {
			imgLife.setImageResource(R.drawable.ganmaozhishu);
		} else if (index.getTitle().contains("运动")) {
			imgLife.setImageResource(R.drawable.yundongzhishu);
		} else if (index.getTitle().contains("洗车")) {
			imgLife.setImageResource(R.drawable.xichezhishu);
		} else if (index.getTitle().contains("紫外线")) {
			imgLife.setImageResource(R.drawable.fangshaizhishu);
		}
		lifeTitleTextView.setText(index.getTitle());
		lifeContentTextView.setText(index.getZs());
		//是偶数行 则左侧线隐藏
		if (position%2 == 0) {
			left_line.setVisibility(View.GONE);
		} else {
			left_line.setVisibility(View.VISIBLE);
		}
		// Example: with 5 items, the last is position 4 (even), so its bottom line stays visible.
		// With 6 items, the last is position 5 (odd), so its bottom line is hidden.
		if (position%2 == 1 && position == indexList.size() - 1) {
			bottom_line.setVisibility(View.GONE);
		} else {
			bottom_line.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

}
