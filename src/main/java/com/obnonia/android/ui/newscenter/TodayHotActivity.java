/*
 * Lists today's hot news from a fixed JSON address in a pull-to-refresh list, and can download
 * every listed item in the background. initView wires the list, the title bar and the download
 * button, and initData sends the first request and attaches the adapter. On retcode 200,
 * processData swaps in the parsed list, and onLoaded ends the refresh state on every outcome. The
 * download button copies the list and starts a worker thread that downloads items one at a time.
 * The worker posts message 500 after each item and 501 at the end to myHandler, which updates the
 * progress bar and shows a toast. Tapping a row opens SmartServiceDetailAct with that item's
 * fields.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.ui.smartservice.SmartServiceDetailAct;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.DownloadUtils;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TodayHotActivity extends BaseActivity {
	private PullToRefreshListView todayNewsList;
	/**
	 * processData replaces this reference rather than refilling it; the adapter reads the field on
	 * every call, so it sees the new list.
	 */
	private List<NewsListBean.News> newsList = new ArrayList<NewsListBean.News>();
	private TodayHotAdapter tAdapter = new TodayHotAdapter();
	private BitmapUtils bitmapUtil;
	private ProgressBar progressBar;

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.imgbtn_right:
			// Progress runs from 0 to size - 1 against a max of size, so with 5 items the bar ends
			// at 4 of 5 before message 501 hides it.
			progressBar.setMax(newsList.size());
			// A copy, so that a refresh meanwhile cannot change the list the worker walks.
			final List<NewsListBean.News> items = new ArrayList<NewsListBean.News>(newsList);
			new Thread(){
				public void run() {
					super.run();
					try {
						// Pauses half a second before the first download starts.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for(int i=0;i<items.size();i++){
						progressBar.setProgress(i);
						DownloadUtils.downloadTodayHot(items.get(i));
						// Message 500 carries the index as a boxed Integer; the handler shows the
						// bar and sets it to that index.
						myHandler.sendMessage(myHandler.obtainMessage(500,i));
					}
					// Sent once after the loop, even when the copied list is empty.
					myHandler.sendMessage(myHandler.obtainMessage(501));
				};
			}.start();
			break;

		default:
			break;
		}
	}
	/**
	 * Built during activity construction, so it is bound to the main thread's looper;
	 * handleMessage runs there and may touch views.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 500:
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(((Integer)msg.obj).intValue());
				break;
			case 501 :
				progressBar.setVisibility(View.GONE);
				ToastUtil.getInstance().showToast("下载完成");
				break;
			// Handled the same way as 501.
			case 502:
				progressBar.setVisibility(View.GONE);
				ToastUtil.getInstance().showToast("下载完成");
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.today_hot_news);
		initTitleBar();
		todayNewsList = (PullToRefreshListView) this.findViewById(R.id.today_list);
		// Only pull-down refresh stays enabled, and it requests the same address as the first
		// load.
		todayNewsList.setPullLoadEnabled(false);
		todayNewsList.setScrollLoadEnabled(false);
		setLastUpdateTime();
		todayNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initToday("http://api.example/static/api/news/999999/list_1.json");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Turns the right title button into the download button, handled by the imgbtn_right case.
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setImageResource(R.drawable.ql_down);
		rightImgBtn.setOnClickListener(this);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		titleTv.setText("今日热点");
		bitmapUtil = new BitmapUtils(this);
		// getView inflates rows and starts activities with this context, so it must be set before
		// any row is built.
		context = this;
	}

	/**
	 * 设置更新时间
	 */
	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		todayNewsList.setLastUpdatedLabel(text);
	}

	/**
	 * This ends both refresh states and hides the loading view. It is reached on request failure
	 * and on every reply.
	 */
	private void onLoaded() {
		dismissLoadingView();
		todayNewsList.onPullDownRefreshComplete();
		todayNewsList.onPullUpRefreshComplete();
	}

	@Override
	protected void initData() {
		// Sent before the adapter is attached; the list shows empty until the reply arrives, since
		// newsList starts empty.
		initToday("http://api.example/static/api/news/999999/list_1.json");
		todayNewsList.getRefreshableView().setAdapter(tAdapter);
	}

	private void initToday(String loadUrl) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---" + responseInfo.result);
				// Success goes through processData, which itself calls onLoaded.
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	public void processData(String result) {
		NewsListBean bean = QLParser.parse(result, NewsListBean.class);
		// Any other retcode leaves the list unchanged and only ends the refresh state.
		if (bean.retcode == 200) {
			// The old list is emptied, then the field is pointed at the parsed list.
			newsList.clear();
			newsList = bean.data.news;
			tAdapter.notifyDataSetChanged();
		}
		onLoaded();
	}

	private Context context;

	class TodayHotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			final NewsListBean.News newsDatail = newsList.get(position);
			// Recycled views are reused as is, so every child below is set again, with the date
			// blanked and the comment count hidden, to avoid stale values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_news_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
			convertView.findViewById(R.id.tv_comment_count).setVisibility(View.INVISIBLE);

			tv_title.setText(newsDatail.title);
			tv_pub_date.setText("");
			bitmapUtil.display(iv, newsDatail.listimage);
			// A new listener is made on each bind and captures this position's item, so a recycled
			// row opens its current item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SmartServiceDetailAct.class);
					// Marks the detail screen as picture news.
					intent.putExtra("news_type", NewsDetailActivity.PIC_NEWS_TYPE);
					intent.putExtra("url", newsDatail.url);
					intent.putExtra("commentUrl", newsDatail.commenturl);
					intent.putExtra("newsId", newsDatail.id);
					intent.putExtra("imgUrl", newsDatail.listimage);
					intent.putExtra("name", newsDatail.title);
					intent.putExtra("commentCount", newsDatail.commentcount);
					intent.putExtra("countCommentUrl", newsDatail.commentcount);
					intent.putExtra("comment", newsDatail.comment);
					intent.putExtra("commentListUrl", newsDatail.commentlist);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens NewsDetailActivity with the item's page address, comment addresses, id, image and
	 * title, started through ct.
	 */
	private void initLinstener(View view, final NewsListBean.News newsDatail) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, NewsDetailActivity.class);
				intent.putExtra("url", newsDatail.url);
				intent.putExtra("commentUrl", newsDatail.commenturl);
				intent.putExtra("newsId", newsDatail.id);
				intent.putExtra("imgUrl", newsDatail.listimage);
				intent.putExtra("title", newsDatail.title);
				intent.putExtra("comment", newsDatail.comment);
				intent.putExtra("commentListUrl", newsDatail.commentlist);
				ct.startActivity(intent);
			}
		});
	};
}
