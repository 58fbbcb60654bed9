/*
 * Response model for a comment list: data wraps the comments and a more field. Each comment
 * carries its content, date and user name.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

public class CommentListBean extends BaseBean {

    public CommentList data;

    public static class CommentList {
        public ArrayList<Comment> comment;
        public String more;
    }

    public static class Comment {
        public String content;
        public String pubdate;
        public String username;
    }
}
