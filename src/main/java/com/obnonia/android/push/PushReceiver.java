package com.obnonia.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.obnonia.android.bean.PushBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.Tools;

import cn.jpush.android.api.JPushInterface;

/**
 * The push service's broadcasts: a delivered message is stored in ql.db for MyPushPage, an opened
 * notification opens its content by type as MyPushPage does. The extra is a JSON object with the
 * message's type ("news", "open" or "topic") and url; a message without it is stored with its text
 * and opens nothing.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushBean bean = GsonTools.changeGsonToBean(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushBean.class);
		if (bean == null) {
			bean = new PushBean();
		}
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			bean.content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			bean.time = Tools.getCurrentDate();
			try {
				DbUtils.create(context, "ql.db").save(bean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent open = null;
			if ("news".equals(bean.type)) {
				open = new Intent(context, NewsDetailActivity.class);
				open.putExtra("detailUrl", bean.url);
				open.putExtra("type", NewsDetailActivity.PUSH_TYPE);
			} else if ("open".equals(bean.type)) {
				open = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
			} else if ("topic".equals(bean.type)) {
				open = new Intent(context, TopicListActivity.class);
				open.putExtra("url", bean.url);
				open.putExtra("title", "专题新闻");
				open.putExtra("back_type", NewsDetailActivity.FINSH_BACK_TYPE);
			}
			if (open != null) {
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(open);
			}
		}
	}
}
