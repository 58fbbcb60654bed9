/*
 * Hosts SmartServicePage2 in a bare Activity, as the home pager does. The test clicks each item of
 * the circle layout and checks the label and the screen it starts. It also opens the guide list,
 * whose body is cached in preferences under its URL. From there it follows one row to
 * GovaffairsActivity and a document in GovAffairsDetails.
 */
package com.obnonia.android.ui.smartservice2;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.traffic.RoutePlanActivity;
import com.obnonia.android.translation.TranslationActivity;
import com.obnonia.android.ui.govaffairs.GovAffairsDetails;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.view.MyListView;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The services tab, hosted as the home pager hosts it, and the guide group it opens. */
@RunWith(AppTestRunner.class)
public class SmartServicePage2Test {
	/**
	 * Both the guide's JSON address and the preference key its body is cached under.
	 */
	private static final String NPOLICY = "http://portal.example/static/api/policy/npolicy.json";

	private Activity host() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new SmartServicePage2(activity).getContentView());
		return activity;
	}

	@Test
	public void eachCircleItemOpensItsScreenByName() {
		Activity activity = host();
		SmartServiceLayout circle = (SmartServiceLayout) activity.findViewById(R.id.main_circle_layout);
		TextView label = (TextView) activity.findViewById(R.id.main_selected_textView);
		// The first item is selected before any click.
		assertEquals("天气查询", label.getText().toString());
		// The expected screen for each circle child, in child order. Children 1 and 4 both open
		// the web detail screen.
		Class<?>[] opens = { WeatherActivity.class, SmartServiceDetailAct.class, RoutePlanActivity.class,
				TranslationActivity.class, SmartServiceDetailAct.class };
		assertEquals(opens.length, circle.getChildCount());
		for (int i = 0; i < opens.length; i++) {
			CircleImageView item = (CircleImageView) circle.getChildAt(i);
			item.performClick();
			// A click also selects the item, so the label shows its name.
			assertEquals(item.getName(), label.getText().toString());
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The item's name is the failure message, which tells which item started the wrong
			// screen.
			assertEquals(item.getName(), opens[i].getName(), next.getComponent().getClassName());
		}
		// Child 1 opens a web page with a clear snippet, which SmartServiceDetailAct runs when the
		// page ends.
		CircleImageView travel = (CircleImageView) circle.getChildAt(1);
		travel.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://portal.example/static/html/where/servqunar.html", web.getStringExtra("url"));
		assertEquals("出游", web.getStringExtra("name"));
		assertTrue(web.getStringExtra("clear").startsWith("javascript:"));
	}

	@Test
	public void aGuideRowOpensItsGroupAndItsDocuments() {
		// A body kept from an earlier load that is not the guide's JSON; the network's replaces it.
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), NPOLICY, "<html>503 Service Unavailable</html>");
		Activity activity = host();
		// The guide button shows the guide list.
		activity.findViewById(R.id.btn_govaffairs).performClick();
		final ListView guide = (ListView) activity.findViewById(R.id.list_govaffairs);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Three rows appear once the network replies. The stored non-JSON body gives none.
		Waits.until(() -> guide.getAdapter() != null && guide.getAdapter().getCount() == 3);
		// The network's body replaced the stored one, and the new body starts as a JSON object.
		assertTrue(SharePrefUtil.getString(activity, NPOLICY, "").startsWith("{"));
		// The row view is built and clicked directly, since the row's own click listener opens the
		// group.
		guide.getAdapter().getView(1, null, guide).performClick();
		Intent group = shadowOf(activity).getNextStartedActivity();
		assertEquals(GovaffairsActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("政策法规", group.getStringExtra("title"));
		// The second row passes type 1 and its title.
		assertEquals(1, group.getIntExtra("type", -1));

		// The group screen is built from the intent the row started.
		GovaffairsActivity groupScreen = Robolectric.buildActivity(GovaffairsActivity.class, group).setup().get();
		assertEquals("政策法规", ((TextView) groupScreen.findViewById(R.id.txt_title)).getText().toString());
		final ListView groups = (ListView) groupScreen.findViewById(R.id.gov_list_exlv);
		// The stored copy shows at once; the network's list then replaces it with groups of its own.
		Waits.forReplies();
		// After the replies, the network's list leaves one group.
		Waits.until(() -> groups.getChildCount() == 1);
		assertEquals("住房政策", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_govaffair_title)).getText().toString());
		// Tapping a group title loads its documents into the nested MyListView and shows it.
		groups.getChildAt(0).findViewById(R.id.tv_govaffair_title).performClick();
		Waits.until(() -> ((ListView) groups.getChildAt(0).findViewById(R.id.lv_govaffair_detail)).getAdapter().getCount() == 2);
		MyListView documents = (MyListView) groups.getChildAt(0).findViewById(R.id.lv_govaffair_detail);
		assertEquals(View.VISIBLE, documents.getVisibility());
		// The second document opens GovAffairsDetails with its title and page URL.
		documents.performItemClick(null, 1, 1);
		Intent doc = shadowOf(groupScreen).getNextStartedActivity();
		assertEquals(GovAffairsDetails.class.getName(), doc.getComponent().getClassName());
		assertEquals("住房公积金提取", doc.getStringExtra("title"));
		assertEquals("http://news.example/static/html/policy/212.html", doc.getStringExtra("url"));
	}
}
