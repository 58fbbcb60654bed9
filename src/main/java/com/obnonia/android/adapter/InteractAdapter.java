/*
 * Binds each interaction item to a layout_item_interact row showing its content, author, publish
 * date and news title. An item whose content is exactly "[赞]" shows the like icon instead of text.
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
import com.obnonia.android.bean.InteractListBean;

import java.util.List;

public class InteractAdapter extends QLBaseAdapter<InteractListBean.InteractItem, ListView> {

    public InteractAdapter(Context context, List<InteractListBean.InteractItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_interact, null);
        }
        TextView contentTv = (TextView) convertView.findViewById(R.id.tv_comment_content);
        ImageView zanIv = (ImageView) convertView.findViewById(R.id.iv_zan);
        TextView usernameTv = (TextView) convertView.findViewById(R.id.tv_comment_username);
        TextView pubtimeTv = (TextView) convertView.findViewById(R.id.tv_comment_pubtime);
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_news_title);
        InteractListBean.InteractItem item = list.get(position);
        // Both views get their visibility set in each branch, because the row may be recycled from
        // an item of the other kind. Null content counts as text.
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
        // This is the only field beyond those of the comment row, and it fills the news title
        // view.
        titleTv.setText(item.newstitle);
        return convertView;
    }
}
