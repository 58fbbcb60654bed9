/*
 * Holds the parsed home-page ad response: a list of Ads, each with a type, a target url, an image
 * url and a remark, all read through getters.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告 (/static/api/ad/ad_android.json); only data[0] is shown.
 */
public class Ad extends BaseBean {
	private ArrayList<Ads> data;

	/**
	 * This returns the stored list itself, not a copy.
	 */
	public List<Ads> getData() {
		return data;
	}

	public static class Ads {
		/** webview, urlview or topic */
		private String type;
		private String url;
		private String imgUrl;
		private String remark;

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getRemark() {
			return remark;
		}
	}
}
