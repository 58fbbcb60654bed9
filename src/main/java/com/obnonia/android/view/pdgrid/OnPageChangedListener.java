/*
 * Declares the callback a paged grid uses to report which page it now shows.
 */
package com.obnonia.android.view.pdgrid;

public interface OnPageChangedListener {
	
	public abstract void onPageChanged(PagedDragDropGrid grid, int page);
	
}
