/*
 * Final step, titled as recording complete: it reuses the creation layout, wires no listeners and
 * does nothing on any click.
 */
package com.obnonia.android.events;

import android.view.View;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

public class ImAnchorEndActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.im_anchor_create);
		initTitleBar();
	}

	@Override
	protected void initData() {
		titleTv.setText("录制完成");
	}

	@Override
	protected void processClick(View v) {
		
	}

}
