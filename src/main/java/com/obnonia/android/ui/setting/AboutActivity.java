/*
 * Shows a titled About screen whose version line is filled from the package's versionName in
 * initData; the left title button closes it.
 */
package com.obnonia.android.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

/**
 * 关于: the app's name and versionName.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.layout_about);
		initTitleBar();
		titleTv.setText("关于");
	}

	@Override
	protected void initData() {
		String versionName = "";
		try {
			// Any failure keeps the empty string, so the line shows only the label.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + versionName);
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}
}
