/*
 * Push settings screen with a main push switch and a night push switch, both saved in shared
 * preferences and applied through the JPush allowed push time window. switchPushType redraws the
 * icons from the saved values and hides the night row while push is off. processClick changes the
 * saved values, calls setPushTime and then redraws. push_model defaults to 1 (on) and
 * night_push_model to 0 (off).
 */
package com.obnonia.android.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.SharePrefUtil;

import java.util.HashSet;
import java.util.Set;

public class PushActivity extends BaseActivity {

	private ImageView open_push = null;
	private ImageView night_push = null;
	/**
	 * Injected by ViewUtils.inject in initView, while the two switch icons are found by id.
	 */
	@ViewInject(R.id.ll_push_night)
	private LinearLayout nightPushLl;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_push);
		ViewUtils.inject(this);
		initTitleBar();
		titleTv.setText("推送设置");
		
		open_push = (ImageView) findViewById(R.id.open_push);
		night_push = (ImageView) findViewById(R.id.night_push);

		open_push.setOnClickListener(this);
		night_push.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		switchPushType();
	}

	private void switchPushType() {
		int model = SharePrefUtil.getInt(ct, "push_model", 1);
		// Only 0 and 1 are handled; any other saved value leaves the icons and the night row as
		// they were.
		switch (model) {
		case 0:// 关闭图标
			open_push.setBackgroundResource(R.drawable.shut);
			nightPushLl.setVisibility(View.GONE);
			break;
		case 1:
			open_push.setBackgroundResource(R.drawable.open);
			int night_model = SharePrefUtil.getInt(ct, "night_push_model", 0);
			nightPushLl.setVisibility(View.VISIBLE);
			if (night_model == 1) {
				night_push.setBackgroundResource(R.drawable.open);
			} else {
				night_push.setBackgroundResource(R.drawable.shut);
			}
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.open_push:
			int model = SharePrefUtil.getInt(ct, "push_model", 1);
			// Turning push off asks for confirmation first, while turning it on happens at once.
			if (model == 1) {
				//关闭推送的弹窗
				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setTitle("提示");
				builder.setMessage("您将不能收到示例网的优质推送了，确定关闭推送吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharePrefUtil.saveInt(ct, "push_model", 0);
						// Night push is reset as well, so re-enabling push starts with night push
						// off, which matches the 6 to 24 window it sets.
						SharePrefUtil.saveInt(ct, "night_push_model", 0);
						Set<Integer> days = new HashSet<Integer>();//0-6,代表周日-周六
						// An empty day set allows pushes on no day.
						JPushInterface.setPushTime(getApplicationContext(), days, 0, 0);
						switchPushType();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			} else {
				SharePrefUtil.saveInt(ct, "push_model", 1);
				JPushInterface.setPushTime(getApplicationContext(), null, 6, 24);
				switchPushType();
			}
			break;
		case R.id.night_push:
			int night_model = SharePrefUtil.getInt(ct, "night_push_model", 0);
			// Night push on widens the window to hours 0 to 24 and off narrows it back to 6 to 24;
			// null days means every day.
			if (night_model == 1) {//修改夜间推送
				SharePrefUtil.saveInt(ct, "night_push_model", 0);
				JPushInterface.setPushTime(getApplicationContext(), null, 6, 24);
			} else {
				SharePrefUtil.saveInt(ct, "night_push_model", 1);
				JPushInterface.setPushTime(getApplicationContext(), null, 0, 24);
			}
			switchPushType();
			break;
		}
	}

}
