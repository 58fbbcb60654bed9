/*
 * Plays an audio item in AudioActivity under Robolectric's shadow media player, moving time by
 * idling the main looper. It checks that the seek bar takes the stream's length, that progress and
 * the current lyric line advance with playback, and that unchecking the play box freezes progress.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.view.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playing an audio item: its stream starts, the bar and the lyrics follow it, and it pauses. */
@RunWith(AppTestRunner.class)
public class AudioActivityTest {
	/**
	 * The same url is registered with the shadow player and passed to the activity as the item's
	 * stream.
	 */
	private static final String URL = "http://news.example/static/audio/1.wav";

	@Test
	public void playStartsTheItemsStreamWithLyricsAndPauses() {
		// The shadow player plays only sources it knows: this url, 3 s long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
		intent.putExtra("title", "早间新闻播报");
		intent.putExtra("lrc", "[00:00.00]早间新闻播报\n[00:00.50]第一句\n[00:01.00]第二句");
		intent.putExtra("imgurl", "http://news.example/static/images/audio/1.jpg");
		intent.putExtra("url", URL);
		AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
		assertEquals("早间新闻播报", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		CheckBox play = (CheckBox) activity.findViewById(R.id.play);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.progressBar);
		LyricView lyric = (LyricView) activity.findViewById(R.id.lyric);
		play.performClick();
		assertTrue(play.isChecked());
		// Runs the prepare callbacks, after which the bar's maximum equals the registered 3000 ms.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, bar.getMax());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		// At 1200 ms the line timed 00:01.00 is current; the one at 00:00.50 has passed.
		assertTrue(bar.getProgress() >= 1000);
		assertEquals("第二句", lyric.getCurrentLine());

		play.performClick();
		assertFalse(play.isChecked());
		int paused = bar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Paused, another second of idle time leaves progress where it was.
		assertEquals(paused, bar.getProgress());
	}
}
