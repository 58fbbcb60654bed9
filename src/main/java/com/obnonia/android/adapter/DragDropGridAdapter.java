/*
 * Serves a PagedDragDropGrid from a NewsCategory list that it shares with its caller, on one page
 * of four columns. Swaps reorder that list directly. A delete removes the entry and hands it to
 * the ServiceColumnAdapter, and addItem takes the reverse path. Both then go through changed(),
 * which redraws the grid and reports the new size to the optional listener. The page-move
 * callbacks do nothing, as there is only one page.
 */
package com.obnonia.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.view.pdgrid.PagedDragDropGrid;
import com.obnonia.android.view.pdgrid.PagedDragDropGridAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The channel editor's upper grid: the shown channels, four a row on one page. It edits the
 * caller's list in place; a channel dragged out goes back to the lower grid's adapter.
 */
public class DragDropGridAdapter implements PagedDragDropGridAdapter {

	/**
	 * This callback receives the item count after each add or delete.
	 */
	public interface onItemChangeListener {
		void onItemChange(int num);
	}

	private Activity activity;
	private PagedDragDropGrid grid;
	private List<NewsCategory> list;
	private ServiceColumnAdapter other;
	private onItemChangeListener listener;

	public DragDropGridAdapter(Activity activity, PagedDragDropGrid grid, List<NewsCategory> list,
			ServiceColumnAdapter other) {
		this.activity = activity;
		this.grid = grid;
		this.list = list;
		this.other = other;
	}

	public void setOnItemChangeListener(onItemChangeListener l) {
		listener = l;
	}

	public void addItem(NewsCategory cate) {
		list.add(cate);
		changed();
	}

	/**
	 * This is the shared tail of addItem and deleteItem: the grid redraws first, then list.size()
	 * is reported.
	 */
	private void changed() {
		grid.notifyDataSetChanged();
		if (listener != null) {
			listener.onItemChange(list.size());
		}
	}

	@Override
	public int pageCount() {
		return 1;
	}

	/** Rounded up, at least one (as the editor sizes the grid). */
	@Override
	public int rowCount() {
		// For example, 9 items give (9+3)/4 = 3 rows and 8 give 11/4 = 2; an empty list still
		// yields 1 row.
		return list.size() == 0 ? 1 : (list.size() + columnCount() - 1) / columnCount();
	}

	@Override
	public int columnCount() {
		return 4;
	}

	/** The cell of item index on page. */
	@Override
	public View view(int page, int index) {
		View cell = LayoutInflater.from(activity).inflate(R.layout.column_item, grid, false);
		((TextView) cell.findViewById(R.id.column_tv_id)).setText(list.get(index).title);
		return cell;
	}

	@Override
	public int itemCountInPage(int page) {
		// With a single page every item is on it, so page is ignored.
		return list.size();
	}

	@Override
	public void swapItems(int page, int location1, int location2) {
		// Only the order changes, so neither the grid nor the listener is notified.
		Collections.swap(list, location1, location2);
	}

	@Override
	public void deleteItem(int page, int location) {
		// The removed channel goes straight into the other adapter, so it moves between grids
		// instead of vanishing.
		other.addItem(list.remove(location));
		changed();
	}

	@Override
	public void moveItemToNextPage(int page, int location) {
	}

	@Override
	public void moveItemToPreviousPage(int page, int location) {
	}

	@Override
	public boolean showRemoveDropZone() {
		return true;
	}

	@Override
	public int deleteDropZoneLocation() {
		return BOTTOM;
	}

	@Override
	public void printLayout() {
		for (NewsCategory cate : list) {
			LogUtils.d("column---" + cate.id + " " + cate.title);
		}
	}
}
