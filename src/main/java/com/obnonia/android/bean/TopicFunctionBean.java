package com.obnonia.android.bean;

import android.view.View;

import java.util.List;

/**
 * One cell of the home grid: an icon that opens cls with its params, or a ready view (the weather tile).
 */
public class TopicFunctionBean {
	private String imgUrl;
	private int resourceId;
	private Class<?> cls;
	private List<TopicFunctionBeanItem> paramsList;
	private View view;

	public TopicFunctionBean() {
	}

	public TopicFunctionBean(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public List<TopicFunctionBeanItem> getParamsList() {
		return paramsList;
	}

	public void setParamsList(List<TopicFunctionBeanItem> paramsList) {
		this.paramsList = paramsList;
	}
}
