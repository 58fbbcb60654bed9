package com.obnonia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings and response caches, all in one preferences file. */
public class SharePrefUtil {
	private static final String NAME = "config";

	private static SharedPreferences sp(Context ct) {
		return ct.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ct, String key, String defValue) {
		return sp(ct).getString(key, defValue);
	}

	public static void saveString(Context ct, String key, String value) {
		sp(ct).edit().putString(key, value).commit();
	}

	public static int getInt(Context ct, String key, int defValue) {
		return sp(ct).getInt(key, defValue);
	}

	public static void saveInt(Context ct, String key, int value) {
		sp(ct).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context ct, String key, boolean defValue) {
		return sp(ct).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context ct, String key, boolean value) {
		sp(ct).edit().putBoolean(key, value).commit();
	}
}
