/*
 * Shows a grid of skin tiles, each labelled with a theme name plus its position, with the tile at
 * position 2 marked as selected. The back title button closes the screen. initView sets up the
 * layout and title bar. initData fills skinList with four entries and attaches SkinsAdapter, which
 * takes its count and items from skinList.
 */
package com.obnonia.android.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**主题皮肤设置界面*/
public class SkinManageActivity extends BaseActivity implements View.OnClickListener{

	
	
	
	/**
	 * Also looked up with findViewById in initView, so the field is set even if annotation
	 * injection does not run for this activity.
	 */
	@ViewInject(R.id.skins)
	private GridView gridView;
	
	private List<Integer> skinList;
	
	private SkinsAdapter skinAdapter;			
	
	@Override
	protected void initView() {
		setContentView(R.layout.skin_manage);
		initTitleBar();
		titleTv.setText("个性主题");
		//注入view和事件
		gridView = (GridView)findViewById(R.id.skins);
		leftImgBtn.setOnClickListener(this);		
		
	}

	@Override
	protected void initData() {
		
		// getCount returns the size of this list, so four entries give four tiles; getView builds
		// each tile from its position alone.
		skinList = new ArrayList<Integer>();
		skinList.add(R.color.title_bar_color);
		skinList.add(R.color.title_bar_color);
		skinList.add(R.color.title_bar_color);
		skinList.add(R.color.title_bar_color);
		
		skinAdapter = new SkinsAdapter();
		gridView.setAdapter(skinAdapter);
	
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	
    class SkinsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return skinList.size();
		}

		@Override
		public Object getItem(int position) {
			return skinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Each call inflates a new tile, and the label appends the position, so tile 0 shows
			 // the theme name followed by 0.
			 View contextView = inflater.inflate(R.layout.skin_manage_child, null);  	
			 ImageView view = (ImageView)contextView.findViewById(R.id.iv_skin_img);
			 TextView txt = (TextView)contextView.findViewById(R.id.tv_txt_img);
			 txt.setText("个性主题"+position);
			 
			 // The selection mark is shown for position 2 alone, whatever was chosen before; the
			 // other tiles keep the layout's default for it.
			 if(position == 2){
				 contextView.findViewById(R.id.skin_select).setVisibility(View.VISIBLE);
			 }
			 
			return contextView;
		}
    	
    }
	
}
