/*
 * Response model for comment records, each tying a comment to its news item by id, title and URL.
 * The comment list starts empty and every string field starts as null. Data and CommentsInfo are
 * inner, non-static classes.
 */
package com.obnonia.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论的 javaBean
 * */
public class Comments implements Serializable{
	public int retcode;
	
	public Data data;
	
	public class Data{

		public List<CommentsInfo> comment = new ArrayList<CommentsInfo>();
		
		public String countcommenturl = null;
		
		public class CommentsInfo{

			public String commentlist = null;
			public int newsid;
			public String newstitle = null;
			public int num;
			public String username = null;
			public String pubdate = null;
			public String content = null;
			public String newsurl = null;
			public String commenturl = null;
		}
	}
}
