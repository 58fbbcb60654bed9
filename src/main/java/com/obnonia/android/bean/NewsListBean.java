package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * A news list (a channel page, today's hot list, favourites, search, the headlines): news rows,
 * optional headlines, the comment-count prefix and the next page's url.
 */
public class NewsListBean extends BaseBean {
	public NewsList data;

	public static class NewsList {
		public String countcommenturl;
		public String more;
		public ArrayList<News> news;
		public ArrayList<TopNews> topnews;
	}

	/**
	 * comment and commentcount are primitives, so absent values read as false and 0.
	 */
	public static class News {
		public String id;
		public String title;
		public String url;
		public String listimage;
		public String pubdate;
		public String type;
		public String commenturl;
		public String commentlist;
		public boolean comment;
		public int commentcount;
	}

	/**
	 * A headline; type is "news" or "topic".
	 */
	public static class TopNews {
		public String id;
		public String title;
		public String url;
		public String topimage;
		public String type;
		public String pubdate;
		public String commenturl;
		public String commentlist;
		public boolean comment;
		public int commentcount;
	}
}
