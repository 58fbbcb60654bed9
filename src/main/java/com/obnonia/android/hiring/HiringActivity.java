/*
 * Job-hiring screen that shows the translation layout under a title bar titled "job seeking and
 * hiring"; initData and processClick have empty bodies.
 */
package com.obnonia.android.hiring;

import android.view.View;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

public class HiringActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void initView() {
		setContentView(R.layout.layout_translation);
		initTitleBar();
		titleTv.setText("求职招聘");
	}

	@Override
	protected void initData() {
		
		
	}

	@Override
	protected void processClick(View v) {
	}
	
}
