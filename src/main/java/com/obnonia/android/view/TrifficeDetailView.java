/*
 * Shows the steps of one or more route lines in a dialog that slides in as a left-hand panel, half
 * the screen wide and full height. The constructor builds and sizes the dialog window, takes the
 * passed object as a list of route lines and calls init. init flattens the steps of all lines, in
 * order, into one list and wraps it in the adapter that matches the route kind. Each of the three
 * inner adapters turns a step into a reused row showing its instruction text, and show and hide
 * open and dismiss the same dialog instance.
 */
package com.obnonia.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.obnonia.android.R;
import com.obnonia.android.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrifficeDetailView {
	/**
	 * Used to build the dialog and by the inner adapters to inflate their rows.
	 */
	private Context ct;
	private ListView trafficList;
	private Dialog dialog;
	/**
	 * Set by init to one of the three inner adapters; stays null when list is null or its first
	 * element is none of the three route types.
	 */
	private BaseAdapter adapter;
	/**
	 * Route lines given to the constructor; null means there is nothing to show, and show() then
	 * does nothing.
	 */
	private List<Object> list;
	private List<WalkingRouteLine> wakingList;
	private List<TransitRouteLine> transitList;
	private List<DrivingRouteLine> drivingList;

	/**
	 * obj must be a List of route lines; the cast to List fails at once if obj is not a List,
	 * while a wrong element type only fails later inside init.
	 */
	@SuppressLint("InflateParams")
	public TrifficeDetailView(Activity ct, Handler hander, Object obj) {
		this.ct = ct;
		dialog = new Dialog(this.ct, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) View.inflate(this.ct, R.layout.traffic_layout_detail, null);
		trafficList = (ListView) popView.findViewById(R.id.trifficList);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Touching outside the half-width panel cancels the dialog, which closes it.
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.LEFT);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Half the screen width with LEFT gravity makes the dialog a side panel; on a 1080 by 1920
		// pixel screen it is 540 by 1920.
		params.width = Tools.getWinScreen(this.ct).widthPixels / 2;
		params.height = Tools.getWinScreen(this.ct).heightPixels;
		win.setAttributes(params);
		win.setWindowAnimations(R.style.news_dialog_animation); // 添加动画
		list = (List<Object>) obj;
		// Must run after trafficList has been looked up, because init sets the adapter on it.
		init();
	}

	public void init() {
		if (list != null) {
			// The first element decides the route kind, so the list must hold at least one
			// element, and every later element is cast to that same type, so kinds must not be
			// mixed.
			Object obj = list.get(0);
			if (obj instanceof WalkingRouteLine) {
				List<WalkingStep> wList = new ArrayList<WalkingStep>();
				Iterator<Object> objItr = list.iterator();
				while (objItr.hasNext()) {
					WalkingRouteLine temp = (WalkingRouteLine) objItr.next();
					// Steps are appended line by line, so the rows give all steps of the first
					// line, then all of the second; lines with 3 and 2 steps give 5 rows.
					wList.addAll(temp.getAllStep());
				}
				adapter = new WalkingRouteAdapter(wList);
			} else if (obj instanceof TransitRouteLine) {
				List<TransitStep> wList = new ArrayList<TransitStep>();
				Iterator<Object> objItr = list.iterator();
				while (objItr.hasNext()) {
					TransitRouteLine temp = (TransitRouteLine) objItr.next();
					wList.addAll(temp.getAllStep());
				}
				adapter = new TransitRouteLineAdapter(wList);
			} else if (obj instanceof DrivingRouteLine) {
				List<DrivingStep> wList = new ArrayList<DrivingStep>();
				Iterator<Object> objItr = list.iterator();
				while (objItr.hasNext()) {
					DrivingRouteLine temp = (DrivingRouteLine) objItr.next();
					wList.addAll(temp.getAllStep());
				}
				adapter = new DrivingRouteLineAdapter(wList);
			}
		}
		// Also runs when no adapter was built, so the list view is then left with no rows.
		trafficList.setAdapter(adapter);
	}

	public void show() {
		// Guards against showing twice; the window animation is set again before each show.
		if (!dialog.isShowing()) {
			if (list != null) {
				dialog.getWindow().setWindowAnimations(R.style.news_dialog_animation);
				dialog.show();
			}
		}
	}

	public void hide() {
		// The dialog object is kept after dismissing, so a later show() opens it again with the
		// same rows.
		dialog.dismiss();
	}

	/**
	 * Row adapter for walking steps; each row's position doubles as its item id.
	 */
	class WalkingRouteAdapter extends BaseAdapter {
		private List<WalkingStep> walkingStep;

		public WalkingRouteAdapter(List<WalkingStep> walkingStep) {
			this.walkingStep = walkingStep;
		}

		@Override
		public int getCount() {
			return walkingStep.size();
		}

		@Override
		public Object getItem(int position) {
			return walkingStep.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WalkingStep step = walkingStep.get(position);
			// A row is inflated only when the list view has no recycled one to hand over. Its
			// image is set to GONE, so it takes no space, while the count field is made INVISIBLE
			// and keeps its space.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.layout_news_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
			iv.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
			convertView.findViewById(R.id.tv_comment_count).setVisibility(View.INVISIBLE);
			// 设置新闻标题
			tv_title.setText(step.getInstructions());
			return convertView;
		}
	}

	/**
	 * Unlike the other two adapters, this one also fills the second text field with the step's
	 * duration, turned into text by concatenating it with an empty string.
	 */
	class TransitRouteLineAdapter extends BaseAdapter {
		private List<TransitStep> transitStep;

		public TransitRouteLineAdapter(List<TransitStep> transitStep) {
			this.transitStep = transitStep;
		}

		@Override
		public int getCount() {
			return transitStep.size();
		}

		@Override
		public Object getItem(int position) {
			return transitStep.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransitStep step = transitStep.get(position);
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.layout_news_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
			iv.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
			convertView.findViewById(R.id.tv_comment_count).setVisibility(View.INVISIBLE);
			// 设置新闻标题
			tv_title.setText(step.getInstructions());
			// 设置发布日期
			tv_pub_date.setText(step.getDuration() + "");
			return convertView;
		}
	}

	/**
	 * Uses the same row as the walking adapter and shows only the instruction text; the second
	 * text field is not written here.
	 */
	class DrivingRouteLineAdapter extends BaseAdapter {

		private List<DrivingStep> drivingStep;

		public DrivingRouteLineAdapter(List<DrivingStep> drivingStep) {
			this.drivingStep = drivingStep;
		}

		@Override
		public int getCount() {
			return drivingStep.size();
		}

		@Override
		public Object getItem(int position) {
			return drivingStep.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrivingStep step = drivingStep.get(position);
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.layout_news_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
			iv.setVisibility(View.GONE);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
			convertView.findViewById(R.id.tv_comment_count).setVisibility(View.INVISIBLE);
			// 设置新闻标题
			tv_title.setText(step.getInstructions());
			return convertView;
		}
	}
}
