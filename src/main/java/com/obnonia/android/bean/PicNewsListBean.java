/*
 * Response model for picture news: data holds more, countcommenturl and a list of PicNews items.
 * Each item has list, small and large image fields, comment info, a count, and a free-form list of
 * maps from String to Object.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: PicNewsListBean.java
 * @Package com.obnonia.android.bean
 * @Description: 图新闻
 */
public class PicNewsListBean extends BaseBean {
    public PicNewsList data;

    public static class PicNewsList {
        public String more;
        public String countcommenturl;
        public ArrayList<PicNews> news;
    }

    public static class PicNews {
        public String id;
        public String listimage;
        public String url;
        public String commenturl;
        public String pubdate;
        public String title;
        public String commentlist;
        public String smallimage;
        public String largeimage;
        public boolean comment;
        public int commentcount;
        public List<Map<String, Object>> map;
    }
}
