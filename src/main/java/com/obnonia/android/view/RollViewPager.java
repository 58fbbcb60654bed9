package com.obnonia.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Banner of images that turns to the next page every few seconds and wraps to the first.
 * The dots and the title follow the page; a tap reports the page index.
 */
public class RollViewPager extends ViewPager {
	private static final int ROLL_DELAY = 4000;

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private final ArrayList<View> dotList;
	private final int focusDotRes;
	private final int normalDotRes;
	private final OnPagerClickCallback callback;
	private final BitmapUtils bitmapUtils;
	private ArrayList<String> uriList = new ArrayList<String>();
	private TextView titleTv;
	private ArrayList<String> titleList;
	private PagerAdapter adapter;
	private float downX, downY;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context ct, ArrayList<View> dotList, int focusDotRes, int normalDotRes,
			OnPagerClickCallback callback) {
		super(ct);
		this.dotList = dotList;
		this.focusDotRes = focusDotRes;
		this.normalDotRes = normalDotRes;
		this.callback = callback;
		bitmapUtils = new BitmapUtils(ct);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setUriList(ArrayList<String> uriList) {
		this.uriList = uriList;
	}

	public void setTitle(TextView titleTv, ArrayList<String> titleList) {
		this.titleTv = titleTv;
		this.titleList = titleList;
		showPage(getCurrentItem());
	}

	/** Sets the adapter on the first call, then rolls every ROLL_DELAY ms. */
	public void startRoll() {
		if (adapter == null) {
			adapter = new RollAdapter();
			setAdapter(adapter);
		}
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	public void notifyDataChange() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void showPage(int position) {
		if (titleTv != null && titleList != null && position < titleList.size()) {
			titleTv.setText(titleList.get(position));
		}
		if (dotList != null) {
			for (int i = 0; i < dotList.size(); i++) {
				dotList.get(i).setBackgroundResource(i == position ? focusDotRes : normalDotRes);
			}
		}
	}

	/** Pauses rolling while touched, keeps horizontal swipes from the parents, reports taps. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			removeCallbacks(rollTask);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop && callback != null
					&& getCurrentItem() < uriList.size()) {
				callback.onPagerClick(getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (adapter != null) {
				startRoll();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter != null) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return uriList == null ? 0 : uriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapUtils.display(image, uriList.get(position));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
