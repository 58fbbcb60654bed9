/*
 * Returns a new CustomProgressDialog built from the given context and message, typed as a plain
 * Dialog.
 */
package com.obnonia.android.util;

import android.app.Dialog;
import android.content.Context;

import com.obnonia.android.view.CustomProgressDialog;

public class DialogUtil {
	public static Dialog createProgressDialog(Context context,String message){
		return new CustomProgressDialog(context, message);
	}
}
