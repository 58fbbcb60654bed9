/*
 * Checks the government-affairs screens: paging in a policy list, reuse of group rows, and a
 * document's font size kept in shared preferences. Each test builds its activity from an intent
 * holding the extras that screen reads, waits for the asynchronous load, and then asserts on
 * views, list data and started intents.
 */
package com.obnonia.android.ui.govaffairs;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;
import com.obnonia.android.ui.smartservice2.GovaffairsActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.MyListView;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A group's documents with their next page, a reused group row, and a document with its kept font size. */
@RunWith(AppTestRunner.class)
public class GovAffairsTest {
	/**
	 * The document that the first policy item opens and that the detail test loads.
	 */
	private static final String DOC = "http://news.example/static/html/policy/111.html";

	@Test
	public void aPolicyListLoadsItsSecondPageAtTheEnd() {
		Intent intent = new Intent().putExtra("url", "http://news.example/static/api/policy/11/list_1.json");
		GovAffairsMoreActivity activity = Robolectric.buildActivity(GovAffairsMoreActivity.class, intent).setup().get();
		final ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_gov_more)).getRefreshableView();
		// Waits for the three items of page one and for more than three child rows to be laid out.
		Waits.until(() -> activity.govChildList.size() == 3 && lv.getChildCount() > 3);
		// Calls the scroll listener directly with the idle state, as when scrolling stops at the
		// list's end, which must load page two.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Waits.until(() -> activity.govChildList.size() == 4);
		// Index 3, the fourth item, is the first one from page two.
		assertEquals("户籍证明开具", activity.govChildList.get(3).title);

		// Position 0 opens the first document with its url and title.
		lv.performItemClick(null, 0, 0);
		Intent doc = shadowOf(activity).getNextStartedActivity();
		assertEquals(GovAffairsDetails.class.getName(), doc.getComponent().getClassName());
		assertEquals(DOC, doc.getStringExtra("url"));
		assertEquals("身份证办理指南", doc.getStringExtra("title"));
	}

	@Test
	public void aRecycledGroupRowDropsTheMoreLinkOfItsFormerGroup() {
		Intent intent = new Intent().putExtra("title", "办事指南").putExtra("type", 0);
		GovaffairsActivity activity = Robolectric.buildActivity(GovaffairsActivity.class, intent).setup().get();
		final ListView groups = (ListView) activity.findViewById(R.id.gov_list_exlv);
		// Waits for both group rows to be laid out.
		Waits.until(() -> groups.getChildCount() == 2);
		final View row = groups.getChildAt(0);
		// Clicking the group title loads that group's documents into the nested list.
		row.findViewById(R.id.tv_govaffair_title).performClick();
		final MyListView documents = (MyListView) row.findViewById(R.id.lv_govaffair_detail);
		// The single footer is the more link of a group that has a next page.
		Waits.until(() -> documents.getFooterViewsCount() == 1);
		// The list hands the row of 户籍办理 (which has a next page) to 社保医保 (which has none).
		assertEquals(row, groups.getAdapter().getView(1, row, groups));
		assertEquals("社保医保", ((TextView) row.findViewById(R.id.tv_govaffair_title)).getText().toString());
		// Once rebound to a group with no next page, the row must lose the footer.
		assertEquals(0, documents.getFooterViewsCount());
	}

	@Test
	public void aDocumentKeepsTheChosenFontSize() {
		Intent intent = new Intent().putExtra("url", DOC).putExtra("title", "身份证办理指南");
		GovAffairsDetails activity = Robolectric.buildActivity(GovAffairsDetails.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.wv_details);
		assertEquals(DOC, shadowOf(web).getLastLoadedUrl());
		// The document starts at normal size while nothing is kept.
		assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());

		activity.findViewById(R.id.imgbtn_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the size dialog is the largest size; it takes effect only after the positive
		// button is pressed.
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
		// The choice is kept as 4 under text_model.
		assertEquals(4, SharePrefUtil.getInt(activity, "text_model", 0));

		// A second instance reads the kept value and opens at the largest size.
		GovAffairsDetails again = Robolectric.buildActivity(GovAffairsDetails.class, intent).setup().get();
		assertEquals(WebSettings.TextSize.LARGEST, ((WebView) again.findViewById(R.id.wv_details)).getSettings().getTextSize());
	}
}
