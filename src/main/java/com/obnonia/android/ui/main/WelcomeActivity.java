/*
 * Shows a splash screen that starts with a default image and then offers an optional
 * server-supplied promotional image before moving on to MainActivity. One shared Handler runs the
 * steps in order. After 1 s, GetSplash requests the splash configuration and schedules GotoMainRun
 * for 1 s later. Tapping a promotional image cancels that pending jump and opens a topic list or
 * news detail instead. On first launch the device is reported to the server once, and the Back key
 * is swallowed while this screen is showing.
 */
package com.obnonia.android.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.SplashScreen;
import com.obnonia.android.ui.newscenter.NewsDetailActivity;
import com.obnonia.android.ui.newscenter.TopicListActivity;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;

/**
 * 欢迎界面的Activity
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView splashIv;
	private BitmapUtils bitmapUtils;
	/**
	 * Both runnables are posted here, so removeCallbacks on this handler is what cancels the
	 * automatic jump.
	 */
	Handler handler = new Handler() ;
	private GotoMainRun gotoMainRun ;
	private GetSplash getSplashRun ;
    @Override
    protected void initView() {
        setContentView(R.layout.welcome);
    	splashIv = (ImageView) findViewById(R.id.iv_splash) ;
    }

    @Override
    protected void initData() {
        //先显示默认启动图，稍后向web服务器请求启动页
    	bitmapUtils = new BitmapUtils(ct) ;
    	bitmapUtils.display(splashIv, "http://news.example/static/welcome.jpg") ;
    	gotoMainRun = new GotoMainRun() ;
    	getSplashRun = new GetSplash() ;
        // Timeline: default image at 0 s, configuration request at about 1 s, MainActivity at
        // about 2 s unless the user taps first.
        handler.postDelayed(getSplashRun, 1000) ;
        //判断是否是首次加载应用
    	int isFirstLoad = SharePrefUtil.getInt(ct, "isFirstLoad", 1) ;
        if(isFirstLoad == 1)
        {
        	//首次登入应用，请求并存储
        	firstLoad() ;
        }
    }
    
    public class GetSplash implements Runnable
    {
    	@Override
    	public void run() {
    		splashScreen() ;
    		// Scheduled whatever the request's result, so a failed or rejected configuration still
    		// ends at MainActivity.
    		handler.postDelayed(gotoMainRun, 1000) ;
    	}
    	
    }
    
    private void splashScreen()
    {
    	loadData(HttpRequest.HttpMethod.GET, "http://news.example/static/api/news/splashscreen.json", null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result);
				final SplashScreen screen = QLParser.parse(responseInfo.result, SplashScreen.class) ;
				// Only retcode 200 with status 1 replaces the image and adds the tap handler.
				// Otherwise the default image stays with no click action.
				if(screen.retcode == 200 && screen.data.status == 1)
				{
					bitmapUtils.display(splashIv, screen.data.image);
					splashIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Types other than "topic" or "news" make the tap do nothing, and the
							// timer proceeds.
							if(screen.data.type.equals("topic"))
							{
								// Without this, GotoMainRun would still fire and also open
								// MainActivity after the user chose the topic.
								handler.removeCallbacks(gotoMainRun) ;
								Intent intent = new Intent(ct,TopicListActivity.class) ;
								intent.putExtra("url", screen.data.url);
								intent.putExtra("title", "专题新闻") ;
								intent.putExtra("back_type", NewsDetailActivity.MAIN_BACK_TYPE);
								ct.startActivity(intent) ;
								finish() ;
							}else if(screen.data.type.equals("news"))
							{
								handler.removeCallbacks(gotoMainRun) ;
								Intent mIntent = new Intent(ct,NewsDetailActivity.class) ;
								mIntent.putExtra("detailUrl",screen.data.url);
								mIntent.putExtra("type",NewsDetailActivity.PUSH_TYPE);
								mIntent.putExtra("back_type", NewsDetailActivity.MAIN_BACK_TYPE);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ct.startActivity(mIntent) ;
								finish() ;
							}
						}
					}) ;	
				}
			}
		}) ;
    }
    /**
     * 首次加载时向服务器上报设备，成功后记录不再上报
     */
    private void firstLoad()
    {
    	RequestParams params = new RequestParams() ;
    	// The device id gets a fixed suffix, and the server receives it with an "a," prefix.
    	String did = app.deviceId+"ofwanpu02" ;
    	params.addQueryStringParameter("deviceid", "a," + did) ;
    	// The key is the MD5 of the same "a,"-prefixed id plus a salt, letting the server check
    	// that the two parameters belong together.
    	params.addQueryStringParameter("key", CommonUtil.md5("a," + did + "YOUR_KEY_SALT")) ;
    	loadData(HttpRequest.HttpMethod.GET, "http://news.example/client/user/first", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				SharePrefUtil.saveInt(ct, "isFirstLoad", 1) ;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result) ;
				SharePrefUtil.saveInt(ct, "isFirstLoad", 0) ;
			}
		}) ;
    }

    @Override
    protected void processClick(View v) {

    }
    


    public class GotoMainRun implements Runnable
    {
		@Override
		public void run() {
			//直接跳转到首页
			Intent intent=new Intent(ct, MainActivity.class);
			startActivity(intent);
			finish();
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Consuming the Back key keeps the user on this screen until the timer or a tap moves
			// on.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// JPush is told of resume and pause alongside the activity lifecycle.
		JPushInterface.onResume(ct) ;
		super.onResume();
	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(ct) ;
		super.onPause();
	}
}
