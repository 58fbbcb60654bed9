/*
 * Robolectric tests that open NewsDetailActivity against the server at BASE and check what it
 * loads, counts, shares, saves and starts. article builds the extras a list row passes. open
 * starts the activity and blocks until the comment count has replaced the -1 placeholder and the
 * favourite button is clickable. count and loaded read the shown count and the WebView's last
 * loaded URL. clicks and get query the server directly over HTTP, so a test can compare the click
 * count before and after a read.
 */
package com.obnonia.android.ui.newscenter;

import com.obnonia.android.AppTestRunner;
import static com.obnonia.android.ui.main.LoginActivityTest.registerNewUser;
import com.obnonia.android.Waits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obnonia.android.R;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.Tools;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reading an article as the app opens it, against the replacement server. */
@RunWith(AppTestRunner.class)
public class NewsDetailActivityTest {
	/**
	 * Every URL in these tests is built from this host, so an article id alone selects that
	 * article's page, comment, count and thread addresses.
	 */
	static final String BASE = "http://news.example";

	@Before
	public void mountStorage() {
		// Runs before each test; the image test then writes its file under the public DCIM
		// directory on external storage that is marked mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The extras a news list row passes (as MyFavoriteActivity does). */
	public static Intent article(String id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		// For id 1001 this gives BASE + "/static/html/news/1001.html", the exact URL
		// readsByUrlAndReportsTheRead expects the WebView to load.
		intent.putExtra("url", BASE + "/static/html/news/" + id + ".html");
		intent.putExtra("commentUrl", BASE + "/client/user/comment?newsid=" + id);
		intent.putExtra("newsId", id);
		intent.putExtra("imgUrl", BASE + "/static/images/news/1.jpg");
		intent.putExtra("title", title);
		intent.putExtra("commentCount", -1); // shown until the server's count comes
		// Passed with nothing after "ids=", the same open-ended form the push test expects the
		// history entry to keep.
		intent.putExtra("countCommentUrl", BASE + "/client/content/countComment?ids=");
		intent.putExtra("comment", true);
		intent.putExtra("commentListUrl", BASE + "/client/content/comments?newsid=" + id);
		return intent;
	}

	/** Opens the article and waits for its comment count (and, logged in, its favourite state). */
	public static NewsDetailActivity open(Intent intent) {
		// setup() runs create, start and resume, but the count and favourite state arrive later
		// from the server, hence the wait below.
		final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// Both conditions are needed: the count leaving "-1" shows the server's count arrived, and
		// a clickable imgbtn_right shows the favourite state is ready; after this, callers can
		// parse count(a) as a number.
		Waits.until(() -> !count(a).equals("-1") && a.findViewById(R.id.imgbtn_right).isClickable());
		return a;
	}

	static String count(NewsDetailActivity a) {
		// Returns the text exactly as shown, so callers compare it with String.valueOf or parse it
		// with Integer.parseInt.
		return ((TextView) a.findViewById(R.id.tv_comment_num)).getText().toString();
	}

	static String loaded(NewsDetailActivity a) {
		// The shadow records the last URL handed to the WebView, including javascript: URLs, which
		// the image test relies on.
		return shadowOf((WebView) a.findViewById(R.id.news_detail_wv)).getLastLoadedUrl();
	}

	/** The server's click count of a news item (this read counts one more). */
	static int clicks(String id) throws Exception {
		// Takes the first digits after a "count" key in the JSON reply, so a reply containing
		// "count": 12 gives 12; the assertTrue below fails the test cleanly when no such key is
		// present.
		Matcher m = Pattern.compile("\"count\"\\s*:\\s*(\\d+)").matcher(get(BASE + "/channl/clickCount?newsid=" + id));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	public static String get(String url) {
		// Reads the whole body and decodes it as UTF-8; an IOException is rethrown unchecked so
		// callers need not declare it.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void readsByUrlAndReportsTheRead() throws Exception {
		int before = clicks("1001");
		NewsDetailActivity a = open(article("1001", "示例新闻：北京地铁新线今日开通"));
		assertEquals(BASE + "/static/html/news/1001.html", loaded(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_comment).getVisibility());
		// Two more than before: one for the activity's read, and one for the second clicks query
		// itself, as the clicks Javadoc notes. If the first query returns 5, the second must
		// return 7.
		assertEquals(before + 2, clicks("1001"));
	}

	@Test
	public void readsByDetailUrlForPushAndSplash() throws Exception {
		int before = clicks("1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		// Only the type and detailUrl are given, with no url, id or title, so the activity has to
		// get the article's address and title from the server.
		intent.putExtra("type", NewsDetailActivity.PUSH_TYPE);
		intent.putExtra("detailUrl", BASE + "/client/content/newsDetail?id=1002");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// Waits until the detail reply has been turned into the article's static page URL.
		Waits.until(() -> (BASE + "/static/html/news/1002.html").equals(loaded(a)));
		assertEquals(before + 2, clicks("1002")); // the read is counted, with its id
		// The title was never passed in, so a match here shows the history entry took it from the
		// server's reply.
		HistoryEntity read = Tools.getBrowseHistory(a).get(0);
		assertEquals("北京发布夏季防汛预案", read.getTitle());
		assertEquals(BASE + "/client/content/countComment?ids=", read.getCountCommentUrl());
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("北京发布夏季防汛预案", OnekeyShare.lastShown.title);
		// A push for an article the server no longer has ends its loading.
		intent.putExtra("detailUrl", BASE + "/client/content/newsDetail?id=9999");
		NewsDetailActivity gone = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		Waits.until(() -> gone.findViewById(R.id.loading_view).getVisibility() == View.GONE);
	}

	@Test
	public void commentThenSeeItInTheThreadAndLike() {
		// Logs a user in, so comment, like and favourite take effect instead of opening the log-in
		// screen.
		registerNewUser();
		NewsDetailActivity a = open(article("1003", "示例新闻：故宫推出夜间开放"));
		int before = Integer.parseInt(count(a));
		// A nanoTime suffix makes the text unique, so the thread check finds this run's comment
		// and not an earlier one.
		String text = "c" + System.nanoTime();
		a.findViewById(R.id.iv_comment).performClick();
		((EditText) a.findViewById(R.id.et_comment)).setText(text);
		a.findViewById(R.id.btn_send_comment).performClick();
		// Posting raises the shown count by one.
		Waits.until(() -> count(a).equals(String.valueOf(before + 1)));
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.iv_zan).performClick();
		// A like raises the count by one more, so a like is counted as a thread entry alongside
		// comments.
		Waits.until(() -> count(a).equals(String.valueOf(before + 2)));

		a.findViewById(R.id.tv_comment_num).performClick();
		// Robolectric records the intent but does not launch it, so the thread screen is built
		// from that intent by hand.
		Intent thread = shadowOf(a).getNextStartedActivity();
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, thread).setup().get();
		Waits.until(() -> CommentListActivityTest.contents(list).size() > 1);
		// The like, sent after the comment, is the first row and the comment the second.
		assertEquals("[赞]", CommentListActivityTest.contents(list).get(0));
		assertEquals(text, CommentListActivityTest.contents(list).get(1));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_comment)).getRefreshableView();
		View likeRow = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, likeRow.findViewById(R.id.iv_zan).getVisibility());
		// A like row shows the like icon and hides the comment-text view.
		assertEquals(View.GONE, likeRow.findViewById(R.id.tv_comment_content).getVisibility());
	}

	@Test
	public void commentLikeAndFavouriteWithoutLoginOpenLogin() {
		// No user is registered here, unlike the commenting test.
		NewsDetailActivity a = open(article("1004", "北京街道垃圾分类全面启动"));
		((EditText) a.findViewById(R.id.et_comment)).setText("hello");
		// getNextStartedActivity removes the intent it returns, so each pass checks only the
		// activity started by its own click.
		for (int id : new int[] { R.id.btn_send_comment, R.id.iv_zan, R.id.imgbtn_right }) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void shareAsksWithTheArticlesTitleAndUrl() {
		NewsDetailActivity a = open(article("1005", "北京公园新增健身步道"));
		// The shared title comes from the title extra and the shared URL from the url extra.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("北京公园新增健身步道", OnekeyShare.lastShown.title);
		assertEquals(BASE + "/static/html/news/1005.html", OnekeyShare.lastShown.url);
	}

	@Test
	public void fontSizeIsChosenAndKept() {
		// A saved text_model of 1 makes the page open at a text zoom of 75.
		SharePrefUtil.saveInt(RuntimeEnvironment.getApplication(), "text_model", 1);
		NewsDetailActivity a = open(article("1006", "全国高考今日开考"));
		WebView wv = (WebView) a.findViewById(R.id.news_detail_wv);
		assertEquals(75, wv.getSettings().getTextZoom());

		a.findViewById(R.id.imgbtn_text).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		// Position 0 is the largest size; choosing it and confirming sets the zoom to 200 and
		// stores text_model 4.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0); // 特大号字体
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper by the dialog's buttons before the zoom is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, wv.getSettings().getTextZoom()); // LARGEST
		// The default of 2 is returned only if nothing is stored, so a 4 here shows the choice was
		// saved.
		assertEquals(4, SharePrefUtil.getInt(a, "text_model", 2));
	}

	@Test
	public void tappedImageIsSavedToTheGallery() throws Exception {
		NewsDetailActivity a = open(article("1007", "多地迎来降雨天气"));
		WebView wv = (WebView) a.findViewById(R.id.news_detail_wv);
		// The page's script: an image tapped, then the download button asks for the page's currentImageUrl.
		((NewsDetailActivity.OpenImageJavascriptInterface) shadowOf(wv).getJavascriptInterface("imagelistner"))
				.openImage(BASE + "/static/images/news/4.jpg");
		// Lets the work posted from the script interface run on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.imgbtn_download).performClick();
		// The download button loads a javascript: URL that reads the page's currentImageUrl field.
		// Robolectric runs no page script, so the test reads that field from the served page and
		// calls downloadImage itself.
		assertTrue(loaded(a).contains("getElementById('currentImageUrl').value"));
		Matcher m = Pattern.compile("id=\"currentImageUrl\" value=\"([^\"]+)\"").matcher(get(BASE + "/static/html/news/1007.html"));
		assertTrue(m.find());
		((NewsDetailActivity.DownloadJavaScriptInterface) shadowOf(wv).getJavascriptInterface("HTMLOUT")).downloadImage(m.group(1));
		Waits.until(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast()));
		// The file is named after the image address's last path part: ".../news/4.jpg" is saved as
		// Camera/4.jpg under DCIM.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/4.jpg");
		assertTrue(saved.length() > 0);
		// The gallery is asked to scan the saved file (apps may not send the media-mounted broadcast).
		Intent scan = shadowOf(a).getBroadcastIntents().get(shadowOf(a).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		// An image address whose last part has no dot (the host's dot comes before the last slash).
		((NewsDetailActivity.DownloadJavaScriptInterface) shadowOf(wv).getJavascriptInterface("HTMLOUT")).downloadImage(BASE + "/static/images/news/none");
		Waits.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void linksOffTheArticlesSiteOpenOutsideTheBridgedView() {
		NewsDetailActivity a = open(article("1001", "示例新闻：北京地铁新线今日开通"));
		WebView wv = (WebView) a.findViewById(R.id.news_detail_wv);
		// A link to another host is handed to the client as the page would do.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/page.html");
		// Two seconds of main-looper time let any delayed work from the override run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The view stays on the article while an ACTION_VIEW intent carries the foreign link
		// outside the app.
		assertEquals(BASE + "/static/html/news/1001.html", loaded(a));
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://other.example/page.html", out.getDataString());
		// A link to another article of the site still opens in the view.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, BASE + "/static/html/news/1002.html");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(BASE + "/static/html/news/1002.html", loaded(a));
	}
}
