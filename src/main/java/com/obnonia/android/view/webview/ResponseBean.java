package com.obnonia.android.view.webview;

/**
 * One message of a file download: status 111 with total and current bytes while it runs, then
 * 999 (done) or -110 (failed, msg says why).
 */
public class ResponseBean {
	private int status;
	private String msg;
	private int total;
	private int current;

	public ResponseBean(int status, String msg, int total, int current) {
		this.status = status;
		this.msg = msg;
		this.total = total;
		this.current = current;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public int getCurrent() {
		return current;
	}
}
