/*
 * Handles pager pages as fragments, with one FragmentManager transaction per update cycle.
 * instantiateItem and destroyItem open the transaction lazily, and finishUpdate commits it and
 * executes it at once. A fragment found by its tag is attached again; otherwise getItem creates
 * one and it is added to the container. setPrimaryItem moves menu visibility and the user-visible
 * hint from the previous primary fragment to the new one.
 */
package com.obnonia.android.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager of fragments that adds each page's fragment under getTag(position), so that
 * findFragmentByTag finds it again. Pages that leave are detached, not removed.
 */
public abstract class AppFragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	/**
	 * This is open from the first instantiate or destroy of an update until finishUpdate, and null
	 * otherwise.
	 */
	private FragmentTransaction transaction;
	protected Fragment mCurrentPrimaryItem;

	public AppFragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	protected abstract String getTag(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// Attaching a fragment found by tag keeps the existing instance instead of building a new
		// one.
		Fragment fragment = fm.findFragmentByTag(getTag(position));
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, getTag(position));
		}
		// New or reattached pages start with no menu and not user-visible until setPrimaryItem
		// chooses them.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// Detach leaves the fragment in the manager, so the tag lookup finds it again when the
		// page returns.
		transaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// The commit is allowed even after state has been saved, at the risk of that change
			// not being restored. The pending transactions then run at once instead of on a later
			// message-loop pass.
			transaction.commitAllowingStateLoss();
			transaction = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a view only once its fragment has created one.
		return ((Fragment) object).getView() == view;
	}
}
