/*
 * Sends push broadcasts to the app the way the push library's service would, then checks what
 * MyPushPage lists and which Activity each listed message opens. push builds the broadcast with a
 * JSON extra holding a type and a url. deliver adds the message text, sends the broadcast and
 * idles the main looper so the receiver has run before anything is read. The page is built only
 * after delivery, so whatever it lists must already have been kept when the receiver handled the
 * broadcast.
 */
package com.obnonia.android.push;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.ui.setting.MyPushPage;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Push messages, delivered as the push service broadcasts them. */
@RunWith(AppTestRunner.class)
public class PushReceiverTest {

	/**
	 * The JSON is built by plain concatenation, so type and url must not contain quotes or
	 * backslashes; for example, type news gives {"type":"news","url":"..."}.
	 */
	private static Intent push(String action, String type, String url) {
		return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"url\":\"" + url + "\"}");
	}

	/**
	 * Broadcast delivery is queued on the main looper; without the idle the receiver would not
	 * have run by the time the caller builds the page.
	 */
	private static void deliver(String message, String type, String url) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				push(JPushInterface.ACTION_MESSAGE_RECEIVED, type, url).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDeliveredMessageIsListedNewestFirstAndOpensByItsType() {
		// Delivered first, so with newest-first order it ends up at list position 1, under the
		// topic message.
		deliver("北京地铁新线今日开通", "news", "http://news.example/client/content/newsDetail?id=1001");
		deliver("城市交通专题上线", "topic", "http://news.example/static/api/topic/t1/list_1.json");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyPushPage page = new MyPushPage(a);
		page.initData();
		ListView list = ((PullToRefreshListView) page.getContentView().findViewById(R.id.lv_item_pic)).getRefreshableView();
		// The pull-to-refresh list can carry footer rows, so they are subtracted to count only the
		// messages.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_push_title);
		assertEquals("城市交通专题上线", title.getText().toString());

		// Position 1 is the older news message; it must open NewsDetailActivity with its url as
		// detailUrl and a type extra of 100.
		list.performItemClick(null, 1, 0);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://news.example/client/content/newsDetail?id=1001", news.getStringExtra("detailUrl"));
		// The default of 0 makes a missing type extra fail the check.
		assertEquals(100, news.getIntExtra("type", 0));
		// Position 0 is the newer topic message, which opens TopicListActivity instead.
		list.performItemClick(null, 0, 0);
		assertEquals(TopicListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMessageWithoutItsExtraIsListedAndOpensNothing() {
		// Only the message text is sent, with no type or url extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "今日停水通知"));
		// An opened-notification broadcast with no extra at all must start nothing either.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		// Activities started from the receiver are recorded on the application, so this null shows
		// that neither broadcast opened anything.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyPushPage page = new MyPushPage(a);
		page.initData();
		ListView list = ((PullToRefreshListView) page.getContentView().findViewById(R.id.lv_item_pic)).getRefreshableView();
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_push_title);
		assertEquals("今日停水通知", title.getText().toString());
		// A message without a type is still listed, but clicking it starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anOpenedNotificationOpensItsUrlInTheBrowser() {
		// The type open on an opened notification is expected to hand its url to an ACTION_VIEW
		// intent, that is, to the browser.
		RuntimeEnvironment.getApplication().sendBroadcast(
				push(JPushInterface.ACTION_NOTIFICATION_OPENED, "open", "http://news.example/"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/", view.getDataString());
	}
}
