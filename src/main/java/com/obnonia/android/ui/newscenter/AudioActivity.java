/*
 * Plays one audio item whose title, lyric text, cover image URL and stream URL all come from the
 * launching Intent. initView binds the views, hands the progress bar, lyric view and play toggle
 * to the Player from Player.getInstance, and sets up a vertical slider tied to the music stream
 * volume. processClick then drives playback: the first press of the toggle loads the URL, and
 * later presses pause or resume. The volume icon shows or hides the slider.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.Player;
import com.obnonia.android.view.LyricView;
import com.obnonia.android.view.VerticalSeekBar;


public class AudioActivity extends BaseActivity {

	private ImageView audioImg, volume;
	private SeekBar progressBar;
	private TextView title;
	private CheckBox play;
	private BitmapUtils bitmapUtil;
	private Player player;
	private Context context;
	private AudioManager mAudioManager;
	private VerticalSeekBar controlSeekBar;
	private LyricView lyricView;
	private Thread lyricThread;
	private String url;
	private boolean isPlay=false,isInit=false;
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.play:
			
			// A CheckBox flips its checked state before the click listener runs, so isChecked()
			// already holds the state the user just chose: checked means play, unchecked means
			// pause.
			if(play.isChecked()){
				isPlay=true;
				//播放网络音频
				if(isInit==false){
					player.playUrl(url);
					isInit=true;
				}else{
					player.play();
				}
				
			}else{
				player.pause();
				isPlay=false;
			}
			
			break;

		case R.id.volume:

			// Any visibility other than GONE, including INVISIBLE, leads to the else branch and
			// hides the slider.
			if (controlSeekBar.getVisibility() == controlSeekBar.GONE) {
				controlSeekBar.setVisibility(controlSeekBar.VISIBLE);
			} else {
				controlSeekBar.setVisibility(controlSeekBar.GONE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.audio_news);
		initTitleBar();
		context = this;
		bitmapUtil = new BitmapUtils(this);
		
		
		progressBar = (SeekBar) findViewById(R.id.progressBar);

		titleTv.setText("语音");
		title = (TextView) findViewById(R.id.title);
		audioImg = (ImageView) findViewById(R.id.audio_img);
		play = (CheckBox) findViewById(R.id.play);
		volume = (ImageView) findViewById(R.id.volume);
		volume.setOnClickListener(this);
		play.setOnClickListener(this);
		lyricView = (LyricView) findViewById(R.id.lyric);
		lyricView.init(getIntent().getStringExtra("title"), "", getIntent().getStringExtra("lrc"));

		title.setText(getIntent().getStringExtra("title"));
		bitmapUtil.display(audioImg, getIntent().getStringExtra("imgurl"));
		url = getIntent().getStringExtra("url");
		bitmapUtil = new BitmapUtils(this);
		// The player receives the progress bar and the lyric view here, and the play toggle just
		// below through setCheckBox.
		player = Player.getInstance(progressBar, lyricView);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		controlSeekBar = (VerticalSeekBar) findViewById(R.id.controlVolume);
		// The slider runs from 0 to the music stream's maximum and starts at the current level, so
		// its progress maps one to one onto volume steps. For example, with a maximum of 15 and a
		// current level of 7, the thumb starts at 7 of 15.
		controlSeekBar.setMax(mAudioManager.getStreamMaxVolume(mAudioManager.STREAM_MUSIC));
		controlSeekBar.setProgress(mAudioManager.getStreamVolume(mAudioManager.STREAM_MUSIC));
		player.setCheckBox(play);
		context=this;
		controlSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}

			// fromUser is not checked, so every progress change sets the stream volume, whatever
			// caused it.
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar,int progress, boolean fromUser) {
				// STREAM_MUSIC is the stream that set the slider range.
				// With FLAG_SHOW_UI the system volume panel also appears.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
