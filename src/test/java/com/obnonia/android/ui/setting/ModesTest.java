/*
 * Robolectric tests for the reading-mode, text-size, push, account and about screens. Each test
 * builds an activity with setup(), clicks its switches and reads the saved ints back through
 * SharePrefUtil. Building a second activity of the same class shows what that screen restores from
 * preferences. The on helper tells a switch's state from its background art. State passes between
 * steps only through shared preferences, never through fields.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.NewsDetailActivityTest;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Reading mode, body text size (which the article reads) and push times are saved and shown as switches; about, accounts. */
@RunWith(AppTestRunner.class)
public class ModesTest {

	/** Whether the switch shows the "open" art. */
	static boolean on(View v) {
		// Each getDrawable call returns a new Drawable, but drawables loaded from the same
		// resource share one ConstantState. Comparing the states is therefore how the test tells
		// that the background came from R.drawable.open.
		return v.getBackground().getConstantState() == v.getContext().getDrawable(R.drawable.open).getConstantState();
	}

	@Test
	public void readingModeIsSaved() {
		// When nothing is saved, smart mode is the one shown as on.
		ReadingModelActivity a = Robolectric.buildActivity(ReadingModelActivity.class).setup().get();
		assertTrue(on(a.findViewById(R.id.iv_smartModle)));
		a.findViewById(R.id.iv_textModel).performClick();
		// The default of 1 differs from the expected 3, so the assertion fails if the click saved
		// nothing.
		assertEquals(3, SharePrefUtil.getInt(a, "read_model", 1));

		// A fresh activity must read the saved 3 back and light only the text switch, not the
		// default one.
		a = Robolectric.buildActivity(ReadingModelActivity.class).setup().get();
		assertTrue(on(a.findViewById(R.id.iv_textModel)));
		assertFalse(on(a.findViewById(R.id.iv_smartModle)));
		assertFalse(on(a.findViewById(R.id.iv_imageModel)));
	}

	@Test
	public void textSizeIsSaved() {
		TextModeActivity a = Robolectric.buildActivity(TextModeActivity.class).setup().get();
		// Medium is the size shown as on when nothing is saved.
		assertTrue(on(a.findViewById(R.id.text_middle)));
		a.findViewById(R.id.text_mode_jumbo).performClick();
		// Jumbo is saved as 4. The switches update in place, with no rebuild of the activity.
		assertEquals(4, SharePrefUtil.getInt(a, "text_model", 2));
		assertTrue(on(a.findViewById(R.id.text_mode_jumbo)));
		assertFalse(on(a.findViewById(R.id.text_middle)));
		a.findViewById(R.id.text_big).performClick();
		// Big is saved as 3. It is the last choice made, so it is the value the article below
		// reads.
		assertEquals(3, SharePrefUtil.getInt(a, "text_model", 2));

		// The article opens after the size was set to 3. A text zoom of 150 shows that the detail
		// screen maps the saved 3 to 150 percent.
		NewsDetailActivity article = NewsDetailActivityTest.open(NewsDetailActivityTest.article("1001", "北京地铁新线今日开通"));
		assertEquals(150, ((WebView) article.findViewById(R.id.news_detail_wv)).getSettings().getTextZoom());
	}

	@Test
	public void pushCanBeTurnedOffAfterConfirmingAndOnAgain() {
		// Push starts switched on when nothing is saved.
		PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
		View night = a.findViewById(R.id.ll_push_night);
		assertTrue(on(a.findViewById(R.id.open_push)));
		a.findViewById(R.id.night_push).performClick();
		// The default of 0 makes the assertion fail unless the click stored 1 for night push.
		assertEquals(1, SharePrefUtil.getInt(a, "night_push_model", 0));
		assertTrue(on(a.findViewById(R.id.night_push)));

		// Turning push off first shows a confirmation dialog. The preference is checked only after
		// the positive button is pressed and the main looper has run what that click posted.
		a.findViewById(R.id.open_push).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SharePrefUtil.getInt(a, "push_model", 1));
		// The default of 1 makes this 0 prove that night push was reset together with push, even
		// though it was just switched on.
		assertEquals(0, SharePrefUtil.getInt(a, "night_push_model", 1));
		assertFalse(on(a.findViewById(R.id.open_push)));
		assertEquals(View.GONE, night.getVisibility());

		// Turning push back on needs no confirmation, since the preference reads 1 right after the
		// click. The night row shows again but stays off.
		a.findViewById(R.id.open_push).performClick();
		assertEquals(1, SharePrefUtil.getInt(a, "push_model", 0));
		assertEquals(View.VISIBLE, night.getVisibility());
		assertFalse(on(a.findViewById(R.id.night_push)));
	}

	@Test
	public void socialAccountsShowUnboundWithoutTheSharingService() {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Tapping the row must not flip either account switch: both stay unbound.
		a.findViewById(R.id.iv_sina_tr).performClick();
		assertFalse(on(a.findViewById(R.id.iv_sina)));
		assertFalse(on(a.findViewById(R.id.iv_qq)));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about screen shows the version as this fixed label.
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.tv_about_version)).getText().toString());
		// The left title button finishes the activity.
		a.findViewById(R.id.imgbtn_left).performClick();
		assertTrue(a.isFinishing());
	}
}
