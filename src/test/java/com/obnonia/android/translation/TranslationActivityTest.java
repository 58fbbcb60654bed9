/*
 * Types a word into TranslationActivity, presses the query button and checks either the result
 * panels or the failure toast. query builds a fresh activity for each call, so each test starts
 * with the result list hidden; text reads a TextView by id.
 */
package com.obnonia.android.translation;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The dictionary: a stored word answered, an unknown word told, an empty word not asked. */
@RunWith(AppTestRunner.class)
public class TranslationActivityTest {

	@Test
	public void aWordIsLookedUpAndItsDictionaryWebAndTranslationShown() {
		TranslationActivity activity = query("good");
		View result = activity.findViewById(R.id.queryResultList);
		// The answer is fetched asynchronously, and the result list becomes visible only once it
		// has been shown.
		Waits.until(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("[good]", text(activity, R.id.txtCidianTitle));
		assertEquals("gʊd\nadj. 好的；优良的,n. 好处；善行\n", text(activity, R.id.txtCidianContent));
		assertEquals("1.good\n好,良好\n2.Good Morning\n早上好\n", text(activity, R.id.txtWebContent));
		// The translation text is shown with a leading tab.
		assertEquals("\t好", text(activity, R.id.txtFanyi));
	}

	@Test
	public void anUnknownWordIsToldAndAnEmptyOneNotAsked() {
		TranslationActivity activity = query("");
		// An empty word sends no query, so the result list stays gone.
		assertEquals(View.GONE, activity.findViewById(R.id.queryResultList).getVisibility());
		((EditText) activity.findViewById(R.id.ediTxtValue)).setText("qwertyzz");
		activity.findViewById(R.id.youdao_query).performClick();
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("无法进行有效的翻译", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhraseWithAnAmpersandIsAskedWhole() {
		// The ampersand must not cut the query short; the expected result is the same failure
		// toast as for an unknown word.
		query("good & bad");
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("无法进行有效的翻译", ShadowToast.getTextOfLatestToast());
	}

	private static TranslationActivity query(String word) {
		TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.ediTxtValue)).setText(word);
		activity.findViewById(R.id.youdao_query).performClick();
		return activity;
	}

	private static String text(TranslationActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
