package com.obnonia.android.util;

import android.view.Gravity;
import android.widget.Toast;

import com.obnonia.android.base.QLApplication;

/** Short toasts through the application context. */
public class ToastUtil {
	private static final ToastUtil instance = new ToastUtil();

	public static ToastUtil getInstance() {
		return instance;
	}

	public void showToast(String msg) {
		Toast.makeText(QLApplication.getApp(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastCenter(String msg) {
		Toast toast = Toast.makeText(QLApplication.getApp(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
