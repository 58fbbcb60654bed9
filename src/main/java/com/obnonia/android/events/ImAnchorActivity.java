package com.obnonia.android.events;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

public class ImAnchorActivity extends BaseActivity {

	private Button btnInvolved;
	@Override
	protected void initView() {
		setContentView(R.layout.im_anchor_index);
		btnInvolved = (Button) findViewById(R.id.btnInvolved);
		// Passing this works only because BaseActivity makes the activity a View.OnClickListener;
		// this class declares no such interface itself.
		btnInvolved.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initData() {
		titleTv.setText("我是主播");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btnInvolved:// 我要报名
			Intent involvedIntent = new Intent(this,ImAnchorRecordActivity.class);
			startActivity(involvedIntent);
			
			break;

		default:
			break;
		}
	}

}
