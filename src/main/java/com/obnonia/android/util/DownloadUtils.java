package com.obnonia.android.util;

import android.os.Looper;

import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.bean.NewsListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadUtils {

	/**
	 * 离线下载: the page at news.url goes to download/<id>.html under FileHelper's folder and a
	 * record of it (url = that relative path) to download/download.dat, the list Tools.getDownload
	 * reads. It blocks until done; called on the main thread it runs on a new thread.
	 */
	public static void downloadTodayHot(final NewsListBean.News news) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				public void run() {
					downloadTodayHot(news);
				}
			}.start();
			return;
		}
		FileHelper helper = new FileHelper();
		String path = "download/" + news.id + ".html";
		try {
			File file = new File(FileHelper.getLoacalUrl(path));
			file.getParentFile().mkdirs();
			InputStream in = new URL(news.url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		HistoryEntity he = new HistoryEntity();
		he.setId(news.id);
		he.setTitle(news.title);
		he.setImgUrl(news.listimage);
		he.setUrl(path);
		he.setDate(Tools.getCurrentDate());
		synchronized (DownloadUtils.class) {
			ArrayList<HistoryEntity> list = Tools.getDownload(null);
			if (list == null) {
				list = new ArrayList<HistoryEntity>();
			}
			// 同一篇只留最新的一条
			for (int i = list.size() - 1; i >= 0; i--) {
				if (path.equals(list.get(i).getUrl())) {
					list.remove(i);
				}
			}
			list.add(0, he);
			helper.Write("download.dat", "download", list);
		}
	}
}
