/*
 * Plain holder of view references for one list row, with no logic.
 */
package com.obnonia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	TextView title;
	TextView dateText;
	ImageView topic_iv;
	// 新闻标题旁边的方块
	TextView ivTitleBar;
	TextView ivColorTitle;

}
