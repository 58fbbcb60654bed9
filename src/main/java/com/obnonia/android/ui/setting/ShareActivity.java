/*
 * Screen for binding and unbinding the Sina and Tencent Weibo accounts through ShareSDK. initView
 * initializes the SDK, finds the two platforms by name, and paints each switch open or shut
 * depending on whether the platform holds a valid authorization. Tapping a switch either removes a
 * stored account at once or starts authorization with showUser. The SDK then reports through the
 * PlatformActionListener methods, which post a message to handler so the toast and the switch
 * repaint happen on the UI thread.
 */
package com.obnonia.android.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements PlatformActionListener{
	/**
	 * Stay null when the SDK's platform list has no matching name; each click and repaint checks
	 * for that.
	 */
	private	Platform mSina,mQQ;
	private ImageView iv_sina=null;
	private ImageView iv_qq=null;
	private ImageView iv_notes=null;
	private ImageView imgbtn_left=null;
	private ArrayList<Platform> platforms;
	/**
	 * arg1 carries the outcome (1 complete, 2 error, 3 cancel), arg2 the SDK action code and obj
	 * the platform, as set by onComplete, onError and onCancel.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			Platform plat = (Platform) msg.obj;
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
				case 1: {
					// 成功
					String s = plat.getName() + " completed at " + text;
					Toast.makeText(getApplicationContext(),"绑定成功", Toast.LENGTH_SHORT).show();
				} break;
				case 2: {
					// 失败
					String s = plat.getName() + " caught error at " + text;
					Toast.makeText(getApplicationContext(),"绑定失败", Toast.LENGTH_SHORT).show();
				} break;
				case 3: {
					// 取消
					String s = plat.getName() + " canceled at " + text;
				} break;
			}
				// Both switches are repainted from isValid after every outcome, including cancel,
				// which shows no toast.
				if(mSina!=null&&mSina.isValid()){
					iv_sina.setBackgroundResource(R.drawable.open);
				}else{
					iv_sina.setBackgroundResource(R.drawable.shut);
				}
				if(mQQ!=null&&mQQ.isValid()){
					iv_qq.setBackgroundResource(R.drawable.open);
				}else{
					iv_qq.setBackgroundResource(R.drawable.shut);
				}

		}
	};
	
	private ImageView iv_weixin_friend=null;
	private ImageView iv_weixin_friends=null;
	private TextView txt_title=null;
	
	
	private boolean sinaFlag = false;
	private boolean qqFlag = false;
	private boolean notesFlag = false;
	private boolean weixin_friendFlag = false;
	private boolean weixin_friendsFlag = false;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_share);
		// The SDK must be initialized before getPlatform and getPlatformList below are called.
		ShareSDK.initSDK(this);
		ShareSDK.getPlatform(this, SinaWeibo.NAME)
		.SSOSetting(true);
		initTitleBar();
		titleTv.setText("绑定账号");
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		TableRow iv_sina_tr = (TableRow)findViewById(R.id.iv_sina_tr);
		TableRow iv_qq_tr = (TableRow)findViewById(R.id.iv_qq_tr);
		iv_notes = (ImageView) findViewById(R.id.iv_notes);
		iv_weixin_friend = (ImageView) findViewById(R.id.iv_weixin_friend);
		iv_weixin_friends = (ImageView) findViewById(R.id.iv_weixin_friends);
		iv_sina.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_sina_tr.setOnClickListener(this);
		iv_qq_tr.setOnClickListener(this);
		iv_notes.setOnClickListener(this);
		iv_weixin_friend.setOnClickListener(this);
		iv_weixin_friends.setOnClickListener(this);

		for(Platform p:ShareSDK.getPlatformList(this)){
			String name = p.getName();
			if(TextUtils.equals("SinaWeibo", name)){//新浪微博
				mSina=p;
				if(p.isValid()){
					iv_sina.setBackgroundResource(R.drawable.open);
				}else{
					iv_sina.setBackgroundResource(R.drawable.shut);
				}
			}
			if(TextUtils.equals("TencentWeibo", name)){//腾讯微博
				mQQ=p;
				if(p.isValid()){
					iv_qq.setBackgroundResource(R.drawable.open);
				}else{
					iv_qq.setBackgroundResource(R.drawable.shut);
				}
			}
			// Stops scanning once both platforms are found, so later list entries are not
			// examined.
			if(mSina!=null&&mQQ!=null){
				break;
			}
		}

	}

	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.iv_sina_tr:
		case R.id.iv_sina:
			if(mSina==null){
				iv_sina.setBackgroundResource(R.drawable.shut);
			}else{
				// Unbinding takes effect at once and needs no callback, so the switch is shut
				// right here.
				if(mSina.isValid()){//已经登录
					mSina.removeAccount();
					iv_sina.setBackgroundResource(R.drawable.shut);
				}else{
					// The listener must be set before showUser so the authorization result reaches
					// onComplete, onError or onCancel. The switch is repainted only then, in
					// handler.
					mSina.setPlatformActionListener(this);
					mSina.showUser(null);
					
				}
			}
			break;
		case R.id.iv_qq_tr:
		case R.id.iv_qq:
			if(mQQ==null){
				iv_qq.setBackgroundResource(R.drawable.shut);
			}else{
				if(mQQ.isValid()){//已经登录
					mQQ.removeAccount();
					iv_qq.setBackgroundResource(R.drawable.shut);
				}else{
					mQQ.setPlatformActionListener(this);
					mQQ.showUser(null);
				}
			}
			break;
		case R.id.iv_notes:
		case R.id.iv_weixin_friend:
		case R.id.iv_weixin_friends:
			
			break;
		}
	}



	/**
	 * Listener callbacks may arrive on an SDK worker thread, so each one only packs the outcome
	 * into a Message for handler instead of touching views.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg=new Message();
		msg.arg1 =1;
		msg.arg2 =action;
		msg.obj =plat;
		this.handler.sendMessage(msg);
	}
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg=new Message();
		msg.arg1 =2;
		msg.arg2 =action;
		msg.obj =plat;
		this.handler.sendMessage(msg);
	}
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg=new Message();
		msg.arg1 =3;
		msg.arg2 =action;
		msg.obj =plat;
		this.handler.sendMessage(msg);
	}
	/**
	 * Maps an SDK action code to a readable name; codes 3 and 4, and any value not listed, give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1: return "ACTION_AUTHORIZING";
		case 2: return "ACTION_GETTING_FRIEND_LIST";
		case 5: return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6: return "ACTION_FOLLOWING_USER";
		case 7: return "ACTION_TIMELINE";
		case 8: return "ACTION_USER_INFOR";
		case 9: return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
}
