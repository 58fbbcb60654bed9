package com.obnonia.android.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.view.LyricView;

/**
 * The one audio player (android.media.MediaPlayer). It streams a url, moves the bound progress bar
 * and lyrics with the playing position, seeks when the bar is dragged, and unchecks the bound play
 * box when the stream ends or fails.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static Player instance;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SeekBar seekBar;
	private LyricView lyricView;
	private CheckBox checkBox;
	private boolean prepared;
	private String url;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (prepared && mediaPlayer.isPlaying()) {
				int pos = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(pos);
				lyricView.setCurrentTime(pos);
				handler.postDelayed(this, 500);
			}
		}
	};

	private Player() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	/** The player, bound to the given views (each new screen brings its own). */
	public static synchronized Player getInstance(SeekBar seekBar, LyricView lyricView) {
		if (instance == null) {
			instance = new Player();
		}
		instance.bind(seekBar, lyricView);
		return instance;
	}

	private void bind(SeekBar bar, LyricView lyric) {
		seekBar = bar;
		lyricView = lyric;
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && prepared) {
					mediaPlayer.seekTo(progress);
					lyricView.setCurrentTime(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	public void setCheckBox(CheckBox cb) {
		checkBox = cb;
	}

	/** Loads url and starts it once prepared; an earlier stream stops. */
	public void playUrl(String url) {
		handler.removeCallbacks(tick);
		prepared = false;
		this.url = url;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.d("play_fail---" + e);
			stopped();
		}
	}

	/** Resumes a paused or ended stream; one that failed is loaded again. */
	public void play() {
		if (prepared) {
			mediaPlayer.start();
			handler.post(tick);
		} else if (url != null) {
			playUrl(url);
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		seekBar.setMax(mp.getDuration());
		// Paused while loading: it starts with the next play().
		if (checkBox == null || checkBox.isChecked()) {
			mp.start();
			handler.post(tick);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopped();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.d("play_error---" + what + "," + extra);
		prepared = false;
		stopped();
		return true;
	}

	private void stopped() {
		handler.removeCallbacks(tick);
		if (checkBox != null) {
			checkBox.setChecked(false);
		}
	}
}
