/*
 * Runs WeatherActivity under Robolectric with the device position taken from the obnonia.location
 * property, which the location client reads. Before each test, setup waits until the area text is
 * filled. The tests read the screen's text views and click the area to open the city dialog. They
 * send a drag to the scroll view to pull down, and check toasts and started activities. After each
 * test the property is cleared and the activity goes through pause, stop and destroy.
 */
package com.obnonia.android.weather;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obnonia.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The weather screen: the located city's weather, a picked city, an unknown city, the location screen. */
@RunWith(AppTestRunner.class)
public class WeatherActivityTest {
	private ActivityController<WeatherActivity> screen;
	private WeatherActivity activity;

	@Before
	public void locateAtTiananmen() {
		// LocationClient reads this property each time it reports, and setup starts the screen, so
		// the property is set first. Without it no fix is ever reported.
		System.setProperty("obnonia.location", "39.9087,116.3975");
		screen = Robolectric.buildActivity(WeatherActivity.class).setup();
		activity = screen.get();
		// A non-empty area text means the located city's weather has arrived. Every test starts
		// from that state.
		Waits.until(() -> text(R.id.weather_area).length() > 0);
	}

	/** Closing the screen also ends its clock thread. */
	@After
	public void noLocation() {
		System.clearProperty("obnonia.location");
		screen.pause().stop().destroy();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLocatedCitysWeatherAndLifeIndexes() {
		assertEquals("北京", text(R.id.weather_area));
		assertEquals("晴", text(R.id.weather_info));
		assertEquals("25°", text(R.id.weather_temp));
		assertEquals("30℃", text(R.id.weather_tempmax));
		assertEquals("20℃", text(R.id.weather_tempmin));
		assertEquals("80", text(R.id.weather_air_info));
		assertEquals("多云", text(R.id.weather_day1_info));
		assertEquals("25 ~ 17℃", text(R.id.weather_day3_temp));
		GridView grid = (GridView) activity.findViewById(R.id.weather_list);
		// The grid holds six life indexes. Clicking position 0 or position 5 opens a dialog whose
		// lifeIndex text is that index's advice.
		assertEquals(6, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("天气热，建议着短袖、短裙等清凉夏季服装。",
				((TextView) dialog.findViewById(R.id.lifeIndex)).getText().toString());
		grid.performItemClick(null, 5, 5); // the last index opens too
		assertEquals("天气较好，适宜旅游。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lifeIndex)).getText().toString());
	}

	@Test
	public void aHotCityPickedShowsItsWeatherAndPullingDownReloadsTheLocatedCity() {
		activity.findViewById(R.id.weather_area).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView cities = (GridView) dialog.findViewById(R.id.weather_list);
		// The city list fills after the dialog opens, so the test waits for its adapter before
		// counting six hot cities.
		Waits.until(() -> cities.getAdapter() != null);
		assertEquals(6, cities.getAdapter().getCount());

		// Position 1 is 上海, so the area text changes from 北京 to 上海.
		cities.performItemClick(null, 1, 1);
		Waits.until(() -> text(R.id.weather_area).equals("上海"));
		assertEquals("多云", text(R.id.weather_info));
		assertEquals("阵雨", text(R.id.weather_day1_info));

		// A pull-down reloads the weather for the located position, not for the picked city, so
		// the area goes back to 北京.
		pullDown(activity.findViewById(R.id.weatherScrollView));
		Waits.until(() -> text(R.id.weather_area).equals("北京"));
		assertEquals("晴", text(R.id.weather_info));
	}

	private static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		// Twenty moves of 20 px from y=10 to y=410, then an up, all with one timestamp.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
	}

	@Test
	public void unlocatedAPullEndsAndClosingTheScreenStopsItsClockAndLocating() throws Exception {
		// The property is cleared before this second screen is built, so it never gets a fix.
		System.clearProperty("obnonia.location");
		ActivityController<WeatherActivity> unlocated = Robolectric.buildActivity(WeatherActivity.class).setup();
		View pull = unlocated.get().findViewById(R.id.weatherScrollView);
		pullDown(pull);
		// Without a fix the pull still ends, and the scroll view comes back to a scroll offset of
		// 0.
		assertEquals(0, pull.getScrollY());

		TextView clock = (TextView) unlocated.get().findViewById(R.id.weather_update);
		unlocated.pause().stop().destroy();
		// Destroying the screen stops its location client.
		assertFalse(unlocated.get().mLocClient.isStarted());
		// The clock text is read once the main looper has run, and again 1.5 s later. Equal text
		// shows that nothing updates the clock after destroy.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = clock.getText().toString();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, clock.getText().toString());
	}

	@Test
	public void aTypedCityWithASpaceIsFound() {
		activity.findViewById(R.id.weather_area).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.serachTxt)).setText("上海 ");
		dialog.findViewById(R.id.serachCity).performClick();
		// A trailing space does not stop the lookup, and 上海 is shown.
		Waits.until(() -> text(R.id.weather_area).equals("上海"));
	}

	@Test
	public void anUnknownCityIsToldAndTheShownWeatherStays() {
		activity.findViewById(R.id.weather_area).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.serachTxt)).setText("火星");
		dialog.findViewById(R.id.serachCity).performClick();
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		// An unknown city name gives this toast and leaves 北京 on the screen.
		assertEquals("对不起,找不到火星的天气情况！！", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", text(R.id.weather_area));
	}

	@Test
	public void theAirTitleOpensTheLocationScreenWhichShowsWhereTheDeviceIs() {
		activity.findViewById(R.id.weather_air_title).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Clicking the air title starts LocationDemo. The test then builds that activity from the
		// same intent.
		assertEquals(LocationDemo.class.getName(), started.getComponent().getClassName());

		LocationDemo demo = Robolectric.buildActivity(LocationDemo.class, started).setup().get();
		TextView location = (TextView) demo.findViewById(R.id.tv_location);
		Waits.until(() -> location.getText().toString().contains("地址"));
		// The coordinates appear as set in the property, and the address comes from the GeoCoder
		// reverse lookup of that position.
		assertEquals("纬度：39.9087\n经度：116.3975\n地址：北京市东城区东长安街", location.getText().toString());
	}
}
