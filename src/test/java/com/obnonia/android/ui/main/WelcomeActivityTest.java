/*
 * Tests the splash by advancing the main looper's clock: start() runs one second and
 * afterTheSecondTimer another, after which MainActivity should have been started unless a tap on
 * the news splash led elsewhere. The splash view gets a click listener only when the server's
 * splash answer is accepted, so tests wait on hasOnClickListeners. One test edits the served
 * splash JSON and restores it in a finally block.
 */
package com.obnonia.android.ui.main;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** The splash: its timers into MainActivity, a tap on the server's news splash, the first-launch report. */
@RunWith(AppTestRunner.class)
public class WelcomeActivityTest {

	private WelcomeActivity welcome;
	private View splash;

	/** Starts the splash and runs its first timer: the splash answer is asked for at 1 s. */
	private void start() {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		splash = welcome.findViewById(R.id.iv_splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Advances one more second and returns the activity started by then, or null if none was.
	 */
	private Intent afterTheSecondTimer() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void opensMainActivityAfterItsTimerAndSwallowsBack() {
		start();
		Waits.until(() -> splash.hasOnClickListeners());
		// Back is consumed, as the true return shows, and does not finish the splash while its
		// timer runs.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), afterTheSecondTimer().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aTapOnTheNewsSplashOpensTheArticleInstead() {
		start();
		Waits.until(() -> splash.hasOnClickListeners());
		splash.performClick();
		Intent article = shadowOf(welcome).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://news.example/client/content/newsDetail?id=1001", article.getStringExtra("detailUrl"));
		assertEquals(100, article.getIntExtra("type", 0));
		// After the article opens, the second timer starts nothing further.
		assertNull(afterTheSecondTimer());
	}

	@Test
	public void aSplashWhoseStatusIsNotOneLeavesTheDefaultImage() throws Exception {
		Path file = Paths.get("stubs/news-server/data/static/api/news/splashscreen.json");
		String served = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// Status 1 is replaced by 0 so the splash answer is refused; the original text is written
		// back in finally, or later tests would read the edited file.
		Files.write(file, served.replace("\"status\":1", "\"status\":0").getBytes(StandardCharsets.UTF_8));
		try {
			start();
			Waits.until(() -> SharePrefUtil.getInt(welcome, "isFirstLoad", 1) == 0);
			Thread.sleep(1000); // the splash answer, asked for at the same time, is in too
			// Runs whatever the splash reply posted, so a click listener, had one been set, would
			// be seen.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(splash.hasOnClickListeners());
			assertEquals(MainActivity.class.getName(), afterTheSecondTimer().getComponent().getClassName());
		} finally {
			Files.write(file, served.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void theFirstLaunchIsReportedUntilTheServerAnswers() {
		// The flag reads 1 before any launch and turns 0 only once the server has answered the
		// launch report.
		assertEquals(1, SharePrefUtil.getInt(RuntimeEnvironment.getApplication(), "isFirstLoad", 1));
		start();
		Waits.until(() -> SharePrefUtil.getInt(welcome, "isFirstLoad", 1) == 0);
	}
}
