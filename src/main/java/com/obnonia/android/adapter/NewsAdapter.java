package com.obnonia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.util.SharePrefUtil;

import java.util.List;

/**
 * One news row a list item: image, title, date and comment count. Rows take no clicks; the lists'
 * item clicks open the articles. The callers' type (0 favourites, 1 search, 2 channel) changes
 * nothing: rows look the same in each.
 */
public class NewsAdapter extends QLBaseAdapter<NewsListBean.News, ListView> {
	private BitmapUtils bitmapUtils;

	public NewsAdapter(Context context, List<NewsListBean.News> list, int type) {
		super(context, list);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_pub_date);
			holder.topic_iv = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsListBean.News news = list.get(position);
		holder.title.setText(news.title);
		holder.dateText.setText(news.pubdate);
		// Reading mode 3 (text only, set in ReadingModelActivity) shows no images.
		if (SharePrefUtil.getInt(context, "read_model", 1) == 3) {
			holder.topic_iv.setVisibility(View.GONE);
		} else {
			holder.topic_iv.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.topic_iv, news.listimage);
		}
		// As the widget shows it: only commentable news, and no number while there are none.
		TextView count = (TextView) convertView.findViewById(R.id.tv_comment_count);
		count.setVisibility(news.comment ? View.VISIBLE : View.INVISIBLE);
		count.setText(news.commentcount == 0 ? "" : news.commentcount + "跟帖");
		return convertView;
	}
}
