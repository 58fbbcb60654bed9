/*
 * Lists push messages stored in a local database, twenty per page with the highest id first, and
 * opens each message according to its type when tapped. initData opens the ql.db database and
 * loads page 0. Pull-down resets pushPage and reloads, while scrolling to the bottom loads the
 * page at pushPage. getMyPushList fills the shared pushList, which the inner PushAdapter renders.
 * pushPage advances after each successful query so that the next scroll load reads the following
 * page.
 */
package com.obnonia.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.PushBean;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.obnonia.android.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyPushPage extends BasePage{
	@ViewInject(R.id.lv_item_pic)
	private PullToRefreshListView ptrLv;
	private PushAdapter adapter;
	private List<PushBean> pushList = new ArrayList<PushBean>();
	private DbUtils dbUtils;
	/**
	 * Index of the next page to read; after initData loads page 0 it is 1, so the first scroll
	 * load reads rows 21 to 40.
	 */
	private int pushPage = 0;

	public MyPushPage(Context context) {
		super(context);
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_item_interact, null);
		ViewUtils.inject(this, view);
		
		ptrLv.setPullLoadEnabled(false);
		ptrLv.setScrollLoadEnabled(true);
		setLastUpdateTime();
		
		ptrLv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starts again from the newest rows; the list is cleared inside getMyPushList
				// because isRefresh is true.
				pushPage = 0;
				getMyPushList(pushPage, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyPushList(pushPage, false);
			}
		});
		ptrLv.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// type picks the target: news opens the detail screen with the URL as detailUrl,
				// open passes the URL to any app that can view it, topic opens a topic list, and
				// any other type does nothing.
				PushBean bean = pushList.get(position);
				if("news".equals(bean.type)){
					Intent mIntent = new Intent(ct,NewsDetailActivity.class);
					mIntent.putExtra("detailUrl", bean.url);
					mIntent.putExtra("type", 100);
					ct.startActivity(mIntent);
				}else if("open".equals(bean.type)){
					Uri uri = Uri.parse(bean.url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					ct.startActivity(intent);
				}else if("topic".equals(bean.type)){
					Intent intent=new Intent(ct,TopicListActivity.class);
					intent.putExtra("url",bean.url);
					intent.putExtra("title","专题新闻");
					intent.putExtra("back_type",201);
					ct.startActivity(intent);
				}
			}
		});
		return view;
	}
	
	@Override
	public void initData() {
		// Must run before getMyPushList, which queries through dbUtils.
		dbUtils = DbUtils.create(ct,"ql.db");
		getMyPushList(0, true);
	}

	// isRefresh为true表示下拉刷新,为false表示上拉加载更多
	private void getMyPushList(int page, final boolean isRefresh) {
		try {
			// orderBy with true sorts by id descending; page 2 gives offset 40, so it returns the
			// 41st to 60th rows in that order.
			List<PushBean> list = dbUtils.findAll(Selector.from(PushBean.class)
					.orderBy("id",true).limit(20).offset(page * 20));// 每次加载20个
			isLoadSuccess = true;
			if (isRefresh)
				pushList.clear();
			if(list != null){
				pushList.addAll(list);
			}
			if (adapter == null) {
				adapter = new PushAdapter(ct, pushList);
				ptrLv.getRefreshableView().setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// A full page of 20 suggests more rows exist, while a short or null page turns scroll
			// loading off; with exactly 20 stored rows, one more empty load happens before it
			// stops.
			if(list != null && list.size() >= 20){
				ptrLv.setHasMoreData(true);
				ptrLv.setScrollLoadEnabled(true);
			}else{
				ptrLv.setHasMoreData(false);
				ptrLv.setScrollLoadEnabled(false);
			}
			// Advanced only on success; after a DbException the same page is read again on the
			// next load.
			pushPage++;
			onLoaded();
		} catch (DbException e) {
			onLoaded();
			e.printStackTrace();
		}
	}

	@Override
	protected void processClick(View v) {

	}
	
	private void onLoaded() {
		dismissLoadingView();
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}
	
	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		ptrLv.setLastUpdatedLabel(text);
	}
	
	/**
	 * Reads rows through the inherited list, which is the same pushList object that getMyPushList
	 * refills.
	 */
	public class PushAdapter extends QLBaseAdapter<PushBean, ListView> {

		public PushAdapter(Context context, List<PushBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when the ListView supplies one, and inflates item_push
			// only otherwise.
			if(convertView == null) {
				convertView = View.inflate(MyPushPage.this.ct, R.layout.item_push, null);
			}
					
			TextView title = (TextView) convertView.findViewById(R.id.tv_push_title);
			TextView time = (TextView) convertView.findViewById(R.id.tv_push_time);
			TextView content = (TextView) convertView.findViewById(R.id.tv_push_content);
			
			PushBean bean = list.get(position);
			title.setText(bean.content);
			time.setText(bean.time);
			return convertView;
		}
	}
}
