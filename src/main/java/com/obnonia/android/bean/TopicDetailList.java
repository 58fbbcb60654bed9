/*
 * Response model for a topic's detail: a description, a list image, more and countcommenturl, plus
 * its news items. On each item, isRead defaults to false and commentcount to 0 until set.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * 二级新闻专题bean
 */
public class TopicDetailList extends BaseBean {
	public TopicDetail data;

	public static class TopicDetail {
		public String description;
		public String listimage;
		public String more;
		public String countcommenturl;
		public ArrayList<TopicItemNews> news;
	}

	public static class TopicItemNews {
		public String id;
		public String commentlist;
		public String pubdate;
		public String url;
		public String listimage;
		public String title;
		public String type;
		public String commenturl;

		public boolean comment;
		public boolean isRead;
		public int commentcount;//评论数

	}
}
