/*
 * Binds each comment in the list held by the QLBaseAdapter base class to one layout_item_comment
 * row. Each row shows either the comment's text or, for a like marker, a like icon, plus the
 * author name and publish date.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.CommentListBean;

import java.util.List;

public class CommentAdapter extends QLBaseAdapter<CommentListBean.Comment, ListView> {


    public CommentAdapter(Context context, List<CommentListBean.Comment> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view keeps its old state; that is why both views'
        // visibility is set explicitly on every call below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_comment, null);
        }
        TextView contentTv = (TextView) convertView.findViewById(R.id.tv_comment_content);
        ImageView zanIv = (ImageView) convertView.findViewById(R.id.iv_zan);
        TextView usernameTv = (TextView) convertView.findViewById(R.id.tv_comment_username);
        TextView pubtimeTv = (TextView) convertView.findViewById(R.id.tv_comment_pubtime);
        CommentListBean.Comment item = list.get(position);
        // Only content that is exactly "[赞]" is shown as the icon alone. Any other content,
        // including null, goes to the text view.
        if ("[赞]".equals(item.content)) {
            contentTv.setVisibility(View.GONE);
            zanIv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(item.content);
            zanIv.setVisibility(View.GONE);
        }
        usernameTv.setText(item.username);
        pubtimeTv.setText(item.pubdate);

        return convertView;
    }
}
