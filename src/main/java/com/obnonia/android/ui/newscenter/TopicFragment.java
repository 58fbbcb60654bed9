package com.obnonia.android.ui.newscenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;

/**
 * The topic channel as a fragment of NewsCenterFragment: it shows a TopicPage for the category
 * given to newInstance.
 */
public class TopicFragment extends BaseFragment {
	private TopicPage page;

	/** The category goes into the arguments under "category". */
	public static TopicFragment newInstance(NewsCategory cgy) {
		final TopicFragment f = new TopicFragment();
		final Bundle args = new Bundle();
		args.putParcelable("category", cgy);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		NewsCategory category = getArguments().getParcelable("category");
		page = new TopicPage(ct, category);
		return page.getContentView();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		page.initData();
	}

	@Override
	protected void processClick(View v) {
	}
}
