package com.obnonia.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obnonia.android.bean.HistoryEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Tools {

	public static DisplayMetrics getWinScreen(Context ct) {
		return ct.getResources().getDisplayMetrics();
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 浏览历史, newest first; null when none was stored. */
	@SuppressWarnings("unchecked")
	public static ArrayList<HistoryEntity> getBrowseHistory(Context ct) {
		FileHelper helper = new FileHelper();
		return helper.exists("history.dat", "history") ? (ArrayList<HistoryEntity>) helper.getData("history.dat", "history") : null;
	}

	/** Puts the article first in the history (history/history.dat under FileHelper's folder), once per id. */
	public static void saveBrowseHistory(Context ct, HistoryEntity he) {
		ArrayList<HistoryEntity> list = getBrowseHistory(ct);
		if (list == null) {
			list = new ArrayList<HistoryEntity>();
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(list.get(i).getId(), he.getId())) {
				list.remove(i);
			}
		}
		list.add(0, he);
		new FileHelper().Write("history.dat", "history", list);
	}

	/** 下载记录 that DownloadUtils.downloadTodayHot writes; null when none was stored. */
	@SuppressWarnings("unchecked")
	public static ArrayList<HistoryEntity> getDownload(Context ct) {
		FileHelper helper = new FileHelper();
		return helper.exists("download.dat", "download") ? (ArrayList<HistoryEntity>) helper.getData("download.dat", "download") : null;
	}
}
