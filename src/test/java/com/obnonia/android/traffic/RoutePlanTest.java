/*
 * Drives TrafficActivity and RoutePlanActivity through route searches and checks the single step
 * shown in the result dialog. One test sets the obnonia.location system property before
 * TrafficActivity is built and expects the start field to fill with a street name. The property is
 * cleared after every test. Street names, toasts and dialogs all arrive asynchronously, so each
 * check waits with Waits.until first.
 */
package com.obnonia.android.traffic;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Route planning: the located start, a typed end and a way, then the route's steps. */
@RunWith(AppTestRunner.class)
public class RoutePlanTest {

	@After
	public void noLocation() {
		// Runs after each test, even a failing one, so a set location never carries into the next
		// test.
		System.clearProperty("obnonia.location");
	}

	@Test
	public void aRouteFromTheLocatedStreetToATypedEndIsListed() {
		// Set before the activity is built so it is in place when the start field is filled.
		System.setProperty("obnonia.location", "39.9087,116.3975");
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		TextView start = (TextView) traffic.findViewById(R.id.startTxt);
		// The street name arrives asynchronously, so the test waits for the field to become
		// non-empty.
		Waits.until(() -> start.getText().length() > 0);
		assertEquals("东长安街", start.getText().toString());
		((TextView) traffic.findViewById(R.id.endTxt)).setText("中关村大街");
		// Picks the car mode, which the plan screen must then show as checked.
		traffic.findViewById(R.id.trafficCar).performClick();
		traffic.findViewById(R.id.ql_map_query).performClick();

		Intent intent = shadowOf(traffic).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the plan screen from the exact intent TrafficActivity started, so it receives the
		// places and mode passed on.
		RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
		assertTrue(((RadioButton) plan.findViewById(R.id.trafficCar)).isChecked());
		Waits.until(() -> ShadowDialog.getLatestDialog() != null);
		// firstStep also asserts that the route has exactly one step.
		assertEquals("从 东长安街 到 中关村大街", firstStep(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void openedWithoutPlacesItSearchesWhatIsTypedAndToldWhenThereIsNoRoute() {
		RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class).setup().get();
		// With no extras, the bus mode is checked by default.
		assertTrue(((RadioButton) plan.findViewById(R.id.trafficBus)).isChecked());
		// A query with empty fields must end in the no-route toast, not a dialog.
		plan.findViewById(R.id.ql_map_query).performClick();
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("抱歉，未找到路线", ShadowToast.getTextOfLatestToast());

		((TextView) plan.findViewById(R.id.startTxt)).setText("天安门");
		((TextView) plan.findViewById(R.id.endTxt)).setText("西单");
		// Switches mode before the second query on the same screen.
		plan.findViewById(R.id.trafficRen).performClick();
		plan.findViewById(R.id.ql_map_query).performClick();
		Waits.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("从 天安门 到 西单", firstStep(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void leavingBeforeTheStreetIsFoundStopsLocating() {
		// Runs the whole lifecycle to destroy at once, before any street can be found.
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().pause().stop().destroy().get();
		assertFalse(traffic.mLocClient.isStarted());
	}

	/**
	 * Reads the title of the dialog's only step row; it fails if the list has any other count.
	 */
	private static String firstStep(Dialog dialog) {
		ListView steps = (ListView) dialog.findViewById(R.id.trifficList);
		assertEquals(1, steps.getAdapter().getCount());
		return ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.tv_title)).getText().toString();
	}
}
