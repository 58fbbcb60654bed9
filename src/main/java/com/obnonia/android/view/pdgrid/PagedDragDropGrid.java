package com.obnonia.android.view.pdgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid whose cells can be dragged: a long press picks a cell up, moving it over another cell
 * moves it there (through the adapter's swaps), and letting it go outside the grid deletes it
 * when the adapter shows a remove zone. It lays out the adapter's first page, columnCount()
 * cells a row, the height shared by rowCount() rows.
 */
public class PagedDragDropGrid extends ViewGroup {
	private PagedDragDropGridAdapter adapter;
	/** Index of the cell being dragged, or -1. */
	private int dragged = -1;

	public PagedDragDropGrid(Context context) {
		super(context);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/** Builds the cells again from the adapter. */
	public void notifyDataSetChanged() {
		removeAllViews();
		dragged = -1;
		for (int i = 0; i < adapter.itemCountInPage(0); i++) {
			View cell = adapter.view(0, i);
			final int index = i;
			cell.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					dragged = index;
					v.setAlpha(0.7f);
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
			});
			addView(cell);
		}
		requestLayout();
	}

	private int cellWidth() {
		return getWidth() / Math.max(1, adapter.columnCount());
	}

	private int cellHeight() {
		return getHeight() / Math.max(1, adapter.rowCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		if (adapter == null) {
			return;
		}
		int cw = w / Math.max(1, adapter.columnCount());
		int ch = h / Math.max(1, adapter.rowCount());
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			return;
		}
		int cw = cellWidth(), ch = cellHeight(), cols = Math.max(1, adapter.columnCount());
		for (int i = 0; i < getChildCount(); i++) {
			int x = i % cols * cw, y = i / cols * ch;
			getChildAt(i).layout(x, y, x + cw, y + ch);
		}
	}

	/** The cell index under (x, y) inside the grid, or -1 outside it. */
	private int cellAt(float x, float y) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return -1;
		}
		int i = (int) (y / cellHeight()) * adapter.columnCount() + (int) (x / cellWidth());
		return i < adapter.itemCountInPage(0) ? i : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragged >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragged < 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int over = cellAt(ev.getX(), ev.getY());
			if (over >= 0 && over != dragged) {
				// Swaps step by step, so the dragged cell moves there and the others shift.
				int step = over > dragged ? 1 : -1;
				for (int i = dragged; i != over; i += step) {
					adapter.swapItems(0, i, i + step);
				}
				notifyDataSetChanged();
				dragged = over;
				getChildAt(over).setAlpha(0.7f);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragged;
			dragged = -1;
			if (ev.getAction() == MotionEvent.ACTION_UP && adapter.showRemoveDropZone()
					&& cellAt(ev.getX(), ev.getY()) < 0 && outside(ev.getY())) {
				adapter.deleteItem(0, from);
			} else {
				notifyDataSetChanged();
			}
			break;
		}
		return true;
	}

	/** Whether y is in the remove zone the adapter names: above, below, or either side. */
	private boolean outside(float y) {
		switch (adapter.deleteDropZoneLocation()) {
		case PagedDragDropGridAdapter.TOP:
			return y < 0;
		case PagedDragDropGridAdapter.BOTTOM:
			return y >= getHeight();
		default:
			return y < 0 || y >= getHeight();
		}
	}
}
