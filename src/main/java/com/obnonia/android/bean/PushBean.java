package com.obnonia.android.bean;

/**
 * 一条推送消息, a row of ql.db that DbUtils maps (id is the autoincrement key). type is "news"
 * (url = the news detailUrl), "open" (url opened in the browser) or "topic" (url = the topic's url).
 */
public class PushBean {
	public int id;
	public String type;
	public String url;
	public String content;
	public String time;
}
