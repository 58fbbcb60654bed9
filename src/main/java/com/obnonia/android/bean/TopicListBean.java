/*
 * Response model for the topic section: a more string and a list of topics, each with id, title,
 * description, list image and URL.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * 首页专题部分
 */
public class TopicListBean extends BaseBean {
    public TopicList data;

    public static class TopicList {
        public String more;
        public ArrayList<Topic> topic;
    }

    public static class Topic {
        public String url;
        public String title;
        public String description;

        public String listimage;
        public String id;
    }
}
