/*
 * Binds PicNews items into list rows and loads each listimage through a BitmapUtils that shows a
 * placeholder drawable. Each row gets a click that opens NewsDetailActivity in picture mode. The
 * Intent carries the item's url, comment urls, id, smallimage, title, count and comment flag. It
 * also carries one adapter-wide countCommentUrl, which the caller can replace with
 * setCountCommentUrl.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.PicNewsListBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;

import java.util.List;

/**
 * Picture news one per row (listimage, title, date): the list form of PicNewsGridAdapter. A row
 * opens the story as the grid's cells do.
 */
public class PicNewsListAdapter extends QLBaseAdapter<PicNewsListBean.PicNews, ListView> {
	BitmapUtils bitmapUtil;
	/**
	 * This one value serves every row, not each item. It is read when a row is clicked, so a later
	 * setCountCommentUrl also affects rows already on screen.
	 */
	String countCommentUrl;

	public PicNewsListAdapter(Context context, List<PicNewsListBean.PicNews> list, String countCommentUrl) {
		super(context, list);
		bitmapUtil = new BitmapUtils(context);
		// The same drawable is shown while an image loads and after a load fails.
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.pic_item_grid_default);
		bitmapUtil.configDefaultLoadingImage(R.drawable.pic_item_grid_default);
		this.countCommentUrl = countCommentUrl;
	}

	public void setCountCommentUrl(String countCommentUrl) {
		this.countCommentUrl = countCommentUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is no holder; the three views are looked up again on every bind.
			convertView = View.inflate(context, R.layout.layout_list_item_picnews, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
		TextView titleTv = (TextView) convertView.findViewById(R.id.tv_title);
		TextView dateTv = (TextView) convertView.findViewById(R.id.tv_pub_date);
		// It is final because the click listener reads it after getView has returned.
		final PicNewsListBean.PicNews news = list.get(position);
		titleTv.setText(news.title);
		dateTv.setText(news.pubdate);
		bitmapUtil.display(iv, news.listimage);
		// The listener is replaced on each bind, so a recycled row opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("news_type", NewsDetailActivity.PIC_NEWS_TYPE);
				intent.putExtra("url", news.url);
				intent.putExtra("commentUrl", news.commenturl);
				intent.putExtra("newsId", news.id);
				// The Intent's imgUrl gets smallimage, not the listimage shown in the row.
				intent.putExtra("imgUrl", news.smallimage);
				intent.putExtra("title", news.title);
				intent.putExtra("commentCount", news.commentcount);
				intent.putExtra("countCommentUrl", countCommentUrl);
				intent.putExtra("comment", news.comment);
				intent.putExtra("commentListUrl", news.commentlist);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
