/*
 * Hosts a radio-button tab bar over a pager whose items are BasePage objects, plus an app-update
 * check on start. initData fires the update request, builds five pages in a fixed order, attaches
 * HomePagerAdapter and listens for page selection to show first-use guide images and lazily load
 * pages. Tabs change through the radio listener or through switchPage, which a Handler given to
 * app calls with a radio id in msg.what. curIndex follows the active page so onResume can resume
 * it, while activity results go to every page. The checked id is saved and restored under
 * "tab_checkid" as in the fragment-based home screen.
 */
package com.obnonia.android.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.AppFragmentPagerAdapter;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.base.BasePage;
import com.obnonia.android.bean.Upgrade;
import com.obnonia.android.ui.function.FunctionFragment;
import com.obnonia.android.ui.function.FunctionPage;
import com.obnonia.android.ui.govaffairs.GovAffairsFragment;
import com.obnonia.android.ui.govaffairs.GovAffairsPage;
import com.obnonia.android.ui.newscenter.NewsCenterFragment;
import com.obnonia.android.ui.newscenter.NewsPage;
import com.obnonia.android.ui.setting.SettingFragment;
import com.obnonia.android.ui.setting.SettingPage;
import com.obnonia.android.ui.smartservice.SmartServiceFragment;
import com.obnonia.android.ui.smartservice2.SmartServicePage2;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.view.CustomViewPager;
import com.obnonia.android.view.LazyViewPager;

import java.util.ArrayList;

/**
 * 主页Fragment,Pager
 * 
 */
public class HomeFragment2 extends BaseFragment {

	/**
	 * Injected by ViewUtils.inject in initView; public so other classes can reach the radio group
	 * directly.
	 */
	@ViewInject(R.id.main_radio)
	public RadioGroup mainRg;
	@ViewInject(R.id.rb_function)
	private RadioButton functionRb;
	@ViewInject(R.id.rb_news_center)
	private RadioButton newsCenterRb;
	@ViewInject(R.id.rb_smart_service)
	private RadioButton smartServiceRb;
	@ViewInject(R.id.rb_setting)
	private RadioButton settingRb;

	@ViewInject(R.id.viewpager)
	private CustomViewPager viewPager;

	private int[] iconArray = { R.drawable.icon_http, R.drawable.icon_http,
			R.drawable.icon_http, R.drawable.icon_http, R.drawable.icon_http };
	private static final String[] tagArray = { //
	"Function", //
			"NewsCenter", //
			"SmartService", //
			"GovAffairs", //
			"Setting", //
	};

	private int curCheckId = R.id.rb_function;

	private HomePagerAdapter adapter;

	/**
	 * Filled once in initData in the order Function, News, SmartService, GovAffairs, Setting; the
	 * getters, switchPage and onResume all index into it, and HomePagerAdapter keeps a reference
	 * to this same list.
	 */
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Throws IndexOutOfBoundsException if called before initData has filled the list.
	 */
	public FunctionPage getFunctionPage() {
		return (FunctionPage) pages.get(0);
	}

	public NewsPage getNewsCenterPage() {
		return (NewsPage) pages.get(1);
	}

	public SmartServicePage2 getSmartServicePage() {
		return (SmartServicePage2) pages.get(2);
	}

	public GovAffairsPage getGovAffairsPage() {
		return (GovAffairsPage) pages.get(3);
	}

	public SettingPage getSettingPage() {
		return (SettingPage) pages.get(4);
	}

	/**
	 * Cached installed version code, written by getVerCode and compared against the server's value
	 * in load.
	 */
	int versionCode;
	/** 新版本的versionCode */
	private int NewVersion;

	/**
	 * Any lookup exception is swallowed and the last stored value is returned, 0 at first, so
	 * every positive server version then counts as newer.
	 */
	public int getVerCode(Context context) {
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					ct.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 弹出对话框
	 */
	private void showNoticeDialog(String content) {
		// Reads mUpgrade, so this must only run after load has stored a parsed response; the
		// download starts only when external storage is mounted, otherwise the click just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("有新的版本");
		builder.setMessage(content);
		// 当点确定按钮时从服务器上下载新的apk
		builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downloadApk(mUpgrade.data.url);
				}
			}
		});
		builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 使用系统下载器下载apk
	 */
	public void downloadApk(String url) {
		// 创建下载任务,url就是下载链接
		DownloadManager manager = (DownloadManager) ct
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// Lets the system DownloadManager fetch the APK over mobile or Wi-Fi, show progress, and
		// save it under a fixed name in the app's external Downloads directory; nothing runs until
		// enqueue.
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(url));

		// 设置下载网络环境
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 设置通知栏样式
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);

		down.setTitle("更新").setDescription("正在下载智慧北京最新apk");

		down.setDestinationInExternalFilesDir(ct,
				Environment.DIRECTORY_DOWNLOADS, "zhbj.apk");
		// 将下载任务加入下载队列，否则不会执行
		manager.enqueue(down);
	}

	/**
	 * Set by load's success callback and later read by the dialog's download button.
	 */
	private Upgrade mUpgrade = null;
	String versionName = "";

	/**
	 * Sends a GET for the update JSON and parses it into Upgrade; a dialog appears only when
	 * retcode is 200 and data.internal is above the installed code, e.g. 12 against 10 shows it,
	 * 10 against 10 does not. Failures are ignored.
	 */
	private void load() {
		loadData(HttpRequest.HttpMethod.GET,
				"http://updates.example/static/update/update.json", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.d(info.result);
						if (info.result != null) {
							mUpgrade = GsonTools.changeGsonToBean(info.result,
									Upgrade.class);
							if (mUpgrade.retcode == 200) {
								// 保存最新版本信息
								NewVersion = mUpgrade.data.internal;
								int localVersionCode = getVerCode(ct);
								if (NewVersion > localVersionCode) {
									showNoticeDialog(mUpgrade.data.content);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated without a parent; the returned view is the fragment's content.
		View view = inflater.inflate(R.layout.frag_home2, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Checking the button fires the radio listener when the id changes, but the switch below runs
	 * either way, so the pager moves and the page resumes even if the tab was already checked.
	 */
	public void switchPage(int checkedId) {
		mainRg.check(checkedId);
		switch (checkedId) {
		case R.id.rb_function:
			viewPager.setCurrentItem(0, false);
			pages.get(0).onResume();
			curIndex = 0;
			break;
		case R.id.rb_news_center:
			pages.get(1).onResume();
			curIndex = 1;
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.rb_smart_service:
			viewPager.setCurrentItem(2, false);
			curIndex = 2;
			pages.get(2).onResume();
			break;
		case R.id.rb_setting:
			// rb_setting goes to index 4; no radio id here leads to index 3.
			viewPager.setCurrentItem(4, false);
			pages.get(4).onResume();
			curIndex = 4;
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Update-check errors are printed and swallowed so the pages are still built.
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Insertion order fixes each page's index used throughout this class.
		pages.add(new FunctionPage(ct));
		pages.add(new NewsPage(ct));
		pages.add(new SmartServicePage2(ct));
		pages.add(new GovAffairsPage(ct));
		pages.add(new SettingPage(ct));

		// The adapter shares this list, so pages must be complete before setAdapter.
		adapter = new HomePagerAdapter(ct, pages);

		viewPager.setAdapter(adapter);
		viewPager.setScrollable(false);
		viewPager.setOffscreenPageLimit(0);

		// On selection, shows the page's guide image if its preference flag is still false
		// (SettingPage has none), then loads the page if isLoadSuccess is false.
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 加载对应位置的pager
				BasePage page = pages.get(position);
				if (page instanceof FunctionPage) {
					if (!SharePrefUtil.getBoolean(ct, "help_page_function",
							false)) {
						((MainActivity) ct).showGuideImage(MainActivity.HELP_1);
					}
				} else if (page instanceof NewsPage) {
					if (!SharePrefUtil.getBoolean(ct, "help_page_news", false)) {
						((MainActivity) ct).showGuideImage(MainActivity.HELP_2);
					}
				} else if (page instanceof SmartServicePage2) {
					if (!SharePrefUtil.getBoolean(ct, "help_page_service",
							false)) {
						((MainActivity) ct).showGuideImage(MainActivity.HELP_3);
					}
				} else if (page instanceof GovAffairsPage) {
					if (!SharePrefUtil.getBoolean(ct, "help_page_gov", false)) {
						((MainActivity) ct).showGuideImage(MainActivity.HELP_4);
					}
				}

				// 尚未加载成功的pager在此加载
				if (!page.isLoadSuccess) {
					page.initData();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Page 0 is loaded directly here rather than waiting for the selection listener.
		pages.get(0).initData();
		viewPager.setCurrentItem(0);

		mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LogUtils.d(checkedId + "");
				// Same mapping as switchPage; curIndex and curCheckId are updated so onResume and
				// state saving follow the chosen tab.
				switch (checkedId) {
				case R.id.rb_function:
					viewPager.setCurrentItem(0, false);
					pages.get(0).onResume();
					curIndex = 0;
					break;
				case R.id.rb_news_center:
					pages.get(1).onResume();
					curIndex = 1;
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.rb_smart_service:
					viewPager.setCurrentItem(2, false);
					curIndex = 2;
					pages.get(2).onResume();
					break;
				case R.id.rb_setting:
					viewPager.setCurrentItem(4, false);
					pages.get(4).onResume();
					curIndex = 4;
					break;
				default:
					break;
				}
				curCheckId = checkedId;
			}
		});

		// 启动页面时，加载引导图片
		if (!SharePrefUtil.getBoolean(ct, "help_page_function", false)) {
			((MainActivity) ct).showGuideImage(MainActivity.HELP_1);
		}

		// Applies the remembered tab through the listener set above.
		mainRg.check(curCheckId);
		// Hands the handler to app so that messages posted to it switch tabs.
		app.setHomeFramengHandler(handler);
	}

	/**
	 * 收到消息时按msg.what切换页面
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switchPage(msg.what);
		}
	};

	/**
	 * Starts at 0, matching the first page loaded in initData.
	 */
	private int curIndex;

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("tab_checkid", curCheckId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("tab_checkid")) {
			curCheckId = savedInstanceState.getInt("tab_checkid");
		}
		super.onCreate(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every page gets the result in list order, whichever tab is showing.
		for (BasePage page : pages) {
			page.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		if (pages != null) {
			// Resumes only the page at curIndex, the one last chosen by tab.
			pages.get(curIndex).onResume();
		}
		super.onResume();
	}

	/**
	 * Uses each page's content view as both the pager child and its key, so isViewFromObject is a
	 * plain identity check.
	 */
	class HomePagerAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<BasePage> pages;

		public HomePagerAdapter(Context context, ArrayList<BasePage> pages) {
			this.mContext = context;
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((CustomViewPager) container).removeView(pages.get(position)
					.getContentView());
		}

		/**
		 * Adds the content view at child index 0 and returns that same view as the item key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((CustomViewPager) container).addView(
					pages.get(position).getContentView(), 0);
			return pages.get(position).getContentView();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tagArray[position];
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

	}

	/**
	 * Fragment-based adapter matching tagArray; initData in this class uses HomePagerAdapter
	 * instead.
	 */
	class TabPagerAdapter extends AppFragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getmCurrentPrimaryItem() {
			return mCurrentPrimaryItem;
		}

		public void setmCurrentPrimaryItem(Fragment mCurrentPrimaryItem) {
			this.mCurrentPrimaryItem = mCurrentPrimaryItem;
		}

		/**
		 * Positions outside 0 to 4 return null.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FunctionFragment();
				break;
			case 1:
				fragment = new NewsCenterFragment();
				break;
			case 2:
				fragment = new SmartServiceFragment();
				break;
			case 3:
				fragment = new GovAffairsFragment();
				break;
			case 4:
				fragment = new SettingFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tagArray.length;
		}

		@Override
		protected String getTag(int position) {
			return tagArray[position];
		}

	}
}
