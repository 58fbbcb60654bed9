package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.WeatherCity;

import java.util.List;

/**
 * The hot-city grid of WeatherCityView: one cell per city name.
 */
public class WeatherCityAdapter extends BaseAdapter {

	private List<WeatherCity> list;
	private Context ctx;

	public WeatherCityAdapter(List<WeatherCity> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.layout_item_weather_city, null);
		}
		((TextView) convertView).setText(list.get(position).getWeatherCity());
		return convertView;
	}
}
