/*
 * Runs once per process start. It initializes the Baidu map SDK and sets up JPush with delivery
 * hours and a custom notification layout. It also reads the device id and a channel tag from
 * assets, and stores itself in a static field. getApp returns that field, which is null until
 * onCreate has run. Two Handlers are kept so that one screen can register one through a setter and
 * another can read it back; nothing here clears them.
 */
package com.obnonia.android.base;

import android.app.Application;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.obnonia.android.R;
import com.obnonia.android.util.AssetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QLApplication extends Application {
	
	private static QLApplication application;
	public String channel;
	public String deviceId;
	private Handler newsPageHandler;
	private Handler homeFramengHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		
		application = this;
		
		/*
		 * 初始化极光推送插件
		 */
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		//指定时间推送
		JPushInterface.setPushTime(getApplicationContext(), null, 6, 24);
		
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(  
                getApplicationContext(), R.layout.customer_notitfication_layout,  
                R.id.icon, R.id.title, R.id.text);  
        // Both the status-bar icon and the icon in the notification layout use the application's
        // own icon.
        builder.statusBarDrawable = this.getApplicationInfo().icon;
        builder.layoutIconDrawable = this.getApplicationInfo().icon;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        
        //获取deviceId
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// channel.conf from assets is parsed as JSON and its x-channel value becomes the channel.
		// A parse failure is only logged.
		String channelJson = AssetUtils.getAssetString(this, "channel.conf");
		try {
			JSONObject object = new JSONObject(channelJson);
			channel = object.getString("x-channel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or empty x-channel, or a failed parse, falls back to 0_0, so channel is never
		// empty once onCreate finishes.
		if (TextUtils.isEmpty(channel)) {
			channel="0_0";
		}
	}

	public  Handler getHomeFramengHandler() {
		return homeFramengHandler;
	}

	public  void setHomeFramengHandler(Handler handler) {
		this.homeFramengHandler = handler;
	}

	public static QLApplication getApp() {
		return application;
	}
	
	public  Handler getNewsPageHandler() {
		return newsPageHandler;
	}

	public  void setNewsPageHandler(Handler handler) {
		this.newsPageHandler = handler;
	}
}
