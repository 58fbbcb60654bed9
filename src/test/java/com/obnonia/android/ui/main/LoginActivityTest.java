/*
 * Drives LoginActivity and RegistActivity against the server, reading each outcome from the latest
 * toast, from whether the activity is finishing, and from the token kept under ql_token.
 * registerNewUser and token are public and static, so other tests can create a logged-in user and
 * read its token. fill types a name and password into the username and password fields that both
 * screens share.
 */
package com.obnonia.android.ui.main;

import com.obnonia.android.AppTestRunner;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obnonia.android.R;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Log in and register against the replacement server. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	/** Idles the main looper until the condition holds (HTTP answers come from another thread). */
	public static String token() {
		// Falls back to the empty string when no token is kept, so isEmpty means logged out.
		return SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "ql_token", "");
	}

	/** Registers a new user through RegistActivity, which logs it in; returns its name. */
	public static String registerNewUser() {
		// nanoTime gives each call a name of its own, so registration is not refused as a taken
		// name.
		String name = "u" + System.nanoTime();
		Activity regist = fill(Robolectric.buildActivity(RegistActivity.class).setup().get(), name, "pw1234");
		((EditText) regist.findViewById(R.id.et_pwd_again)).setText("pw1234");
		regist.findViewById(R.id.btn_regist).performClick();
		// The screen finishes only when registration succeeds.
		Waits.until(regist::isFinishing);
		return name;
	}

	private static Activity fill(Activity a, String name, String pwd) {
		((EditText) a.findViewById(R.id.et_username)).setText(name);
		((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
		return a;
	}

	@Test
	public void registerFromLoginThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button on the login screen must open RegistActivity.
		login.findViewById(R.id.register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());

		String name = registerNewUser();
		assertFalse(token().isEmpty());
		// Registration also keeps the user name.
		assertEquals(name, SharePrefUtil.getString(login, "ql_username", ""));

		// Clearing the token makes the non-empty token checked later come from this login.
		SharePrefUtil.saveString(login, "ql_token", "");
		login = (LoginActivity) fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "pw1234");
		login.findViewById(R.id.login).performClick();
		Waits.until(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(token().isEmpty());
	}

	@Test
	public void wrongPasswordIsRefused() {
		// The name test is one the server already has; only the password is wrong.
		LoginActivity login = (LoginActivity) fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "test", "wrong");
		login.findViewById(R.id.login).performClick();
		Waits.until(() -> "验证登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves the screen open and keeps no token.
		assertFalse(login.isFinishing());
		assertTrue(token().isEmpty());
	}

	@Test
	public void registerRefusesATakenNameAndUnequalPasswords() {
		Activity regist = fill(Robolectric.buildActivity(RegistActivity.class).setup().get(), "test", "pw1234");
		((EditText) regist.findViewById(R.id.et_pwd_again)).setText("other");
		regist.findViewById(R.id.btn_regist).performClick();
		// Checked without waiting, so the mismatch is caught and the toast shown before any
		// request is made.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		((EditText) regist.findViewById(R.id.et_pwd_again)).setText("pw1234");
		// With matching passwords the request reaches the server, which refuses the name test
		// because it is already taken.
		regist.findViewById(R.id.btn_regist).performClick();
		Waits.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
		assertTrue(token().isEmpty());
	}
}
