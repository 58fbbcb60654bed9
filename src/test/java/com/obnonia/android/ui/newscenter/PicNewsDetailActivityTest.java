/*
 * Tests posting a comment from PicNewsDetailActivity against the server at BASE. story opens the
 * picture story 2001 with a chosen comment address and waits until the count text ends with "跟帖".
 * send clears earlier toasts, types the text, taps send and returns the first toast that appears.
 * The single test posts once to an address that accepts comments and once to one that does not.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static com.obnonia.android.ui.main.LoginActivityTest.registerNewUser;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a picture story, against the replacement server. */
@RunWith(AppTestRunner.class)
public class PicNewsDetailActivityTest {
	static final String BASE = "http://news.example";

	/**
	 * Only the comment address varies, so a success and a failure can run with otherwise identical
	 * extras.
	 */
	static PicNewsDetailActivity story(String commentUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicNewsDetailActivity.class);
		intent.putExtra("url", BASE + "/static/html/photo/2001.html");
		intent.putExtra("newsId", "2001");
		intent.putExtra("countCommentUrl", BASE + "/client/content/countComment?ids=");
		intent.putExtra("commentUrl", commentUrl);
		PicNewsDetailActivity a = Robolectric.buildActivity(PicNewsDetailActivity.class, intent).setup().get();
		Waits.until(() -> ((TextView) a.findViewById(R.id.tv_comment_num)).getText().toString().endsWith("跟帖"));
		return a;
	}

	static String send(PicNewsDetailActivity a, String text) {
		// Clears toasts from earlier sends, so the wait below is satisfied only by the toast this
		// send produces.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_comment)).setText(text);
		a.findViewById(R.id.btn_send_comment).performClick();
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aCommentIsPostedAndAFailedPostSaysSo() {
		registerNewUser();
		PicNewsDetailActivity a = story(BASE + "/client/user/comment?newsid=2001");
		assertEquals("评论成功", send(a, "c" + System.nanoTime()));
		// A successful post empties the input field.
		assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());
		// The post fails (the server has no such address): the typed comment stays, and the user is told.
		PicNewsDetailActivity b = story(BASE + "/client/user/nocomment?newsid=2001");
		assertEquals("评论失败", send(b, "kept"));
		assertEquals("kept", ((EditText) b.findViewById(R.id.et_comment)).getText().toString());
	}
}
