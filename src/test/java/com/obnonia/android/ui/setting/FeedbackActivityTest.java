/*
 * Checks FeedbackActivity against the count of feedback stored on the server. storedAfterOneMore
 * posts a probe feedback directly and returns the stored count, which includes that probe. In the
 * success test the count rises by two between two probes: the app's post plus the second probe. In
 * the refusal test it rises by only one, which shows that none of the three invalid forms was
 * sent.
 */
package com.obnonia.android.ui.setting;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obnonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Feedback is posted to the replacement server, which stores it. */
@RunWith(AppTestRunner.class)
public class FeedbackActivityTest {

	/** Posts a feedback straight to the server; it answers with the number stored. */
	private static int storedAfterOneMore() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://news.example/client/user/feedback").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("mobile=1&content=probe".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The regex takes the digits after "data": in the reply, so a body containing
			// "data":42 gives 42. If nothing matches, the assertion fails.
			Matcher m = Pattern.compile("\"data\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return Integer.parseInt(m.group(1));
		}
	}

	/**
	 * Each call builds a fresh activity, fills both fields and presses submit. It returns the
	 * activity without waiting.
	 */
	private static FeedbackActivity fill(String mobile, String content) {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_content)).setText(content);
		a.findViewById(R.id.bt_submit).performClick();
		return a;
	}

	@Test
	public void feedbackIsPostedAndStored() throws Exception {
		int before = storedAfterOneMore();
		fill("13800000000", "新闻加载太慢");
		// The success toast comes only after the post is answered, so the test waits for it. The
		// refusal toasts below are checked at once.
		Waits.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 2, storedAfterOneMore());
	}

	@Test
	public void anEmptyFieldOrTooLongContentIsRefusedUnsent() throws Exception {
		int before = storedAfterOneMore();
		fill("", "内容");
		assertEquals("手机号码和内容不能为空", ShadowToast.getTextOfLatestToast());
		// A content of one space must be treated as empty, like a missing mobile number.
		fill("13800000000", " ");
		assertEquals("手机号码和内容不能为空", ShadowToast.getTextOfLatestToast());
		// A char array of 301 zero chars is turned into 301 copies of 字, one more than the
		// 300-character limit.
		fill("13800000000", new String(new char[301]).replace('\0', '字'));
		assertEquals("建议内容不能超过300文字", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, storedAfterOneMore());
	}
}
