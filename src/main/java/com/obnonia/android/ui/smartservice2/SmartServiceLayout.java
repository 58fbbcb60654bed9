/*
 * A ViewGroup that places its children at equal angles around a circle, the first at the top and
 * the rest clockwise, and tracks one selected child. onFinishInflate gives each inflated child a
 * click listener. The listener moves the selection, fires the selected listener only when the
 * position changes, and then fires the click listener. Children must be CircleImageViews, because
 * the listener casts them to read the name.
 */
package com.obnonia.android.ui.smartservice2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The services circle: lays its children (CircleImageViews) evenly on a circle, the first at the
 * top. A tap on a child selects it (reported if the selection changed) and clicks it.
 */
public class SmartServiceLayout extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	/**
	 * Index of the selected child; the first child starts selected.
	 */
	private int selected = 0;

	public SmartServiceLayout(Context context) {
		super(context);
	}

	public SmartServiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartServiceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * getChildAt gives null when there are no children.
	 */
	public View getSelectedItem() {
		return getChildAt(selected);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present at inflation get listeners; children added later have none.
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setSelected(i == selected);
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = ((CircleImageView) v).getName();
					// Tapping the item that is already selected skips the selection callback but
					// still reaches the click listener.
					if (position != selected) {
						getChildAt(selected).setSelected(false);
						selected = position;
						v.setSelected(true);
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(v, position, v.getId(), name);
						}
					}
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position, v.getId(), name);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with the parent's specs; the layout's own size comes from the
		// specs alone, not from the children.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Pulls each child in by half its larger side so it stays inside the shorter half of
			// the layout; in a 400 by 300 layout with 60-pixel children, the radius is 150 - 30 =
			// 120.
			int radius = Math.min(cx, cy) - Math.max(w, h) / 2;
			// Starts at minus 90 degrees, the top; with 4 children the angles are -90, 0, 90 and
			// 180 degrees, which is top, right, bottom and left.
			double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
			int x = cx + (int) (radius * Math.cos(angle));
			int y = cy + (int) (radius * Math.sin(angle));
			// Centres the child on the computed point; integer halves lose a pixel on odd sizes.
			child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		}
	}
}
