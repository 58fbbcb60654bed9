/*
 * Shows one weather life index in a centred dialog, with the index's tipt text as the title and
 * its des text in the body inflated from weather_edit_items. Touching outside cancels the dialog,
 * and the cancel listener routes through hide, which dismisses it. show only acts when the dialog
 * is not already open, so repeated calls do not reshow it.
 */
package com.obnonia.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.bean.BaiduWeather;

public class LifeIndexDialogView {

	private Dialog dialog;
	private Context ct;

	public LifeIndexDialogView(Activity activity, final BaiduWeather.Index index) {
		dialog = new Dialog(activity, R.style.mask_dialog);
		ct = activity;
		LinearLayout popView = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.weather_edit_items, null);

		TextView lifeIndex = (TextView) popView.findViewById(R.id.lifeIndex);
		lifeIndex.setText(index.getDes());		
		dialog.setTitle(index.getTipt());
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hide();
			}
		});
		// 设置window属性
		Window win = dialog.getWindow();
		win.setGravity(Gravity.CENTER);
	}

	public void show() {

		if (!dialog.isShowing()) {
			// The animation is set on each actual show, just before the dialog appears, rather
			// than once in the constructor.
			dialog.getWindow().setWindowAnimations(
					R.style.news_dialog_animation); // 添加动画
			dialog.show();
		}

	}

	public void hide() {
		dialog.dismiss();
	}
}
