package com.obnonia.android.bean;

/**
 * One parameter of a home grid icon: an Intent extra, or "frament"/"type" to switch tab or channel.
 * The value is a String, so a JSON number 6 reads as "6".
 */
public class TopicFunctionBeanItem {
	private String key;
	private String value;

	public TopicFunctionBeanItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
