/*
 * Shows a mostly static "all services" screen whose only behaviour is a title bar with a back
 * icon; initView inflates the layout and sets up the bar, initData does nothing, and processClick
 * closes the activity when the back icon is tapped.
 */
package com.obnonia.android.ui.govaffairs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

/**
 * 全部服务activity
 *
 */
public class AllServiceActivity extends BaseActivity {
	private ImageView imgbtn_left= null;
	private ImageView imgbtn_right = null;
	private TextView txt_title = null;
	@Override
	protected void initView() {
		setContentView(R.layout.layout_all_service);
		setTitleBar();
	}
	@Override
	protected void initData() {
		
	}
	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		imgbtn_left = (ImageView) this.findViewById(R.id.imgbtn_left);
		imgbtn_left.setBackgroundResource(R.drawable.back);
		// INVISIBLE rather than GONE keeps the right icon's space in the title bar layout, while
		// the two text buttons are removed from layout entirely.
		this.findViewById(R.id.imgbtn_right).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.btn_left).setVisibility(View.GONE);
		this.findViewById(R.id.btn_right).setVisibility(View.GONE);
		txt_title = (TextView)this.findViewById(R.id.txt_title);
		txt_title.setText("全部服务"); 
		// The activity itself is the listener; processClick matches the back icon's id and calls
		// finish().
		imgbtn_left.setOnClickListener(this);       
	}
	/* 处理点击事件 
	 * @see com.obnonia.android.base.BaseActivity#processClick(android.view.View)
	 */
	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgbtn_left:// 点击返回键
			finish();
			break;
		}
	}
	 
}
