/*
 * Declares a one-method callback that hands a ResponseBean to whoever implements it.
 */
package com.obnonia.android.view.webview;

/**
 * 下载的接口类
 */
public interface DownloadInterface {
	public void sendMsg(ResponseBean downloadBean);
}
