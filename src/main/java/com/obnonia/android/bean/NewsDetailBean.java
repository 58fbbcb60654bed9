/*
 * Response model for one news item. data holds the News record and a countcommenturl, and News
 * carries a boolean comment flag.
 */
package com.obnonia.android.bean;

/**
 * 新闻详情bean
 */
public class NewsDetailBean extends BaseBean {

    public NewsDetail data;

    public class NewsDetail {
        public News news;
        public String countcommenturl;
    }

    public class News {
        public String commentlist;
        public String id;
        public String pubdate;
        public String url;
        public String title;
        public String commenturl;
        public boolean comment;
    }
}
