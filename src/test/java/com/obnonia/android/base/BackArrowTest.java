/*
 * Opens each of eleven screens in turn, taps the title bar's imgbtn_left, and asserts that the
 * activity is finishing. The screen's simple name is the assertion message, so a failure names the
 * screen that stayed open. Each controller is taken through pause, stop and destroy before the
 * next screen is built, so nothing from one screen is still running while the next starts.
 */
package com.obnonia.android.base;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obnonia.android.R;
import com.obnonia.android.traffic.TrafficActivity;
import com.obnonia.android.translation.TranslationActivity;
import com.obnonia.android.ui.newscenter.AudioActivity;
import com.obnonia.android.ui.newscenter.TodayHotActivity;
import com.obnonia.android.ui.setting.DowloadActivity;
import com.obnonia.android.ui.setting.DownloadDetailActivity;
import com.obnonia.android.ui.setting.HistoryActivity;
import com.obnonia.android.ui.setting.MyFavoriteActivity;
import com.obnonia.android.ui.setting.SkinManageActivity;
import com.obnonia.android.ui.smartservice2.SmartServicesActivity;
import com.obnonia.android.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The title bar's back arrow closes the screens that handle their own clicks. */
@RunWith(AppTestRunner.class)
public class BackArrowTest {

	@Test
	@SuppressWarnings("unchecked")
	public void theBackArrowClosesEachScreen() {
		Class<?>[] screens = { HistoryActivity.class, DowloadActivity.class, DownloadDetailActivity.class,
				MyFavoriteActivity.class, SkinManageActivity.class, SmartServicesActivity.class, AudioActivity.class,
				TodayHotActivity.class, WeatherActivity.class, TrafficActivity.class, TranslationActivity.class };
		for (Class<?> screen : screens) {
			// Every screen gets the same extras, so those that read a title or url at startup find
			// a value rather than nothing.
			Intent intent = new Intent().putExtra("title", "").putExtra("url", "http://news.example/");
			// The unchecked cast is needed because the array holds Class<?>, which buildActivity
			// does not accept as an activity type.
			ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
			Activity a = controller.get();
			a.findViewById(R.id.imgbtn_left).performClick();
			assertTrue(screen.getSimpleName(), a.isFinishing());
			controller.pause().stop().destroy(); // as Android does after finish(); the weather clock ends with it
		}
	}
}
