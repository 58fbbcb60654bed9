package com.obnonia.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.BaiduWeather;
import com.obnonia.android.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather side menu, loaded as the home weather tile does before opening it. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@Test
	public void showsTodayOnTopTheNextDaysBelowAndMoreOpensTheWeatherScreen() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MenuFragment menu = new MenuFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu, "Menu").commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		menu.initWeather();

		assertEquals("晴", text(activity, R.id.weather));
		assertEquals("25°", text(activity, R.id.temperature));
		assertEquals("30 ~ 20℃", text(activity, R.id.txtMinTemp));
		assertEquals("空气质量：80", text(activity, R.id.weatherAir));
		ListView days = (ListView) activity.findViewById(R.id.lv_menu_govaffairs);
		assertEquals(3, days.getAdapter().getCount());
		assertEquals("多云", ((BaiduWeather.Weather) days.getAdapter().getItem(0)).getWeather());
		TextView firstDay = (TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.txtTemperture);
		assertEquals("29 ~ 19℃", firstDay.getText().toString());

		activity.findViewById(R.id.more).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
