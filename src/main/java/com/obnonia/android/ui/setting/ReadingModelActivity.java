/*
 * Reading mode screen where the user picks one of three modes, saved as read_model 1, 2 or 3 in
 * shared preferences with 1 as the default. Each click saves the chosen value, and switchModel
 * then redraws the icons so that only the chosen one shows the open image.
 */
package com.obnonia.android.ui.setting;

import android.view.View;
import android.widget.ImageView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.SharePrefUtil;

public class ReadingModelActivity extends BaseActivity {

	private ImageView iv_smartModle = null;
	private ImageView iv_imageModel = null;
	private ImageView iv_textModel = null;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_reading_model);
		initTitleBar();
		titleTv.setText("阅读模式");

		iv_smartModle = (ImageView) findViewById(R.id.iv_smartModle);
		iv_imageModel = (ImageView) findViewById(R.id.iv_imageModel);
		iv_textModel = (ImageView) findViewById(R.id.iv_textModel);

		iv_smartModle.setOnClickListener(this);
		iv_imageModel.setOnClickListener(this);
		iv_textModel.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		switchModel();
	}

	/**
	 * Reads the saved mode on every call, so it shows whatever processClick has just stored;
	 * values outside 1 to 3 leave all three icons unchanged.
	 */
	public void switchModel() {
		int read_model = SharePrefUtil.getInt(ct, "read_model", 1);
		switch (read_model) {
		case 1:
			iv_smartModle.setBackgroundResource(R.drawable.open);
			iv_imageModel.setBackgroundResource(R.drawable.shut);
			iv_textModel.setBackgroundResource(R.drawable.shut);
			break;
		case 2:
			iv_smartModle.setBackgroundResource(R.drawable.shut);
			iv_imageModel.setBackgroundResource(R.drawable.open);
			iv_textModel.setBackgroundResource(R.drawable.shut);
			break;
		case 3:
			iv_smartModle.setBackgroundResource(R.drawable.shut);
			iv_imageModel.setBackgroundResource(R.drawable.shut);
			iv_textModel.setBackgroundResource(R.drawable.open);
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Closes the screen without changing the saved mode.
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.iv_smartModle:
			// Saved before switchModel runs, because switchModel reads the mode back from
			// preferences rather than taking it as an argument.
			SharePrefUtil.saveInt(ct, "read_model", 1);
			switchModel();
			break;
		case R.id.iv_imageModel:
			SharePrefUtil.saveInt(ct, "read_model", 2);
			switchModel();
			break;
		case R.id.iv_textModel:
			SharePrefUtil.saveInt(ct, "read_model", 3);
			switchModel();
			break;
		}
	}
}
