/*
 * Audio-creation step with a next button; tapping it starts ImAnchorInfoActivity, the sign-up
 * information screen.
 */
package com.obnonia.android.events;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

public class ImAnchorCreateActivity extends BaseActivity {

	private Button btnNext;
	@Override
	protected void initView() {
		setContentView(R.layout.im_anchor_create);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initData() {
		titleTv.setText("创建音频");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// The inline label names audio creation, but this case creates nothing; it only opens the
		// next screen.
		case R.id.btnNext:// 创建音频
			Intent infoIntent = new Intent(this,ImAnchorInfoActivity.class);
			startActivity(infoIntent);
			break;

		default:
			break;
		}
	}
}
