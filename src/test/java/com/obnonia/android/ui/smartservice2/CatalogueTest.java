/*
 * Covers the service catalogue screens. FunctionListActivity reads and rewrites the home shortcuts
 * stored under user_app_list and switches between categories. SmartServicesActivity lists one
 * category's services and opens a row in the web detail screen. AllServiceActivity shows its title
 * and closes. Lists fill asynchronously, so the tests wait on child counts.
 */
package com.obnonia.android.ui.smartservice2;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.ui.function.FunctionListActivity;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The service catalogue screens the home grid opens. */
@RunWith(AppTestRunner.class)
public class CatalogueTest {

	/**
	 * Parses a stored shortcut list and joins the ids with spaces, for example "101 102". An empty
	 * list gives "".
	 */
	private static String ids(String json) {
		StringBuilder sb = new StringBuilder();
		for (FunctionList.FunctionItem item : GsonTools.changeGsonToFunList(json, FunctionList.FunctionItem.class)) {
			sb.append(item.id).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void theCatalogueAddsAndRemovesHomeShortcuts() {
		// The home grid stored its shortcuts in its own form; 101 is among them.
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "user_app_list",
				"[{\"id\":\"101\",\"t\":\"公交查询\",\"tCls\":\"x\",\"params\":[]}]");
		// The activity reads user_app_list on start to decide which rows show remove and which
		// show add.
		FunctionListActivity activity = Robolectric.buildActivity(FunctionListActivity.class).setup().get();
		final ListView items = (ListView) activity.findViewById(R.id.lv_function_item);
		// The first category has three services.
		Waits.until(() -> items.getChildCount() == 3);
		assertEquals("公交查询", ((TextView) items.getChildAt(0).findViewById(R.id.tv_funtion_item)).getText().toString());
		// 101 is already a shortcut, so row 0 shows the remove art. Row 1 is not, so it shows add.
		assertEquals(R.drawable.funlist_remove, shadowOf(items.getChildAt(0).findViewById(R.id.iv_change_function).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.funlist_add, shadowOf(items.getChildAt(1).findViewById(R.id.iv_change_function).getBackground()).getCreatedFromResId());

		// Adding row 1 appends 102 after the existing 101. The saved list is rewritten in a form
		// ids can parse.
		items.getChildAt(1).findViewById(R.id.iv_change_function).performClick();
		assertEquals("101 102", ids(SharePrefUtil.getString(activity, "user_app_list", "")));
		// Removing row 0 drops 101 and leaves only 102.
		items.getChildAt(0).findViewById(R.id.iv_change_function).performClick();
		assertEquals("102", ids(SharePrefUtil.getString(activity, "user_app_list", "")));

		ListView categories = (ListView) activity.findViewById(R.id.lv_function);
		// Picking the second category reloads the right-hand list with its two services.
		categories.performItemClick(null, 1, 1);
		Waits.until(() -> items.getChildCount() == 2);
		assertEquals("预约挂号", ((TextView) items.getChildAt(0).findViewById(R.id.tv_funtion_item)).getText().toString());
		activity.findViewById(R.id.imgbtn_left).performClick();
		// Leaving by the back button sets RESULT_OK before the activity finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aCategoryListsItsServicesAndARowOpensOne() {
		// As the home grid opens it: every parameter a string, so smartServiceType reads as 0.
		Intent intent = new Intent().putExtra("title", "生活服务").putExtra("smartServiceType", "1");
		// The title extra becomes the screen title.
		SmartServicesActivity activity = Robolectric.buildActivity(SmartServicesActivity.class, intent).setup().get();
		assertEquals("生活服务", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.smartServicesList);
		// Once the three services are shown, the loading view is hidden.
		Waits.until(() -> list.getChildCount() == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
		assertEquals("水电缴费", ((TextView) list.getChildAt(1).findViewById(R.id.tv_smart_service2_title)).getText().toString());
		// Tapping a row passes its page URL, name and icon URL to the detail screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmartServiceDetailAct.class.getName(), open.getComponent().getClassName());
		assertEquals("http://news.example/static/html/app/102.html", open.getStringExtra("url"));
		assertEquals("水电缴费", open.getStringExtra("name"));
		assertEquals("http://news.example/static/images/app/7.png", open.getStringExtra("imgUrl"));
	}

	@Test
	public void allServicesShowsItsTitleAndGoesBack() {
		Activity activity = Robolectric.buildActivity(com.obnonia.android.ui.govaffairs.AllServiceActivity.class).setup().get();
		assertEquals("全部服务", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		activity.findViewById(R.id.imgbtn_left).performClick();
		// The left title button finishes the activity.
		assertEquals(true, activity.isFinishing());
	}
}
