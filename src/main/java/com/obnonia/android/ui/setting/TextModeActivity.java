/*
 * Lets the user pick one of four body text sizes and keeps the choice as an int under the
 * preference key text_model, which SmartServiceDetailAct also reads and writes. Each size button
 * saves its mode (1 small, 2 middle, 3 big, 4 jumbo), then switchTextSize redraws all four buttons
 * from the stored value, so the screen shows what was saved. initData draws the starting state,
 * using mode 2 when nothing is stored.
 */
package com.obnonia.android.ui.setting;

import android.view.View;
import android.widget.ImageView;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.SharePrefUtil;

public class TextModeActivity extends BaseActivity {
	
	private ImageView text_mode_jumbo = null;
	private ImageView text_big = null;
	private ImageView text_middle = null;
	private ImageView text_small = null;
		
	@Override
	protected void initView() {
		setContentView(R.layout.text_mode);
		initTitleBar();
		titleTv.setText("正文设置");
		text_mode_jumbo  = (ImageView)findViewById(R.id.text_mode_jumbo);
		text_big = (ImageView)findViewById(R.id.text_big);
		text_middle = (ImageView)findViewById(R.id.text_middle);
		text_small = (ImageView)findViewById(R.id.text_small);
		text_mode_jumbo.setOnClickListener(this);
		text_big.setOnClickListener(this);
		text_middle.setOnClickListener(this);
		text_small.setOnClickListener(this);
		
	}
	
	@Override
	protected void initData() {
		switchTextSize();
	}


	/**选择正文大小模式*/
	private void switchTextSize() {
		// Reads the saved mode, or 2 if none. Each case sets one button to open and the other
		// three to shut; for example, mode 3 opens text_big. A value outside 1 to 4 leaves all
		// backgrounds as they are.
		int type = SharePrefUtil.getInt(ct, "text_model", 2);
  		switch(type){
  		case 1:
  			text_mode_jumbo.setBackgroundResource(R.drawable.shut);
  			text_big.setBackgroundResource(R.drawable.shut);
  			text_middle.setBackgroundResource(R.drawable.shut);
  			text_small.setBackgroundResource(R.drawable.open);
			break;
		case 2:
			text_mode_jumbo.setBackgroundResource(R.drawable.shut);
  			text_big.setBackgroundResource(R.drawable.shut);
  			text_middle.setBackgroundResource(R.drawable.open);
  			text_small.setBackgroundResource(R.drawable.shut);
			break;
		case 3:
			text_mode_jumbo.setBackgroundResource(R.drawable.shut);
  			text_big.setBackgroundResource(R.drawable.open);
  			text_middle.setBackgroundResource(R.drawable.shut);
  			text_small.setBackgroundResource(R.drawable.shut);
			break;
		case 4:
			text_mode_jumbo.setBackgroundResource(R.drawable.open);
  			text_big.setBackgroundResource(R.drawable.shut);
  			text_middle.setBackgroundResource(R.drawable.shut);
  			text_small.setBackgroundResource(R.drawable.shut);
			break;
		}
		
	
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;

		// Mode numbers rise with size, with jumbo as 4, which is the order switchTextSize and the
		// detail screen's size dialog expect.
		case R.id.text_mode_jumbo:
			SharePrefUtil.saveInt(ct, "text_model", 4);
			switchTextSize();
			break;
			
		case R.id.text_big:
			SharePrefUtil.saveInt(ct, "text_model", 3);
			switchTextSize();
			break;
			
		case R.id.text_middle:
			SharePrefUtil.saveInt(ct, "text_model", 2);
			switchTextSize();
			break;
			
		case R.id.text_small:
			SharePrefUtil.saveInt(ct, "text_model", 1);
			switchTextSize();
			break;
		default:
			break;
		}
		
	}

}
