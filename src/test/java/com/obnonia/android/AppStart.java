/*
 * Drives an app launch under Robolectric, alternating simulated looper time with short real sleeps
 * so background threads can post their replies. It builds WelcomeActivity and waits until it
 * starts another activity, then builds MainActivity from that intent. After six simulated seconds
 * it answers an update dialog if one shows and taps away a first-run guide. Two seconds later it
 * prints every visible text and renders the decor view to a PNG.
 */
package com.obnonia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.ui.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README: mvn test -Dtest=AppStart): the launcher WelcomeActivity, its timers,
 * then MainActivity as Android opens it; prints the texts on the screen and writes
 * target/screen.png. The replacement server must be up (mvn test starts it).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Set before any activity is built, so startup code that reads this property sees a fixed
		// coordinate pair.
		System.setProperty("obnonia.location", "39.9087,116.3975");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("WelcomeActivity shows the splash");
		Intent next = null;
		// Polls at most 200 rounds of 100 ms, that is 20 simulated seconds. If no activity was
		// started by then, next is still null and the test fails on the line below.
		for (int i = 0; i < 200 && next == null; i++) {
			run(100);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		System.out.println("Timer opened " + next.getComponent().getShortClassName());
		// Building from the recorded intent keeps the extras the welcome screen put in it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		run(6000);
		// Null when no dialog was shown; a dismissed dialog is skipped by the isShowing check.
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		if (update != null && update.isShowing()) {
			System.out.println("Dialog: " + shadowOf(update).getTitle() + " / " + shadowOf(update).getMessage());
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		ViewGroup root = (ViewGroup) main.findViewById(R.id.content_frame).getParent();
		// The last child beside content_frame is taken as the guide overlay, and only a
		// non-ViewGroup there counts as the guide to tap.
		View guide = root.getChildAt(root.getChildCount() - 1);
		if (!(guide instanceof ViewGroup)) {
			System.out.println("First-run guide shown; tapped away");
			guide.performClick();
		}
		run(2000);
		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity shows:");
		print(screen);
		// The bitmap matches the laid-out decor view's size, so the screen must have been measured
		// by the preceding setup and idling.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Each 100 ms step advances the main looper's clock and then sleeps 30 ms of real time. For
	 * example, run(6000) makes 60 steps: 6 simulated seconds and about 1.8 real seconds.
	 */
	private static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	/**
	 * Walks depth-first and skips hidden subtrees entirely, printing each non-empty TextView
	 * indented by two spaces.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
