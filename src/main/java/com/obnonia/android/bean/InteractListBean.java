/*
 * Response model for the interactive section: a list of comment entries, each tied to a news item
 * by id, title and URL, together with more and countcommenturl strings. newsid is a String here,
 * unlike the int newsid in Comments.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * 首页互动栏目bean
 */
public class InteractListBean extends BaseBean {

    public InteractList data;

    public class InteractItem {
        public String newsurl;
        public int num;
        public String username;
        public String pubdate;
        public String content;
        public String newstitle;
        public String commenturl;
        public String commentlist;
        public int commentcount;//评论数
        public String newsid;
    }

    public class InteractList {
        public String more;
        public String countcommenturl;
        public ArrayList<InteractItem> comment;
    }
}
