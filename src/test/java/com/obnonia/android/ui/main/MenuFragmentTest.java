/*
 * Hosts MenuFragment in a bare FragmentActivity. One test loads the weather from the network and
 * checks the header, the following-days list and the More button. The other feeds hand-built
 * BaiduWeather objects to initWeatherMenu to check how the current temperature is read from
 * today's date text.
 */
package com.obnonia.android.ui.main;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;
import com.obnonia.android.bean.BaiduWeather;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The weather side menu, loaded as the home weather tile does before opening it. */
@RunWith(AppTestRunner.class)
public class MenuFragmentTest {

	private FragmentActivity activity;

	/**
	 * Runs the transaction at once, so the fragment's views exist before initWeather or
	 * initWeatherMenu is called.
	 */
	private MenuFragment open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MenuFragment menu = new MenuFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu, "Menu").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return menu;
	}

	@Test
	public void showsTodayOnTopTheNextDaysBelowAndMoreOpensTheWeatherScreen() {
		MenuFragment menu = open();

		menu.initWeather();

		// initWeather fetches asynchronously; the header's weather text is the sign that the reply
		// has been shown.
		Waits.until(() -> "晴".equals(text(activity, R.id.weather)));
		assertEquals("25°", text(activity, R.id.temperature));
		assertEquals("30 ~ 20℃", text(activity, R.id.txtMinTemp));
		assertEquals("空气质量：80", text(activity, R.id.weatherAir));
		ListView days = (ListView) activity.findViewById(R.id.lv_menu_govaffairs);
		// The list holds the days after today: its item 0 differs from today's header weather.
		assertEquals(3, days.getAdapter().getCount());
		assertEquals("多云", ((BaiduWeather.Weather) days.getAdapter().getItem(0)).getWeather());
		TextView firstDay = (TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.txtTemperture);
		assertEquals("29 ~ 19℃", firstDay.getText().toString());

		activity.findViewById(R.id.more).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The current temperature is what stands between "：" and "℃"; a date without it shows none. */
	@Test
	public void theCurrentTemperatureIsReadWhateverItsLength() {
		MenuFragment menu = open();
		// A negative two-digit value shows the whole text between the full-width colon and ℃ is
		// kept, minus sign included, and shown with a degree sign.
		menu.initWeatherMenu(weather("周一01月05日 (实时：-12℃)"));
		assertEquals("-12°", text(activity, R.id.temperature));
		menu.initWeatherMenu(weather("周一01月05日"));
		assertEquals("", text(activity, R.id.temperature));
	}

	/**
	 * Builds a two-day reply whose first date is the given text; both days share every other
	 * field.
	 */
	private static BaiduWeather weather(String today) {
		String day = "{\"date\":\"%s\",\"dayPictureUrl\":\"http://api.map.baidu.com/images/weather/day/qing.png\",\"weather\":\"晴\",\"temperature\":\"-5 ~ -15℃\"}";
		return GsonTools.changeGsonToBean("{\"status\":\"success\",\"results\":[{\"pm25\":\"80\",\"weather_data\":["
				+ String.format(day, today) + "," + String.format(day, "周二") + "]}]}", BaiduWeather.class);
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
