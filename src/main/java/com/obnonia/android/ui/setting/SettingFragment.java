/*
 * Builds the settings tab: it inflates the layout, turns each row click into navigation or an
 * action, and shows either the logged-in user or login controls depending on a stored token. It
 * finds the app's cache size by invoking PackageManager.getPackageSizeInfo through reflection. The
 * observer callback passes the resulting PackageStats through mHandler, which formats the size
 * into tv_cache. The update check posts to a JSON endpoint, compares the returned version with the
 * installed versionName segment by segment, and offers a download dialog when the remote one is
 * higher.
 */
package com.obnonia.android.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.bean.Upgrade;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 我的tab 的Fragment
 * 
 */
public class SettingFragment extends BaseFragment {
	/**
	 * Bundle key under which PkgSizeObserver stores the PackageStats and mHandler reads it back;
	 * both sides must use this same constant.
	 */
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	private TableRow more_page_row0, more_page_row1, more_page_row2,
			more_page_row3, more_page_row4, more_page_row5, more_page_row6,
			more_page_row7, more_page_row8,more_page_row9;
	View view = null;
	// 缓存大小
	private TextView tv_cache = null;
	private ScrollView sView = null;
	private TextView tv_login = null, tv_username = null;
	private ImageView iv_avatar = null;
	private Button bt_login = null;
	private ImageView imgbtn_left = null;
	private TextView txt_title = null;
	/**
	 * Filled by the update response in load() and read again later by the dialog's download button
	 * for its URL.
	 */
	private Upgrade mUpgrade = null;
	/**
	 * Written by getVerName() and read by the comparison in load(), so it must be refreshed before
	 * load() runs.
	 */
	String versionName = "";
	private String NewVersion;

	@Override
	protected View initView(LayoutInflater inflater) {
		// The view field must be assigned before setTitleBar(), which looks up the title bar
		// widgets through it.
		view = inflater.inflate(R.layout.layout_setting, null);
		setTitleBar();
		// Row 1 is bound to the download_recordes id, which processClick routes to the share
		// screen.
		more_page_row1 = (TableRow) view.findViewById(R.id.download_recordes);
		more_page_row2 = (TableRow) view.findViewById(R.id.more_page_row2);
		more_page_row3 = (TableRow) view.findViewById(R.id.more_page_row3);
		more_page_row4 = (TableRow) view.findViewById(R.id.more_page_row4);
		more_page_row5 = (TableRow) view.findViewById(R.id.more_page_row5);
		more_page_row6 = (TableRow) view.findViewById(R.id.more_page_row6);
		more_page_row7 = (TableRow) view.findViewById(R.id.more_page_row7);
		more_page_row8 = (TableRow) view.findViewById(R.id.more_page_row8);
		more_page_row9 = (TableRow) view.findViewById(R.id.more_page_row9);

		bt_login = (Button) view.findViewById(R.id.bt_login);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		iv_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		tv_cache = (TextView) view.findViewById(R.id.tv_cache);
		sView = (ScrollView) view.findViewById(R.id.sView);
		more_page_row1.setOnClickListener(this);
		more_page_row2.setOnClickListener(this);
		more_page_row3.setOnClickListener(this);
		more_page_row4.setOnClickListener(this);
		more_page_row5.setOnClickListener(this);
		more_page_row6.setOnClickListener(this);
		more_page_row7.setOnClickListener(this);
		more_page_row8.setOnClickListener(this);
		more_page_row9.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		return view;
	}

	/**
	 * Hides both image buttons and both text buttons of the shared title bar so only the title
	 * text shows.
	 */
	private void setTitleBar() {
		view.findViewById(R.id.imgbtn_left).setVisibility(View.GONE);
		view.findViewById(R.id.imgbtn_right).setVisibility(View.GONE);
		view.findViewById(R.id.btn_left).setVisibility(View.GONE);
		view.findViewById(R.id.btn_right).setVisibility(View.GONE);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("设置");

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// 获取缓存大小
		getpkginfo("com.obnonia.android"); 
		System.out.println("SettingFragment---onActivityCreated");
	}

	@Override
	public void onResume() {
		System.out.println("SettingFragment---onResume");

		// Runs on every resume, so returning from the login screen switches the header without
		// recreating the fragment.
		String token = SharePrefUtil.getString(ct, "ql_token", "");
		String username = SharePrefUtil.getString(ct, "ql_username", "");
		// A non-empty stored token counts as logged in; an absent key yields "" and therefore the
		// logged-out layout.
		if (!TextUtils.isEmpty(token)) {
			iv_avatar.setVisibility(View.VISIBLE);
			tv_username.setVisibility(View.VISIBLE);
			tv_username.setText(username);
			bt_login.setVisibility(View.GONE);
			tv_login.setVisibility(View.GONE);
			// The avatar only gets a click listener in the logged-in branch, which is what makes
			// it open the user centre.
			iv_avatar.setOnClickListener(this);
		} else {
			iv_avatar.setVisibility(View.GONE);
			tv_username.setVisibility(View.GONE);
			bt_login.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			bt_login.setOnClickListener(this);
		}

		super.onResume();
	}

	/**
	 * Replaces whatever fragment is in container id with fr using a fade transition; any exception
	 * from the fragment manager or the commit is swallowed silently.
	 */
	public void switchFragment(int id, Fragment fr) {
		try {
			FragmentTransaction fTransaction = getFragmentManager()
					.beginTransaction();
			fTransaction.replace(id, fr);
			fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fTransaction.commit();
		} catch (Exception e) {
		}
	}

	@Override
	protected void processClick(View v) {
		// Each case keys on a view id and either starts an activity or performs a local action;
		// unknown ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.more_page_row2:// 阅读模式
			Intent readingModelIntent = new Intent(getActivity(),
					ReadingModelActivity.class);
			startActivity(readingModelIntent);
			break;
		case R.id.more_page_row3:// 文字模式
			Intent textModeIntent = new Intent(getActivity(),
					TextModeActivity.class);
			startActivity(textModeIntent);
			break;

		case R.id.more_page_row4:// 消息推送
			Intent push = new Intent(getActivity(), PushActivity.class);
			startActivity(push);
			break;
		case R.id.more_page_row5:// 清除缓存
			// Clears only the xUtils bitmap disk cache for this context, then reports success
			// without checking the outcome.
			BitmapUtils bitmapUtils = new BitmapUtils(ct); 
			bitmapUtils.clearDiskCache();
			ToastUtil.getInstance().showToast("成功清除所有缓存");
			break;
		case R.id.more_page_row6:// 意见反馈
			Intent feedbackIntent = new Intent(getActivity(),
					FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.more_page_row7:// 关于
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.more_page_row8:// 检查更新
			// Reads the installed version first so the comparison inside load()'s callback has a
			// current value.
			versionName = this.getVerName(ct);
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 跳转登录
		case R.id.bt_login:
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		// 个人中心
		case R.id.iv_user_avatar:
			// 个人中心跳转
			Intent userCenterIntent = new Intent(getActivity(), UserCenterActivity.class);
			startActivity(userCenterIntent);
			break;

		case R.id.download_recordes:// 分享的内容
			Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
			startActivity(shareIntent);
			break;

		case R.id.sView:// 隐藏滚动条
			sView.setVerticalScrollBarEnabled(false);
			sView.setHorizontalScrollBarEnabled(false);

			break;
		default:
			break;
		}
		System.out.println("SettingFragment---processClick");
	}

	/** 给应用添加好评 **/
	private void evaluate() {
		// Before opening the market details page, it checks that some activity can resolve the
		// market URI; otherwise it shows a toast instead of risking an unhandled intent.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse("market://details?id=" + ct.getPackageName()));
		List<ResolveInfo> list = ct.getPackageManager().queryIntentActivities(
				it, PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			startActivity(it);
		} else {
			Toast.makeText(ct, "谢谢，但您的手机未安装应用市场！", Toast.LENGTH_SHORT).show();
		}

	}

	// 检查更新
	private void load() {

		// Posts with no parameters; the result is handled asynchronously in the callback, so
		// load() returns before any dialog or toast appears.
		this.loadData(HttpRequest.HttpMethod.POST,
				"http://news.example/static/update/update.json", null,
				new RequestCallBack<String>() {
					// 开始访问网络
					@Override
					public void onStart() {
						super.onStart();
					}

					// 获取网络返回的值
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtils.d(response.result);
						// A null body ends the callback quietly with no toast.
						if (response.result == null) {
							return;
						}
						mUpgrade = GsonTools.changeGsonToBean(
								response.result, Upgrade.class);

						// Only a retcode of 200 leads to a version comparison; any other code
						// returns without feedback.
						if (mUpgrade.retcode == 200) {
							NewVersion = mUpgrade.data.version;
							String oldParts[] = versionName.split("\\.");
							String newParts[] = mUpgrade.data.version.split("\\.");
							// 逐段按数值比较，newPart、oldPart 为第一处不同的新、旧段（缺的段按 0）
							int newPart = 0, oldPart = 0;
							// The loop stops at the first differing segment. For example,
							// installed "1.2" against remote "1.10" gives 1 vs 1 at i=0, then 10
							// vs 2 at i=1, so 10 > 2 shows the dialog. Remote "1.2.1" against
							// "1.2" compares the missing third segment as 0 and also counts as
							// newer.
							for (int i = 0; newPart == oldPart && i < Math.max(oldParts.length, newParts.length); i++) {
								newPart = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
								oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i].trim()) : 0;
							}

							if (newPart > oldPart) {
								showNoticeDialog();
							} else {

								ToastUtil.getInstance().showToast("当前版本已是最新版本");
							}

						} else {
							return;
						}
					}

					// 访问错误
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Both buttons dismiss the dialog, and "忽略" does nothing else.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("有新的版本");
		builder.setMessage("新版本升级功能");
		builder.setPositiveButton("下载更新",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// The browser is opened for mUpgrade.data.url only when external storage
						// is mounted; otherwise the tap just closes the dialog.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// 跳转浏览器
							Intent intent2 = new Intent(Intent.ACTION_VIEW,
									Uri.parse(mUpgrade.data.url));
							startActivity(intent2);
						}
					}
				});

		builder.setNegativeButton("忽略",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog nodialog = builder.create();
		nodialog.show();
	}

	// 获取当前版本号
	public String getVerName(Context context) {
		try {
			// On any failure the field keeps its previous value, so the method returns whatever
			// versionName already held, starting from "".
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					ct.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {

		}

		return versionName;
	};

	// 获取缓存大小
	public void getpkginfo(String pkg) {
		PackageManager pm = ct.getPackageManager();// 获得PackageManager对象
		// 通过反射机制获得该隐藏的方法
		try {
			// Looks the method up on the runtime PackageManager class with a (String,
			// IPackageStatsObserver) signature; if lookup or invocation throws, nothing is
			// reported and tv_cache keeps its layout text.
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
		} catch (Exception e) {
		}
	}

	/**
	 * 显示内容的实现类
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/***
		 * 回调函数
		 */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// The callback may run off the UI thread, so the stats are posted as message 1 to
			// mHandler instead of touching tv_cache here.
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String text = "";
				PackageStats pStats = msg.getData()
						.getParcelable(ATTR_PACKAGE_STATS);
				// A null PackageStats leaves the text empty, which clears tv_cache.
				if (pStats != null) {
					text += "\n缓存大小: " + formatFileSize(pStats.cacheSize);
				}
				tv_cache.setText(text);
				System.out.println("缓存大小=" + text);
				break;
			}
		}
	};

	// 格式化内存大小
	public static String formatFileSize(long num) {
		// Values at 1024 or more are divided down to GB, MB or KB as floats, padded with "000",
		// and cut two characters past the decimal point. For example, 1536 gives 1.5, then
		// "1.5000", then "1.50KB"; 500 gives "500B".
		String size = null;
		int sub_string;
		// 格式化文件大小显示方式，保留两位小数
		if (num >= 1024 * 1024 * 1024) {
			sub_string = String.valueOf((float) num / (1024 * 1024 * 1024))
					.indexOf(".");
			size = (String.valueOf((float) num / (1024 * 1024 * 1024)) + "000")
					.substring(0, sub_string + 3) + "GB";
		} else if (num >= 1024 * 1024) {
			sub_string = String.valueOf((float) num / (1024 * 1024)).indexOf(
					".");
			size = (String.valueOf((float) num / (1024 * 1024)) + "000")
					.substring(0, sub_string + 3) + "MB";
		} else if (num >= 1024) {
			sub_string = String.valueOf((float) num / (1024)).indexOf(".");
			size = (String.valueOf((float) num / (1024)) + "000")
					.substring(0, sub_string + 3) + "KB";
		} else if (num < 1024) {
			size = Long.toString(num) + "B";
		}
		return size;
	}

	@Override
	public void onDestroyView() {
		// This and the other lifecycle overrides only log to stdout before delegating to the
		// superclass.
		System.out.println("SettingFragment---onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		System.out.println("SettingFragment---onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		System.out.println("SettingFragment---onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		System.out.println("SettingFragment---onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		System.out.println("SettingFragment---onStop");
		super.onStop();
	}

}
