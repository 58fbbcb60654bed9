package com.obnonia.android.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obnonia.android.R;
import com.obnonia.android.bean.TopicFunctionBeanItem;
import com.obnonia.android.ui.function.FunctionListActivity;
import com.obnonia.android.ui.newscenter.TodayHotActivity;

import java.util.ArrayList;

/**
 * The home grid built in (shown when the server's list can't be had) and the one-key share.
 */
public class Constants {

	/** Icons of the built-in home grid; the weather tile goes in at index 2. */
	public static final int[] TOP_ITEMS_SMART = { R.drawable.home_news, R.drawable.home_service,
			R.drawable.home_topic, R.drawable.home_hot, R.drawable.home_apps };

	/** The Activity each icon opens; null switches tab ("frament") or news channel ("type") instead. */
	public static final Class<?>[] TOP_ITEMS_CLASS = { null, null, null, TodayHotActivity.class,
			FunctionListActivity.class };

	public static ArrayList<TopicFunctionBeanItem> getTopicParams(int i) {
		ArrayList<TopicFunctionBeanItem> params = new ArrayList<TopicFunctionBeanItem>();
		switch (i) {
		case 0:
			params.add(new TopicFunctionBeanItem("frament", String.valueOf(R.id.rb_news_center)));
			break;
		case 1:
			params.add(new TopicFunctionBeanItem("frament", String.valueOf(R.id.rb_smart_service)));
			break;
		case 2:
			// the news tab, then its topic channel (NewsPage's NEWS_SPECIAL)
			params.add(new TopicFunctionBeanItem("frament", String.valueOf(R.id.rb_news_center)));
			params.add(new TopicFunctionBeanItem("type", "10"));
			break;
		default:
			break;
		}
		return params;
	}

	/** Shares a page the way GovAffairsDetails.showShare does. */
	public static void shareSDK(Context ct, String url, String title, String imgUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, ct.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setText(title + " " + url);
		oks.setImageUrl(imgUrl);
		oks.setUrl(url);
		oks.show(ct);
	}
}
