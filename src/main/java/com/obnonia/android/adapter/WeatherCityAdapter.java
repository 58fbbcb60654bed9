/*
 * Turns each WeatherCity into a grid cell whose text is getWeatherCity().
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.WeatherCity;

import java.util.List;

/**
 * The hot-city grid of WeatherCityView: one cell per city name.
 */
public class WeatherCityAdapter extends QLBaseAdapter<WeatherCity, GridView> {

	/**
	 * The arguments come list first, the reverse order of the superclass constructor.
	 */
	public WeatherCityAdapter(List<WeatherCity> list, Context ctx) {
		super(ctx, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below relies on this layout's root view being a TextView.
			convertView = View.inflate(context, R.layout.layout_item_weather_city, null);
		}
		((TextView) convertView).setText(list.get(position).getWeatherCity());
		return convertView;
	}
}
