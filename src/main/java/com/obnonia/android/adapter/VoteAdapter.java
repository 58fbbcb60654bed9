/*
 * Renders each VoteItem as a list row showing its vote count and title. A row layout is inflated
 * only when no recycled view is given; otherwise the old view is refilled. Both text views are set
 * on every call, so no stale text carries over.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.VoteItem;

import java.util.List;

public class VoteAdapter extends QLBaseAdapter<VoteItem, ListView> {

	public VoteAdapter(Context context, List<VoteItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.layout_item_vote,null);
		}
		TextView voteCount = (TextView) convertView.findViewById(R.id.tv_vote_count);
		TextView voteTitle = (TextView) convertView.findViewById(R.id.tv_vote_title);
		VoteItem item = list.get(position);
		
		// Appending an empty string turns the int into text. Passing the int straight to setText
		// would make Android treat it as a string resource id.
		voteCount.setText(item.count + "");
		voteTitle.setText(item.title);
		return convertView;
	}
}
