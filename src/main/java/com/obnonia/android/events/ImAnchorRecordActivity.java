/*
 * Recording screen that wires only the choiceFile text view: each tap opens a MusicListView dialog
 * listing the device's mp3 files and hands it myHandler.
 */
package com.obnonia.android.events;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

/**
 * Recording screen. choiceFile opens the list of music files.
 */
public class ImAnchorRecordActivity extends BaseActivity {

	private Button btnReplaceRecording, btnSoundRecording, btnPlay, btnCut,
			btnComplete;
	private TextView choiceFile;
	private static String TAG = "ImAchorRecordActivity";

	
	@Override
	protected void initView() {
		setContentView(R.layout.im_anchor_record);
		initTitleBar();
		choiceFile = (TextView) findViewById(R.id.choiceFile);
		choiceFile.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleTv.setText("记录你的声音");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.choiceFile:
			// Each tap makes a new MusicListView with its own scan thread; the dialog shows at
			// once and fills when its scan posts the rows.
			new MusicListView(this, myHandler).show();
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the main thread, so it is bound to the main looper; its handleMessage has no
	 * body, so any message sent to it is dropped.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
		
	};
}
