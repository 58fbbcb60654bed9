/*
 * Lets the user edit which news categories are selected, in a dialog pinned to the top of the
 * screen. The constructor reads category JSON strings from shared preferences, and initColumn
 * splits the full category list into a selected list shown in a paged drag-and-drop grid and the
 * remaining list shown in a plain grid. Tapping a remaining item hands it to the drag-drop
 * adapter. hide writes listEntity1 back to the "selcted_cate_json" preference. Closing by the
 * button or by cancel also sends an empty Message to the handler given to the constructor.
 */
package com.obnonia.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.adapter.DragDropGridAdapter;
import com.obnonia.android.adapter.ServiceColumnAdapter;
import com.obnonia.android.bean.NewsCenterCategories;
import com.obnonia.android.bean.NewsCenterCategories.NewsCategory;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.pdgrid.PagedDragDropGrid;

import java.util.ArrayList;
import java.util.List;

public class NewsEditPopMaskView {

	DragDropGridAdapter adapter1;
	ServiceColumnAdapter adapter2;
	int row;
	private Handler hander;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item's index in listEntity2 is read from the tag on its column_tv_id view rather
			// than from position. remove(int) then drops that entry, and adapter2 is refreshed.
			int index = Integer.parseInt(view.findViewById(
					R.id.column_tv_id).getTag().toString());
			adapter1.addItem(listEntity2.get(index));
			listEntity2.remove(index);
			adapter2.notifyDataSetChanged();
		}
	};
	/**
	 * 对话框
	 */
	private Dialog dialog;
	/**
	 * 上下文
	 */
	private Context ct;

	private ImageView closeDialog;
	List<NewsCategory> listEntity1;
	List<NewsCategory> listEntity2;
	
	PagedDragDropGrid dgvColumn;
	GridView gridView;
	String allCate;
	String selectedCate;
	String newCategory;
	String extendCate;
	
	List<NewsCategory> allCateList;
	List<NewsCenterCategories.NewsCategory> newsCategoryList;

	public NewsEditPopMaskView(Activity activity, final Handler hander) {
		dialog = new Dialog(activity, R.style.mask_dialog);
		this.hander = hander;
		ct = activity;
		LinearLayout popView = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.column_edit_layout, null);
		closeDialog = (ImageView) popView.findViewById(R.id.close_dialog);
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hide();
				// Runs after hide, so saveString has already been called for the selection when
				// the handler gets the message.
				hander.sendMessage(new Message());
			}
		});
		// 设置window属性
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.news_dialog_animation); // 添加动画
		win.setGravity(Gravity.TOP);

		listEntity1 = new ArrayList<NewsCategory>();
		listEntity2 = new ArrayList<NewsCategory>();

		//隐藏左上角的返回按钮
		popView.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		//设置标题
		TextView txt = (TextView) popView.findViewById(R.id.txt_title);
		txt.setText("频道编辑");

		dgvColumn = (PagedDragDropGrid) popView.findViewById(R.id.column_edit_grid_gv);
		gridView = (GridView) popView
				.findViewById(R.id.column_edit_gv_gvcolumn);

		allCate = SharePrefUtil.getString(ct, "all_cate_json",
				"");
		selectedCate = SharePrefUtil.getString(ct,
				"selcted_cate_json", "");
		newCategory = SharePrefUtil
				.getString(ct, "news_all_json", "");
		extendCate = SharePrefUtil.getString(ct, "extend_cate_ids", "");

		allCateList = GsonTools.changeGsonToCateList(allCate,
				NewsCategory.class);
		newsCategoryList = GsonTools.changeGsonToNewsCategoryList(newCategory,
				NewsCenterCategories.NewsCategory.class);

		closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				hander.sendMessage(new Message());
			}
		});
		initColumn();
	}

	private void initColumn() {
		// 获取选中的频道：没有已保存的选中频道时使用默认配置的频道，否则使用已保存的选中频道
		if(TextUtils.isEmpty(selectedCate) || GsonTools.changeGsonToCateList(selectedCate,NewsCategory.class).size() == 0){
			//解析默认配置的栏目Id数组
			int[] extendIds = GsonTools.changeGsonToBean(extendCate, int[].class);
			// The outer loop over ids keeps the order of the default id array. A duplicate id
			// would add the same category twice.
			for(int id : extendIds){
				for(NewsCategory cate : allCateList){
					if(cate.id == id){
						listEntity1.add(cate);
					}
				}
			}
		}else{
			List<NewsCategory> selectedList = GsonTools.changeGsonToCateList(selectedCate, NewsCategory.class);
			// Only saved categories still present in allCateList are kept, in the saved order. The
			// list receives the allCateList instances, not the parsed ones.
			for(NewsCategory selectCate : selectedList){
				for(NewsCategory cate : allCateList){
					if(cate.id == selectCate.id){
						listEntity1.add(cate);
					}
				}
			}
		}
		// listEntity2 becomes the same list object as allCateList, so the removeAll below also
		// shrinks allCateList. It removes the very instances just added to listEntity1.
		listEntity2 = allCateList;
		listEntity2.removeAll(listEntity1);
		initDgvHeight(listEntity1.size());
		adapter2 = new ServiceColumnAdapter((Activity) ct, ct,
				listEntity2);
		gridView.setAdapter(adapter2);
		gridView.setOnItemClickListener(onItemClickListener);
		adapter1 = new DragDropGridAdapter((Activity) ct, dgvColumn,
				listEntity1, adapter2);
		dgvColumn.setAdapter(adapter1);
		adapter1.setOnItemChangeListener(new DragDropGridAdapter.onItemChangeListener() {
			@Override
			public void onItemChange(int num) {
				// row caches the last applied row count, so the grid is resized only when adapter1
				// reports a row count different from the one last applied.
				int nowRow = adapter1.rowCount();
				if(nowRow != row){
					ViewGroup.LayoutParams lp = dgvColumn.getLayoutParams();
					lp.height = CommonUtil.dip2px(ct, 60) * nowRow;
					dgvColumn.setLayoutParams(lp);
					row = nowRow;
				}
			}
		});
	}

	/**
	 * 初始化拖拽控件的高度
	 */
	private void initDgvHeight(int size) {
		if (size == 0) {
			row = 1;
		} else {
			// Four items per row, rounded up: 9 items give 9/4+1 = 3 rows, so the grid is 3 × 60dp
			// = 180dp tall, converted to pixels. Zero items still reserve one row.
			row = size % 4 == 0 ? size / 4 : size / 4 + 1;
		}
		ViewGroup.LayoutParams lp = dgvColumn.getLayoutParams();
		lp.height = CommonUtil.dip2px(ct, 60) * row;
		dgvColumn.setLayoutParams(lp);
	}

	public void show() {

		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	public void hide() {
		// The selection is persisted on every hide, whether from the close button or from cancel,
		// so the next dialog's initColumn reads it back.
		SharePrefUtil.saveString(ct,
				"selcted_cate_json",
				GsonTools.createGsonString(listEntity1));
		dialog.dismiss();
	}
}
