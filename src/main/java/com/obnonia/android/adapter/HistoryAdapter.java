/*
 * Lists browsing-history entries in the news item layout and opens the news detail screen when a
 * row is tapped. Each row shows the entry's title, a browse-time label followed by its stored
 * date, and its image loaded through xUtils BitmapUtils. The comment count view is hidden. The tap
 * handler passes the entry's stored fields to NewsDetailActivity, always as the picture-news type.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HistoryEntity> datas;
    /**
     * One BitmapUtils per adapter, created in the constructor and used to load each row's image
     * into its ImageView.
     */
    BitmapUtils bitmapUtil;

    public HistoryAdapter(Context context, ArrayList<HistoryEntity> datas) {
        this.context = context;
        this.datas = datas;
        bitmapUtil =  new BitmapUtils(context);
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The inflater is fetched on each call, but a new row is inflated only when no recycled view
     * is passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =LayoutInflater.from(context);
        final HistoryEntity newsDatail = datas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_news_item, null);
        }
        ImageView iv = (ImageView)convertView.findViewById(R.id.iv_img);
        TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
        TextView  tv_pub_date = (TextView)convertView.findViewById(R.id.tv_pub_date);
        View commentCount = convertView.findViewById(R.id.tv_comment_count);
        // Hidden on every bind, for new and recycled rows alike. INVISIBLE keeps its space in the
        // layout.
        commentCount.setVisibility(View.INVISIBLE);
        tv_title.setText(newsDatail.getTitle());
        tv_pub_date.setText("浏览时间:"+newsDatail.getDate());
        bitmapUtil.display(iv,newsDatail.getImgUrl());

        // A new listener is set on each bind, so a recycled row opens the entry it now shows and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,NewsDetailActivity.class);
                intent.putExtra("news_type", NewsDetailActivity.PIC_NEWS_TYPE);
                intent.putExtra("url",newsDatail.getUrl());
                intent.putExtra("commentUrl", newsDatail.getCommentUrl());
                intent.putExtra("newsId", newsDatail.getId());
                intent.putExtra("imgUrl", newsDatail.getImgUrl());
                intent.putExtra("title", newsDatail.getTitle());
                intent.putExtra("commentCount", newsDatail.getCommentCount());
                intent.putExtra("countCommentUrl", newsDatail.getCountCommentUrl());
                intent.putExtra("comment", newsDatail.getCanComment());
                intent.putExtra("commentListUrl", newsDatail.getCommentListUrl());
                context.startActivity(intent);
            }
        });

        return convertView;
    }



}
