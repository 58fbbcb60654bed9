/*
 * Response model for a saved list: a return code plus a Data object holding news entries and a
 * comment count URL. Data and CollectionInfo are inner, non-static classes, so each instance is
 * tied to an enclosing object.
 */
package com.obnonia.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的javaBean
 * */
public class Collection implements Serializable{
	public int retcode;
	
	public Data data;
	
	private static final long serialVersionUID = 1L;

	public class Data{
		
		/**
		 * Starts as an empty list, so a newly built Data never holds null here.
		 */
		public List<CollectionInfo> news = new ArrayList<CollectionInfo>();
		
		public String countcommenturl;
		
		public class CollectionInfo{
			public String comment;
			public int id;
			public String pubdate;
			public String title;
			public String url;
			public String commentlist;
			public String commenturl;
		}
	}
	
}
