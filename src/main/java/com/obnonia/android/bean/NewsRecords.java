/*
 * Holds a news id, a type, a device id and a user id, and can turn the non-null ones into a URL
 * query string. getUrl reads the declared fields of the object passed to it by reflection, not
 * those of this instance. Query keys are therefore the lower-cased field names.
 */
package com.obnonia.android.bean;

import java.lang.reflect.Field;

public class NewsRecords {
	/** 新闻Id */
	private String newsId;
	/** 功能标识 */
	private String type;
	/** 设备号 */
	private String deviceid;
	/** 用户ID */
	private String userId;

	public NewsRecords() {
	}

	public NewsRecords(String newsId) {
		this.newsId = newsId;
	}

	public NewsRecords(String newsId, String type) {
		this.newsId = newsId;
		this.type = type;
	}

	public NewsRecords(String newsId, String type, String deviceid) {
		this.newsId = newsId;
		this.type = type;
		this.deviceid = deviceid;
	}

	public NewsRecords(String newsId, String type, String deviceid,
			String userId) {
		this.newsId = newsId;
		this.type = type;
		this.deviceid = deviceid;
		this.userId = userId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 用反射把非空字段拼成查询串
	 */
	public String getUrl(NewsRecords records) {
		// Example: with newsId 12, type a and the rest null, the result is ?newsid=12&type=a&1=1.
		// With every field null it is ?1=1. Key order follows getDeclaredFields, which Java does
		// not guarantee.
		String url = "?";
		try {
			Class<?> cls = records.getClass();
			Field[] fds = cls.getDeclaredFields();
			for (Field fd : fds) {
				fd.setAccessible(true);
				if (fd.get(records) != null) {
					url += fd.getName().toLowerCase() + "=" + fd.get(records)
							+ "&";
				}
			}
		} catch (Exception e) {
		}
		// The fixed 1=1 follows the last ampersand, so the string never ends in &.
		url += "1=1";
		return url;
	}

}
