/*
 * Sign-up information screen whose next button starts ImAnchorEndActivity, closing the chain that
 * began at the creation screen.
 */
package com.obnonia.android.events;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

public class ImAnchorInfoActivity extends BaseActivity {

	private Button btnNext;
	@Override
	protected void initView() {
		setContentView(R.layout.im_anchor_info);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initData() {
		titleTv.setText("报名信息");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// Builds the intent from ct, a context field inherited from BaseActivity, where the
			// sibling screens pass this.
			Intent endIntent = new Intent(ct,ImAnchorEndActivity.class);
			startActivity(endIntent);
			break;

		default:
			break;
		}
	}

}
