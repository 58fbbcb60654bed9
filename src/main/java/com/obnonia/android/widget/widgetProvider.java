/*
 * Keeps a home-screen widget showing the top news items from a JSON feed. A system update and the
 * refresh broadcast each build a fresh RemoteViews and call getTopNews, which fetches the feed. On
 * success, getNewsCommentCount fetches comment counts for those items. Then dealRemoteViews fills
 * one of three rows per item, and the manager pushes the views after each row and again when each
 * row's image loads. mContext, set in onReceive, is shared by the asynchronous callbacks for
 * building PendingIntents and loading images.
 */
package com.obnonia.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.util.QLParser;

import java.util.ArrayList;

public class widgetProvider extends AppWidgetProvider {
	/**
	 * Assigned at the end of onReceive; the HTTP and image callbacks read it only when responses
	 * arrive, after that assignment.
	 */
	private Context mContext;
	/**
	 * Action of the broadcast sent by the refresh button; onReceive matches it to reload a single
	 * widget.
	 */
	private static final String CLICK_NAME_ACTION = "com.obnonia.action.widget.click";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Each id gets its own RemoteViews and its own pair of requests, so two placed widgets
		// cause four HTTP calls.
		final int N = appWidgetIds.length;

		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];

			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget broadcasts first, including the update
		// that reaches onUpdate, before the refresh action is checked.
		super.onReceive(context, intent);
		if (intent.getAction().equals(CLICK_NAME_ACTION)) {
			LogUtils.d("refresh_widget");
			// The id comes from the extra put on the refresh intent; if the extra is missing, 0 is
			// used.
			int appId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// The reload starts from a RemoteViews built fresh from the layout, not from the views
			// pushed last time.
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            AppWidgetManager appManager = AppWidgetManager.getInstance(context);
            getTopNews(rv,appManager,appId);
		}
        // Stored after the requests have started; their callbacks, which build intents and load
        // images with it, run later.
        mContext = context;
	}
	
	public void updateAppWidget(Context context, AppWidgetManager appWidgeManger,
			int appWidgetId) {
        // This method pushes nothing itself; the first push happens in getNewsCommentCount once
        // the counts arrive.
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        getTopNews(rv, appWidgeManger, appWidgetId);
	}
    /**
     * Fetches the top-news feed. The list and its comment-count URL are passed on only when the
     * response parses with retcode 200 and a non-null topnews list. Any other result, including a
     * failed request, is logged or dropped and leaves the widget as it was.
     */
    private void getTopNews(final RemoteViews rv, final AppWidgetManager appWidgeManger, final int appWidgetId){
        HttpUtils httpUtils = new HttpUtils();
        String topnewsUrl = "http://news.example/static/api/news/topnews.json";
        httpUtils.send(HttpRequest.HttpMethod.GET, topnewsUrl, null,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---"+responseInfo.result);
                NewsListBean newsList = QLParser.parse(responseInfo.result, NewsListBean.class);
                if (newsList.retcode == 200){
                        final String countCommentUrl = newsList.data.countcommenturl;
                        final ArrayList<NewsListBean.TopNews> topNews =  newsList.data.topnews;
                    if (topNews!= null){
                        getNewsCommentCount(countCommentUrl, topNews, rv, appWidgeManger, appWidgetId);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d("fail_json---"+s);
            }

        });
    }

    /**
     * Builds the comment-count request from the item ids. On success it writes each count into its
     * item and renders the rows in list order. A failed request is only logged, so the rows are
     * not filled for that load.
     */
    private void getNewsCommentCount(final String countcommenturl, final ArrayList<NewsListBean.TopNews> newsList, final RemoteViews rv,
                                     final AppWidgetManager appWidgeManger, final int appWidgetId){
        // comment count url takes the news ids as a comma separated list
        StringBuffer sb = new StringBuffer(countcommenturl);
        // For ids 11 and 12 the request URL becomes countcommenturl followed by 11,12, with the
        // trailing comma kept; an empty list leaves the URL as given.
        for (NewsListBean.TopNews topNews : newsList){
            sb.append(topNews.id+",");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), null,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("response_json---"+responseInfo.result);
                CountList countList = QLParser.parse(responseInfo.result, CountList.class);
                int i= 0;
                // Because the loading view is hidden before any push, every push from here on
                // shows the rows instead.
                rv.setViewVisibility(R.id.loading_view, View.GONE);
                // The refresh handler is attached before the rows are pushed, so the first push
                // carries it.
                Intent intentClick = new Intent(CLICK_NAME_ACTION);
                intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentClick.putExtra("rv", rv);
                // A click on widget_refresh_btn sends this broadcast to onReceive, which reloads
                // the widget named by the id extra.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intentClick, 0);
                rv.setOnClickPendingIntent(R.id.widget_refresh_btn, pendingIntent);
                for (NewsListBean.TopNews topNews : newsList){
                    // The count is looked up in countList.data by the item's id and stored before
                    // the row is drawn, so dealRemoteViews sees it.
                    topNews.commentcount = countList.data.get(topNews.id);
                    // i is the item's position, so items 0, 1 and 2 fill rows one to three; later
                    // items match no case in the switch and change nothing, though the push below
                    // still runs.
                    dealRemoteViews(rv, newsList, i, countcommenturl, appWidgeManger, appWidgetId);
                    // Pushes after every row, so three items give three pushes here, each carrying
                    // all rows filled so far.
                    appWidgeManger.updateAppWidget(appWidgetId, rv);
                    i++;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d("fail_json---"+s);

            }


        });

    }
    /**
     * Fills row i+1 (i from 0 to 2) with one item: click target, title, date, comment count and,
     * once loaded, the image. Each image load ends with its own push, so a row can show text
     * before its picture.
     */
    private void dealRemoteViews(final RemoteViews rv, final ArrayList<NewsListBean.TopNews> newsList, final  int i, final String countCommentUrl,
                                 final AppWidgetManager appWidgeManger, final int appWidgetId){
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        NewsListBean.TopNews news = newsList.get(i);
        // Checked on every call: with two items only rl3 is hidden; with one item rl2 and rl3 both
        // are.
        if (newsList.size() < 3) {
            rv.setViewVisibility(R.id.rl3, View.GONE);
        }
        if (newsList.size() < 2) {
            rv.setViewVisibility(R.id.rl2, View.GONE);
        }
        switch (i) {
            case 0:
                // Only the types news and topic get a click handler; any other type leaves rl1
                // without one.
                if (news.type.equals("news")) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    // The action, for example 1--5 for widget 5, makes this Intent differ from
                    // other rows' and widgets' under Intent.filterEquals, which ignores extras;
                    // with the shared request code 0 they would otherwise resolve to one
                    // PendingIntent.
                    intent.setAction("1--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    intent.putExtra("commentUrl", news.commenturl);
                    intent.putExtra("newsId",news.id);
                    intent.putExtra("title", news.title);
                    intent.putExtra("imgUrl",news.topimage);
                    intent.putExtra("comment", news.comment);
                    intent.putExtra("countCommentUrl",countCommentUrl);
                    intent.putExtra("commentListUrl", news.commentlist);
                    intent.putExtra("back_type", NewsDetailActivity.MAIN_BACK_TYPE);
                    // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same row and
                    // widget, so the extras match the current item.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl1,pendingIntent);
                }else if (news.type.equals("topic")) {
                    Intent intent = new Intent(mContext, TopicListActivity.class);
                    // The same per-row action keeps the topic PendingIntents apart too.
                    intent.setAction("1--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl1,pendingIntent);
                }
                rv.setTextViewText(R.id.tv_title1, news.title);
                rv.setTextViewText(R.id.tv_pub_date1, news.pubdate);
                // With comments on, a count of 0 or below shows an empty label rather than 0; with
                // comments off, the label is INVISIBLE and keeps its space in the row.
                if(news.comment) {
                    rv.setViewVisibility(R.id.tv_comment_count1, View.VISIBLE);
                    if (news.commentcount > 0) {
                        rv.setTextViewText(R.id.tv_comment_count1,String.valueOf(news.commentcount));
                    } else {
                        rv.setTextViewText(R.id.tv_comment_count1, "");
                    }
                }else {
                    rv.setViewVisibility(R.id.tv_comment_count1,View.INVISIBLE);
                }
                // The ImageView is only a load target; the bitmap reaches the widget through the
                // callback, which sets iv_img1 and pushes.
                bitmapUtils.display(new ImageView(mContext), news.topimage , new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
                        rv.setImageViewBitmap(R.id.iv_img1, bitmap1);
                        // rv is shared by all rows, so this push also carries any later rows
                        // filled by the time the image arrives.
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        // Pushed even when loading fails.
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                });
                break;

            // Same steps as row one, but for rl2, tv_title2, tv_pub_date2, tv_comment_count2 and
            // iv_img2, with action prefix 2--.
            case 1:
                if (news.type.equals("news")) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.setAction("2--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    intent.putExtra("back_type", NewsDetailActivity.MAIN_BACK_TYPE);
                    intent.putExtra("commentUrl", news.commenturl);
                    intent.putExtra("newsId",news.id);
                    intent.putExtra("title",news.title);
                    intent.putExtra("imgUrl",news.topimage);
                    intent.putExtra("comment", news.comment);
                    intent.putExtra("countCommentUrl",countCommentUrl);
                    intent.putExtra("commentListUrl", news.commentlist);
                    PendingIntent pendingIntent1 = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl2,pendingIntent1);
                }else if (news.type.equals("topic")) {
                    Intent intent = new Intent(mContext, TopicListActivity.class);
                    intent.setAction("2--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl2,pendingIntent);
                }
                rv.setTextViewText(R.id.tv_title2, news.title);
                rv.setTextViewText(R.id.tv_pub_date2, news.pubdate);
                if(news.comment) {
                    rv.setViewVisibility(R.id.tv_comment_count2, View.VISIBLE);
                    if(news.commentcount > 0){
                        rv.setTextViewText(R.id.tv_comment_count2,String.valueOf(news.commentcount));
                    } else {
                        rv.setTextViewText(R.id.tv_comment_count2,"");
                    }
                }else {
                    rv.setViewVisibility(R.id.tv_comment_count2,View.INVISIBLE);
                }
                // The bitmap is set on iv_img2 only; rows one and three keep whatever images they
                // already had in rv.
                bitmapUtils.display(new ImageView(mContext), news.topimage, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
                        rv.setImageViewBitmap(R.id.iv_img2, bitmap1);
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                });

                break;
            // Third and last row: rl3 and the 3-- action prefix; an item at index 3 or beyond
            // never reaches any row.
            case 2:
                if (news.type.equals("news")) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.setAction("3--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    intent.putExtra("back_type", NewsDetailActivity.MAIN_BACK_TYPE);
                    intent.putExtra("commentUrl", news.commenturl);
                    intent.putExtra("newsId",news.id);
                    intent.putExtra("title",news.title);
                    intent.putExtra("imgUrl",news.topimage);
                    intent.putExtra("comment", news.comment);
                    intent.putExtra("countCommentUrl",countCommentUrl);
                    intent.putExtra("commentListUrl", news.commentlist);
                    PendingIntent pendingIntent2 = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl3,pendingIntent2);
                }else if (news.type.equals("topic")) {
                    Intent intent = new Intent(mContext, TopicListActivity.class);
                    intent.setAction("3--"+appWidgetId);
                    intent.putExtra("url", news.url);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    rv.setOnClickPendingIntent(R.id.rl3,pendingIntent);
                }
                rv.setTextViewText(R.id.tv_title3, news.title);
                rv.setTextViewText(R.id.tv_pub_date3, news.pubdate);
                if(news.comment) {
                    rv.setViewVisibility(R.id.tv_comment_count3, View.VISIBLE);
                    if (news.commentcount > 0) {
                        rv.setTextViewText(R.id.tv_comment_count3,String.valueOf(news.commentcount));
                    } else {
                        rv.setTextViewText(R.id.tv_comment_count3,"");
                    }
                }else {
                    rv.setViewVisibility(R.id.tv_comment_count3,View.INVISIBLE);
                }
                // Image loads finish in their own time, so the final push need not come from the
                // last row.
                bitmapUtils.display(new ImageView(mContext), news.topimage, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
                        rv.setImageViewBitmap(R.id.iv_img3, bitmap1);
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        appWidgeManger.updateAppWidget(appWidgetId, rv);
                    }
                });

                break;
        }
    }
}
