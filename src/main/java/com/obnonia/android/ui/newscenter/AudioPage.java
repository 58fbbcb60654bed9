/*
 * Shows a paged list of audio items and opens AudioActivity for the row that is tapped. initData
 * builds the adapter once and loads the first page from url. Pulling down reloads url and replaces
 * the rows; scrolling to the end loads moreUrl and appends to them. getAudioList parses the answer
 * into AudioListBean, and only retcode 200 with data updates the rows and the next-page url. Every
 * outcome ends in onLoaded, which hides the loading view and ends both refresh states. The audios
 * list is shared by the adapter, the click listener and the loader.
 */
package com.obnonia.android.ui.newscenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio channel (type 7): the items at url, more pages from more; an item plays in
 * AudioActivity with its title, lyrics (LRC text), image and stream url.
 */
public class AudioPage extends BasePage {
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView ptrLv;
	/**
	 * The adapter holds this same list, which is cleared and refilled in place and never swapped
	 * out, so notifyDataSetChanged is enough for the rows to follow.
	 */
	private ArrayList<Audio> audios = new ArrayList<Audio>();
	private AudioAdapter adapter;
	private String url;
	/**
	 * Null until the first good answer, then overwritten with data.more on each one; a null or
	 * empty value means there are no further pages.
	 */
	private String moreUrl;

	/** The audio list answer: {retcode, data: {more, audio: [...]}}. */
	public static class AudioListBean extends BaseBean {
		public AudioList data;
	}

	public static class AudioList {
		public String more;
		public ArrayList<Audio> audio;
	}

	public static class Audio {
		public String id;
		public String title;
		public String imgurl;
		public String url;
		public String lrc;
		public String pubdate;
	}

	public AudioPage(Context ct, String url) {
		super(ct);
		this.url = url;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_news, null);
		ViewUtils.inject(this, view);
		ptrLv.setPullLoadEnabled(false);
		// Pull-up is off and scroll loading is on, so reaching the end of the list is what
		// triggers onPullUpToRefresh and the next page.
		ptrLv.setScrollLoadEnabled(true);
		ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAudioList(url, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAudioList(moreUrl, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into audios, so the rows must match
				// the list one to one.
				Audio audio = audios.get(position);
				Intent intent = new Intent(ct, AudioActivity.class);
				intent.putExtra("title", audio.title);
				intent.putExtra("lrc", audio.lrc);
				intent.putExtra("imgurl", audio.imgurl);
				intent.putExtra("url", audio.url);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// The adapter is created only once; a second initData reuses it and just reloads the first
		// page.
		if (adapter == null) {
			adapter = new AudioAdapter(ct, audios);
			ptrLv.getRefreshableView().setAdapter(adapter);
		}
		getAudioList(url, true);
	}

	/**
	 * isRefresh is true for the first page and for a pull-down, and false for the next page loaded
	 * from moreUrl.
	 */
	private void getAudioList(String loadUrl, final boolean isRefresh) {
		loadData(HttpRequest.HttpMethod.GET, loadUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				AudioListBean bean = QLParser.parse(info.result, AudioListBean.class);
				// Any other retcode or missing data leaves the rows and moreUrl as they were.
				if (bean.retcode == 200 && bean.data != null) {
					isLoadSuccess = true;
					moreUrl = bean.data.more;
					if (isRefresh) {
						// The list is cleared only once a good answer has arrived, so a failed
						// refresh keeps the old rows on screen.
						audios.clear();
					}
					// A null audio array adds no rows, but moreUrl has already been updated from
					// the same answer.
					if (bean.data.audio != null) {
						audios.addAll(bean.data.audio);
					}
					adapter.notifyDataSetChanged();
					// For example, more = "" sets hasMoreData to false, and scrolling to the end
					// stops loading pages.
					ptrLv.setHasMoreData(!TextUtils.isEmpty(moreUrl));
					ptrLv.setLastUpdatedLabel(CommonUtil.getStringDate());
				}
				// Called whether or not the answer was used, so the refresh indicators always
				// stop.
				onLoaded();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				onLoaded();
			}
		});
	}

	@Override
	protected void processClick(View v) {
	}

	private void onLoaded() {
		dismissLoadingView();
		// Both refresh states are ended because the callback does not record which direction
		// started the load.
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	/** An audio row: image, title and date in the news row layout. */
	static class AudioAdapter extends QLBaseAdapter<Audio, ListView> {
		private BitmapUtils bitmapUtils;

		AudioAdapter(Context context, List<Audio> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_item, parent, false);
				// The comment count is hidden only when a row is inflated; a recycled row comes
				// from this same adapter and so is already hidden.
				convertView.findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
			}
			Audio audio = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(audio.title);
			((TextView) convertView.findViewById(R.id.tv_pub_date)).setText(audio.pubdate);
			// BitmapUtils loads the image in the background and puts it into the view when it is
			// ready.
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_img), audio.imgurl);
			return convertView;
		}
	}
}
