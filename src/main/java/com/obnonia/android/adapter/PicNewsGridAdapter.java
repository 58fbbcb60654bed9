/*
 * Shows picture news two items per row: list row n binds items 2n and 2n+1 into the left and right
 * cells of layout_grid_item_picnews. getCount halves the item count, rounding up, and when the
 * count is odd the last row hides its right cell. Each cell shows a square image loaded through
 * BitmapUtils with a placeholder. A tap opens NewsDetailActivity as picture news, with the item's
 * fields and the adapter's countCommentUrl.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.PicNewsListBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.util.CommonUtil;

import java.util.List;

public class PicNewsGridAdapter extends QLBaseAdapter<PicNewsListBean.PicNews, ListView> {

    /**
     * Image loader, configured in the constructor to show pic_item_grid_default while an image
     * loads and when loading fails.
     */
    BitmapUtils bitmapUtil;
    /**
     * Sent with every cell tap as the countCommentUrl extra. Listeners read the field when they
     * run, so the setter affects taps made after it is called.
     */
    String countCommentUrl;
    
    
    public String getCountCommentUrl() {
        return countCommentUrl;
    }

    public void setCountCommentUrl(String countCommentUrl) {
        this.countCommentUrl = countCommentUrl;
    }

    public PicNewsGridAdapter(Context context, List<PicNewsListBean.PicNews> list,String countCommentUrl) {
        super(context, list);
        bitmapUtil = new BitmapUtils(context);
        bitmapUtil.configDefaultLoadFailedImage(R.drawable.pic_item_grid_default);
        bitmapUtil.configDefaultLoadingImage(R.drawable.pic_item_grid_default);
        this.countCommentUrl = countCommentUrl;
    }

    /**
     * Caches the cell views, so a recycled row skips findViewById and the size setup.
     */
    class ViewHolder {
        ImageView iv_left,iv_right;
        TextView title_left,title_right;
        LinearLayout ll_left,ll_right;
    }
    
    /**
     * Rows needed at two items per row: 5 items give 5/2 + 1 = 3 rows, 4 items give 2, and an
     * empty list gives 0.
     */
    @Override
    public int getCount() {
        int size = list.size();
        return size%2 == 0 ? size/2 : size/2+1;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_grid_item_picnews,null);
            holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_img_left);
            holder.title_left = (TextView) convertView.findViewById(R.id.tv_title_left);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_img_right);
            holder.title_right = (TextView) convertView.findViewById(R.id.tv_title_right);
            // Side of each square image: half of what remains after 25dp is taken from the screen
            // width. Example: at 1080 px wide, if dip2px gives 75 px, each image is (1080 - 75) /
            // 2 = 502 px. This is computed only when a row is first inflated.
            int width = (context.getResources().getDisplayMetrics().widthPixels-CommonUtil.dip2px(context,25.0F))/2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            holder.iv_right.setLayoutParams(lp);
            holder.iv_left.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        int size = list.size();
        int line = getCount();
        //设置文字
        final PicNewsListBean.PicNews leftnews = list.get(position*2);
        // The left cell always has an item: row n takes item 2n, which is in range for every n
        // below getCount.
        holder.title_left.setText(leftnews.title);
        bitmapUtil.display(holder.iv_left,leftnews.smallimage);
        // A new listener is set on each bind, so a recycled row opens the item it now shows.
        holder.ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,NewsDetailActivity.class);
                intent.putExtra("news_type", NewsDetailActivity.PIC_NEWS_TYPE);
                intent.putExtra("url",leftnews.url);
                intent.putExtra("commentUrl", leftnews.commenturl);
                intent.putExtra("newsId", leftnews.id);
                intent.putExtra("imgUrl", leftnews.smallimage);
                intent.putExtra("title", leftnews.title);
                intent.putExtra("commentCount", leftnews.commentcount);
                intent.putExtra("countCommentUrl", countCommentUrl);
                intent.putExtra("comment", leftnews.comment);
                intent.putExtra("commentListUrl", leftnews.commentlist);
                context.startActivity(intent);
            }
        });

        // Only the last row of an odd-sized list lacks a right item. Example: 5 items give 3 rows;
        // row 2 has left item 4 and no item 5, so its right cell is hidden but keeps its space.
        if (size %2 != 0 && position == line - 1) {
            holder.ll_right.setVisibility(View.INVISIBLE);
        }else {
            // Visibility is restored here because a recycled view may come from a row whose right
            // cell was hidden.
            holder.ll_right.setVisibility(View.VISIBLE);
            final PicNewsListBean.PicNews rightnews = list.get(position*2+1);
            holder.title_right.setText(rightnews.title);
            bitmapUtil.display(holder.iv_right,rightnews.smallimage);
            // Same extras as the left cell, built from the right item.
            holder.ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,NewsDetailActivity.class);
                intent.putExtra("url",rightnews.url);
                intent.putExtra("news_type", NewsDetailActivity.PIC_NEWS_TYPE);
                intent.putExtra("commentUrl", rightnews.commenturl);
                intent.putExtra("newsId", rightnews.id);
                intent.putExtra("imgUrl", rightnews.smallimage);
                intent.putExtra("title", rightnews.title);
                intent.putExtra("commentCount", rightnews.commentcount);
                intent.putExtra("countCommentUrl", countCommentUrl);
                intent.putExtra("comment", rightnews.comment);
                intent.putExtra("commentListUrl", rightnews.commentlist);
                context.startActivity(intent);
            }
        });

        }
        return convertView;
    }
    
}
