/*
 * Declares what a paged drag-and-drop grid asks of its data source. It covers the page, row and
 * column counts, the view and item count for each page, and edits for swapping, deleting and
 * moving items between neighbouring pages. It also sets whether a remove drop zone is shown and
 * where it goes.
 */
package com.obnonia.android.view.pdgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {
	static final public int AUTOMATIC = -1;
	static final public int TOP = 1;
	static final public int BOTTOM = 2;
	
	abstract int pageCount();
	abstract int rowCount();
	abstract int columnCount();
	abstract View view(int page, int index);
	abstract int itemCountInPage(int page);
	abstract void swapItems(int page, int location1, int location2);
	abstract void deleteItem(int page, int location);
	abstract void moveItemToNextPage(int page, int location);
	abstract void moveItemToPreviousPage(int page, int location);
	abstract boolean showRemoveDropZone();
	abstract int deleteDropZoneLocation();
	abstract void printLayout();
}
