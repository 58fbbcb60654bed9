package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.bean.VoteItem;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Voting in VoteDetailActivity against the replacement server. The server counts one vote per
 * device (x-deviceid) and one server run serves every test, so tests that must win a vote do it
 * from a new device id.
 */
@RunWith(AppTestRunner.class)
public class VoteTest {
	private QLApplication app;

	@Before
	public void setUp() {
		app = (QLApplication) RuntimeEnvironment.getApplication();
		app.deviceId = "vote-test-" + UUID.randomUUID();
	}

	/** A vote as the vote list parcels it: id, dates, multinum and the detail url. */
	static VoteItem item(String id, String begin, String end, int multinum) {
		return GsonTools.changeGsonToBean("{\"id\":\"" + id + "\",\"title\":\"t" + id + "\",\"begindate\":\"" + begin
				+ "\",\"enddate\":\"" + end + "\",\"multinum\":" + multinum
				+ ",\"url\":\"http://news.example/client/content/voteDetail?id=" + id + "\"}", VoteItem.class);
	}

	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Advancing the clock also lets the views lay out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Opens the vote and waits until its options are listed. */
	static VoteDetailActivity open(VoteItem item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class);
		intent.putExtra("vote_item", item);
		return open(intent);
	}

	static VoteDetailActivity open(Intent intent) {
		final VoteDetailActivity activity = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.lv_vote_options);
		waitUntil(() -> lv.getChildCount() > 0);
		assertTrue(lv.getChildCount() > 0);
		return activity;
	}

	static void check(VoteDetailActivity activity, String optionId) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_vote_options);
		((CheckBox) lv.findViewWithTag(optionId)).performClick();
	}

	/** Taps the title bar's vote button and waits for the toast it answers with. */
	static String vote(VoteDetailActivity activity) {
		ShadowToast.reset();
		activity.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String count(VoteDetailActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_vote_count)).getText().toString();
	}

	@Test
	public void votePageListsThePollsAndOneIsVotedOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsCategory cate = GsonTools.changeGsonToBean("{\"id\":10010,\"title\":\"投票\",\"type\":4,"
				+ "\"url\":\"http://news.example/static/api/vote/list_1.json\"}", NewsCategory.class);
		VotePage page = new VotePage(main, cate);
		page.initData();
		ListView lv = InteractTest.loadedList(page.getContentView(), null);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("你常用的出行方式(最多选两项)", ((TextView) row.findViewById(R.id.tv_vote_title)).getText().toString());
		int voters = Integer.parseInt(((TextView) row.findViewById(R.id.tv_vote_count)).getText().toString());
		assertTrue(voters >= 3);

		lv.performItemClick(row, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		VoteDetailActivity activity = open(intent);
		// The detail shows the votes the options got, summed.
		int before = Integer.parseInt(count(activity));
		check(activity, "61");
		check(activity, "63");
		assertEquals("投票成功", vote(activity));
		waitUntil(() -> count(activity).equals(String.valueOf(before + 2)));
		assertEquals(String.valueOf(before + 2), count(activity));
		// The reloaded options can be picked again; the device's own record of its votes answers.
		check(activity, "62");
		assertEquals("您已参与过此投票", vote(activity));

		// The list, loaded again, counts one more participant.
		VotePage again = new VotePage(main, cate);
		again.initData();
		ListView lv2 = InteractTest.loadedList(again.getContentView(), null);
		assertEquals(String.valueOf(voters + 1), ((TextView) lv2.getAdapter().getView(1, null, lv2)
				.findViewById(R.id.tv_vote_count)).getText().toString());
	}

	@Test
	public void aPickSurvivesScrollingItsRowAway() {
		VoteDetailActivity activity = open(item("6", "2015-06-01", "2099-12-31", 2));
		final ListView lv = (ListView) activity.findViewById(R.id.lv_vote_options);
		check(activity, "61");
		lv.setLayoutParams(new LinearLayout.LayoutParams(-1, lv.getChildAt(0).getHeight())); // one row shows
		lv.requestLayout();
		lv.setSelection(3); // 61's row is reused for a later option
		waitUntil(() -> lv.findViewWithTag("61") == null);
		lv.setSelection(0);
		waitUntil(() -> lv.findViewWithTag("61") != null);
		assertTrue(((CheckBox) lv.findViewWithTag("61")).isChecked());
		assertEquals("投票成功", vote(activity));
	}

	@Test
	public void aVoteWithoutAPickIsNotSent() {
		VoteDetailActivity activity = open(item("5", "2015-06-01", "2099-12-31", 1));
		String before = count(activity);
		assertEquals("请选择选项", vote(activity));
		assertEquals(before, count(activity));
	}

	@Test
	public void closedVotesAnswerWithTheirState() {
		VoteDetailActivity notStarted = open(item("7", "2099-01-01", "2099-12-31", 1));
		check(notStarted, "71");
		assertEquals("投票未开始", vote(notStarted));
		VoteDetailActivity ended = open(item("8", "2014-01-01", "2014-12-31", 1));
		check(ended, "81");
		assertEquals("投票已结束", vote(ended));
		VoteDetailActivity offline = open(item("9", "2015-06-01", "2099-12-31", 1));
		check(offline, "91");
		assertEquals("投票已下线", vote(offline));
	}

	@Test
	public void tooManyOptionsAreRefusedByTheServer() {
		// The list said two picks; the server allows one.
		VoteDetailActivity activity = open(item("5", "2015-06-01", "2099-12-31", 2));
		check(activity, "51");
		check(activity, "52");
		assertEquals("选项超出最大可选数量", vote(activity));
	}

	@Test
	public void aSecondVoteFromTheSameDeviceIsRefusedByTheServer() {
		VoteDetailActivity first = open(item("5", "2015-06-01", "2099-12-31", 1));
		check(first, "51");
		assertEquals("投票成功", vote(first));
		// Reinstalled: the device's own record of its votes is gone.
		SharePrefUtil.saveString(app, "selcted_vote_ids", "");
		VoteDetailActivity second = open(item("5", "2015-06-01", "2099-12-31", 1));
		check(second, "52");
		assertEquals("用户已参与过此投票", vote(second));
	}
}
