/*
 * Builds the settings tab: it inflates the layout, sends every row and login control to
 * processClick, and shows the app's cache size and login state. initData starts an asynchronous
 * cache-size query whose result travels from PkgSizeObserver through mHandler into tv_cache, then
 * refreshes the login views. onResume refreshes those views again, so a login or logout done on
 * another screen shows up here. The version row fetches an upgrade description over HTTP and
 * compares its internal number with the installed versionCode. It may then offer a dialog that
 * enqueues the new package with the system DownloadManager. Login state is read from the shared
 * preference "ql_token", which the logout dialog clears.
 */
package com.obnonia.android.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.Upgrade;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;

public class SettingPage extends BasePage {

	@ViewInject(R.id.sView)
	private ScrollView sView;
	private TableRow more_page_row2;
	private TableRow more_page_row3;
	private TableRow more_page_row4;
	private TableRow more_page_row5;
	private TableRow more_page_row6;
	private TableRow more_page_row7;
	private TableRow more_page_row8;
	private TableRow more_page_row9;
	private TableRow history_recordes;
	
	private TableRow favorite_setting;
	
	private TableRow downloadRecordes;
	private TableRow skin_setting;

	@ViewInject(R.id.tv_login)
	private TextView tv_login;
	@ViewInject(R.id.iv_user_avatar)
	private ImageView iv_avatar;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	@ViewInject(R.id.bt_return)
	private Button bt_return;
	
    /**
     * Last parsed upgrade response, set by the success callback in load. The download button in
     * showNoticeDialog reads it again later, so that dialog depends on load having run first.
     */
    private Upgrade mUpgrade=null;
    /**
     * Internal version number reported by the server, compared against getVerCode.
     */
    private int NewVersion;
    /**
     * Cache of the installed version code. getVerCode returns this value unchanged when the lookup
     * fails, so it stays 0 until a lookup succeeds.
     */
    int versionCode;
	String versionName="";
	@ViewInject(R.id.tv_cache)
	private TextView tv_cache;
	
	public SettingPage(Context context) {
		super(context);
	}
	/**
	 * Bundle key shared by PkgSizeObserver, which stores the PackageStats under it, and mHandler,
	 * which reads it back.
	 */
	private static final String ATTR_PACKAGE_STATS = "PackageStats";

	@Override
	protected View initView(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.layout_setting, null);
		// Injection must run on the inflated view before the listeners below are set, since the
		// @ViewInject fields are null until then.
		ViewUtils.inject(this, contentView);
		initTitleBar(contentView);
		titleTv.setText("设置");
		leftImgBtn.setVisibility(View.INVISIBLE);
		more_page_row2 = (TableRow) contentView.findViewById(R.id.more_page_row2);
		more_page_row3 = (TableRow) contentView.findViewById(R.id.more_page_row3);
		more_page_row4 = (TableRow) contentView.findViewById(R.id.more_page_row4);
		more_page_row5 = (TableRow) contentView.findViewById(R.id.more_page_row5);
		more_page_row6 = (TableRow) contentView.findViewById(R.id.more_page_row6);
		more_page_row7 = (TableRow) contentView.findViewById(R.id.more_page_row7);
		more_page_row8 = (TableRow) contentView.findViewById(R.id.more_page_row8);
		more_page_row9 = (TableRow) contentView.findViewById(R.id.more_page_row9);
		
		history_recordes = (TableRow) contentView.findViewById(R.id.history_recordes);
		skin_setting=(TableRow) contentView.findViewById(R.id.skin_setting);
		favorite_setting = (TableRow)contentView.findViewById(R.id.favorite_setting);
	    favorite_setting.setOnClickListener(this);
		downloadRecordes = (TableRow) contentView.findViewById(R.id.download_recordes);

		more_page_row2.setOnClickListener(this);
		more_page_row3.setOnClickListener(this);
		more_page_row4.setOnClickListener(this);
		more_page_row5.setOnClickListener(this);
		more_page_row6.setOnClickListener(this);
		more_page_row7.setOnClickListener(this);
		more_page_row8.setOnClickListener(this);
		more_page_row9.setOnClickListener(this);
		downloadRecordes.setOnClickListener(this);
		
		tv_login.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_return.setOnClickListener(this);
		history_recordes.setOnClickListener(this);
		skin_setting.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void initData() {
	
		// Only starts an asynchronous size query; tv_cache is filled in later by mHandler, not by
		// this call.
		getpkginfo("com.obnonia.android");//获取缓存大小
		
		updatePersonInfo();
		
		isLoadSuccess = true;
        System.out.println("SettingFragment---onActivityCreated");
	}
	
	@Override
	public void onResume() {
		System.out.println("SettingFragment---onResume");
		// Re-reads the token each time the page resumes, so a login finished in LoginActivity or a
		// logout elsewhere is reflected.
		updatePersonInfo();
	}

	/**
	 * 更新个人信息
	 */
	public void updatePersonInfo() {
		// onResume can run before initView has inflated the layout; the injected views are still
		// null then, so nothing is touched.
		if(null!=contentView){
			String token = SharePrefUtil.getString(ct,"ql_token","");
			String username = SharePrefUtil.getString(ct,"ql_username","");
			// Any non-empty token counts as logged in, and the stored username is shown as is; an
			// empty username displays as blank text.
			if(!TextUtils.isEmpty(token)){
				iv_avatar.setVisibility(View.VISIBLE);
				tv_username.setVisibility(View.VISIBLE);
				tv_username.setText(username);
				bt_login.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				// The avatar gets its click listener only in the logged-in branch; after logout it
				// is hidden, so it cannot be tapped.
				iv_avatar.setOnClickListener(this);
				bt_return.setVisibility(View.VISIBLE);
			} else {
				iv_avatar.setVisibility(View.GONE);
				tv_username.setVisibility(View.GONE);
				bt_login.setVisibility(View.VISIBLE);
				tv_login.setVisibility(View.VISIBLE);
				bt_login.setOnClickListener(this);
				bt_return.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.more_page_row2:// 阅读模式
			Intent readingModelIntent = new Intent(ct,
					ReadingModelActivity.class);
			ct.startActivity(readingModelIntent);
			break;
		case R.id.more_page_row3:// 省流模式
			Intent textModeIntent = new Intent(ct, TextModeActivity.class);
			ct.startActivity(textModeIntent);
			break;
		case R.id.more_page_row4:// 推送设置
			Intent pushIntent = new Intent(ct, PushActivity.class);
			ct.startActivity(pushIntent);
			break;
		case R.id.more_page_row5:// 清除缓存
			BitmapUtils utils = new BitmapUtils(ct);
			utils.clearDiskCache();
			ToastUtil.getInstance().showToast("成功清除所有缓存");
			break;
		case R.id.more_page_row6:// 意见反馈
			Intent feedbackIntent = new Intent(ct, FeedbackActivity.class);
			ct.startActivity(feedbackIntent);
			break;
		case R.id.more_page_row8:// 版本
			 // getVerName also stores the name in the versionName field as a side effect.
			 versionName = getVerName(ct);
			
			try {
				load();
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			break;
		case R.id.more_page_row9:// 关于
			Intent aboutIntent = new Intent(ct, AboutActivity.class);
			ct.startActivity(aboutIntent);
			break;
		case R.id.iv_user_avatar:// 用户信息
			Intent userCenterIntent = new Intent(ct, UserCenterActivity.class);
			ct.startActivity(userCenterIntent);
			break;
		case R.id.bt_login:// 登陆
			Intent loginIntent = new Intent(ct, LoginActivity.class);
			ct.startActivity(loginIntent);
			break;
		case R.id.download_recordes:// 下载记录
			Intent shareIntent = new Intent(ct, DowloadActivity.class);
			ct.startActivity(shareIntent);
			break;
		case R.id.history_recordes:// 浏览历史
			Intent historyIntent = new Intent(ct, HistoryActivity.class);
			ct.startActivity(historyIntent);
			break;
		case R.id.favorite_setting:// 我的收藏
			// Favorites need a login. With an empty token the user is sent to LoginActivity
			// instead, and the break leaves the switch before the favorites screen opens.
			String token = SharePrefUtil.getString(ct,"ql_token", "");
			if(TextUtils.isEmpty(token)){//未登录
				ToastUtil.getInstance().showToast("请先登录");
				Intent intent = new Intent(ct, LoginActivity.class);
				this.ct.startActivity(intent);
				break;
			}else{
				Intent favorityIntent = new Intent(ct, MyFavoriteActivity.class);
				ct.startActivity(favorityIntent);
			}
			break;
			case R.id.skin_setting:
				Intent skinIntent = new Intent(ct , SkinManageActivity.class);
				ct.startActivity(skinIntent);
			break;
		case R.id.bt_return:// 退出登陆

			AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			builder.setTitle("提示");
			builder.setMessage("确定退出登陆 吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Logout only blanks the token. ql_username stays in preferences but is
					// hidden, because updatePersonInfo now takes the logged-out branch.
					SharePrefUtil.saveString(ct, "ql_token", "");
					updatePersonInfo();

				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			
			break;
		case R.id.sView:
			sView.setVerticalScrollBarEnabled(false);
			sView.setHorizontalScrollBarEnabled(false);
			break;
		default:
			break;
		}

		System.out.println("SettingFragment---processClick");
	}

	/**
	 * 跳转到应用市场中本应用的详情界面，未安装应用市场时给出提示
	 */
	private void evaluate() {
		Intent intentM = new Intent(Intent.ACTION_VIEW);
		intentM.setData(Uri.parse("market://details?id=" + ct.getPackageName()));
		// MATCH_DEFAULT_ONLY limits the check to activities that accept an implicit intent.
		// startActivity runs only when something can handle the market URI, so no
		// ActivityNotFoundException is raised.
		List<ResolveInfo> list = ct.getPackageManager().queryIntentActivities(
				intentM, PackageManager.MATCH_DEFAULT_ONLY);
		if ((list != null) && (list.size() > 0)) {
			ct.startActivity(intentM);
		} else {
			Toast.makeText(ct, "谢谢，但您的手机未安装应用市场！",
					Toast.LENGTH_SHORT).show();
		}
	}

/**
	 * 检测服务器版本
	 * 
	 */
	private void load() {
		// GET request for the upgrade description. onFailure does nothing and a null body is
		// skipped, so neither case shows any message.
		loadData(HttpRequest.HttpMethod.GET,"http://update.example/static/update/update.json" , null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d(info.result);
				if (info.result != null) {
					mUpgrade = GsonTools.changeGsonToBean(info.result,
							Upgrade.class);
					// Only retcode 200 is acted on; any other code gives neither a dialog nor a
					// toast. Example: a server value of 12 with installed versionCode 11 opens the
					// dialog, while 11 or less shows the up-to-date toast.
					if (mUpgrade.retcode == 200) {
						NewVersion = mUpgrade.data.internal;
						if(NewVersion>getVerCode(ct)){
							// 提醒用户去升级
							showNoticeDialog(mUpgrade.data.content);
						}else{
							ToastUtil.getInstance().showToast("当前版本已是最新版本");
						}
					

					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});
	}
	/**
	 * 
	 * 有更新版本信息 弹出提示框
	 */

	private void showNoticeDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("有新的版本");
		builder.setMessage(content);
		builder.setPositiveButton("下载更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download starts only when external storage is mounted, since the
						// file goes to the app's external files directory. Otherwise the dialog
						// just closes with no message.
						String state = Environment.getExternalStorageState();
						if(state.equals(Environment.MEDIA_MOUNTED)){
									downloadApk(mUpgrade.data.url);
						}
					}
		});
		builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	 public void downloadApk(String url) {
			 DownloadManager manager = (DownloadManager) ct.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(url);
				DownloadManager.Request down = new DownloadManager.Request(uri);
				// Both Wi-Fi and mobile data are allowed, so the download does not wait for Wi-Fi.
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
				down.setShowRunningNotification(true);
				down.setVisibleInDownloadsUi(true);
				down.setTitle("更新").setDescription("正在下载智慧北京最新apk");
				//保存路径
				down.setDestinationInExternalFilesDir(ct, Environment.DIRECTORY_DOWNLOADS, "zhbj.apk");
				
				// enqueue hands the request to the system download service and returns at once;
				// the transfer continues outside this page, under a fixed file name in the app's
				// external Downloads folder.
				manager.enqueue(down);
	  }
	 /**
		 * 获取应用程序版本名称信息
		 * 
		 * @param context
		 * @return 当前应用的版本名称
		 */
		public String getVerName(Context context) {
			try {
				// Any lookup failure is swallowed and the field's previous value is returned,
				// which starts as the empty string.
				versionName = context.getPackageManager().getPackageInfo(
						ct.getPackageName(), 0).versionName;
			} catch (Exception e) {
				
			}
			return versionName;
		}

		public int getVerCode(Context context) {
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						ct.getPackageName(), 0).versionCode;
			} catch (Exception e) {

			}
			return versionCode;
		}
		/*
		 * 通过反射调用getPackageSizeInfo获取应用缓存大小
		 */
		public void getpkginfo(String pkg) {
			PackageManager pm = this.ct.getPackageManager();
			try {
				// getPackageSizeInfo is looked up by reflection on the runtime class of the
				// PackageManager. If it is absent or the call throws, the exception is swallowed
				// and tv_cache keeps its layout text.
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
			} catch (Exception ex) {

			}
			
		}
		/*
		 * 当返回PackageStats，对缓存进行格式化
		 */
		public static String formatFileSize(long fileSize) {
			 String fileSizeString=null;
			// Each branch divides by the largest unit that fits, finds the decimal point in the
			// float text, pads with "000" and cuts two digits after the point. Example: 1536 bytes
			// gives 1.5f, whose text "1.5" has the point at index 1. "1.5000".substring(0, 4) is
			// "1.50", so the result is "1.50KB". Sizes under 1024 print whole, so 1023 becomes
			// "1023B".
			if (fileSize >= 1024 * 1024 * 1024) {
				int sub_string = String.valueOf((float) fileSize
						/ (1024 * 1024 * 1024)).indexOf(".");
				fileSizeString = String.valueOf((float) fileSize
						/ (1024 * 1024 * 1024)
						+ "000").substring(0, sub_string + 3)
						+ "GB";
			} else if (fileSize >= 1024 * 1024) {
				int sub_string = String.valueOf((float) fileSize / (1024 * 1024))
						.indexOf(".");
				fileSizeString = String.valueOf((float) fileSize / (1024 * 1024)
						+ "000").substring(0, sub_string + 3)
						+ "MB";
			} else if (fileSize >= 1024) {
				int sub_string = String.valueOf((float) fileSize / (1024)).indexOf(
						".");
				fileSizeString = String.valueOf((float) fileSize / 1024 + "000")
						.substring(0, sub_string + 3) + "KB";
			} else if (fileSize < 1024)
				fileSizeString = Long.toString(fileSize) + "B";
			return fileSizeString;
		}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs this
	 * page. It carries the cache size from the observer onto that thread before tv_cache is
	 * changed.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			String infoString = "";
			switch (msg.what) {
			// what 1 is the only message sent, and only by PkgSizeObserver; if the stats are null,
			// tv_cache is set to an empty string.
			case 1:

				PackageStats newPs = msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				if (newPs != null) {
					infoString += "\n缓存大小: "
							+ formatFileSize(newPs.cacheSize);
				}
				tv_cache.setText(infoString);
				System.out.println("缓存大小=" + infoString);
				break;

			}

		};

	};

	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/**
		 * Called back by the package manager, possibly on a binder thread, so it only wraps pStats
		 * in a Bundle and posts it. The succeeded flag is not checked, so stats from a failed
		 * query still reach the handler.
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
	
}
