/*
 * Walks the anchor sign-up screens. Each step clicks a button, reads the intent Robolectric
 * recorded, checks its target class, builds that activity from the intent and checks its title
 * text. One test goes from the intro screen to recording; the other goes from create through info
 * to the end screen.
 */
package com.obnonia.android.events;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obnonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The anchor sign-up screens, each opening the next by its button. */
@RunWith(AppTestRunner.class)
public class ImAnchorTest {

	/** Clicks the button on a, checks the screen it starts and returns that screen, started. */
	private static Activity next(Activity a, int button, Class<? extends Activity> expected, String title) {
		a.findViewById(button).performClick();
		// Returns and consumes the intent the click recorded; if the click started nothing, it is
		// null and the next line fails.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// Built from the recorded intent, so any extras the previous screen added reach the new
		// one.
		Activity b = Robolectric.buildActivity(expected, started).setup().get();
		assertEquals(title, ((TextView) b.findViewById(R.id.txt_title)).getText().toString());
		// Returning the started screen lets a test chain the next click on it.
		return b;
	}

	@Test
	public void signUpOpensTheRecordingScreen() {
		Activity a = Robolectric.buildActivity(ImAnchorActivity.class).setup().get();
		assertEquals("我是主播", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		next(a, R.id.btnInvolved, ImAnchorRecordActivity.class, "记录你的声音");
	}

	@Test
	public void createLeadsThroughInfoToTheEnd() {
		Activity a = Robolectric.buildActivity(ImAnchorCreateActivity.class).setup().get();
		assertEquals("创建音频", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		Activity info = next(a, R.id.btnNext, ImAnchorInfoActivity.class, "报名信息");
		next(info, R.id.btnNext, ImAnchorEndActivity.class, "录制完成");
	}
}
