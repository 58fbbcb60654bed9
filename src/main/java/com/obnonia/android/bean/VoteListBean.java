/*
 * Response model for the vote list: a more string, a countvoteurl and the VoteItem entries.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

public class VoteListBean extends BaseBean {
    public VoteList data;

    public class VoteList {
        public String more;
        public String countvoteurl;
        public ArrayList<VoteItem> vote;
    }
}
