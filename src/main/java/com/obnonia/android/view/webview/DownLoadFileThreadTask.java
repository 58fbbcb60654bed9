package com.obnonia.android.view.webview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to path on the thread that runs it, reporting to the callback on that thread:
 * 111 with the progress, then one last message, 999 or -110, sent after everything is closed.
 * After stop() the partial file is deleted and nothing more is sent.
 */
public class DownLoadFileThreadTask implements Runnable {
	private String url;
	private String path;
	private DownloadInterface callback;
	private volatile boolean stopped;

	public DownLoadFileThreadTask(String url, String path, DownloadInterface callback) {
		this.url = url;
		this.path = path;
		this.callback = callback;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		File file = new File(path);
		ResponseBean last;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() >= 300) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			int total = conn.getContentLength();
			int current = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					callback.sendMsg(new ResponseBean(111, null, total, current));
				}
			} finally {
				out.close();
				in.close();
			}
			last = new ResponseBean(999, null, total, current);
		} catch (Exception e) {
			last = new ResponseBean(-110, "下载失败：" + e.getMessage(), 0, 0);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (stopped) {
			file.delete();
			return;
		}
		if (last.getStatus() != 999) {
			file.delete();
		}
		callback.sendMsg(last);
	}
}
