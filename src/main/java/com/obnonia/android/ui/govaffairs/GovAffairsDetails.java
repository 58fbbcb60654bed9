/*
 * Displays one government-affairs article in a WebView, using the url and title passed by the
 * previous screen, with a share action and a font-size choice. initView reads the intent extras,
 * sets up the title bar and share/font buttons, and configures the WebView; initData then applies
 * the saved font size and loads the page, so settings must already exist from setWebView. The font
 * size is stored as a code from 1 (smaller) to 4 (largest) in the "text_model" preference,
 * defaulting to 2, and is shared between initData, the dialog and switchTextSize. processClick
 * dispatches the back, font-size and share buttons.
 */
package com.obnonia.android.ui.govaffairs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

/**
 * 政务详情
 * 
 * 
 */
public class GovAffairsDetails extends BaseActivity {
	private Intent intent = null; // 上个页面传来的intent
	private String url = null; //url链接
	private ImageView imgbtn_left = null; // 左边返回
	private ImageView imgbtn_right = null; // 右边按钮
	private TextView txt_title = null; // 文字描述
	private WebView webView = null;

	private ImageButton textSizeBtn; // 字号转换按钮

	private WebSettings settings;

	private String title; // 分享需要参数的标题

	/**
	 * Dialog entries run from largest to smallest, the reverse of the font-size codes, so entry
	 * index = 4 - code (code 3 "larger" shows as index 1).
	 */
	public static final String[] items = { "特大号字体", "大号字体", "中号字体", "小字号体" }; // 字号,选择

	/**
	 * Font-size code 1..4 as used by switchTextSize and the "text_model" preference.
	 */
	private int mFontSize; // 字体大小

	/**
	 * Index of the checked dialog entry, or -1 when none; it is only read when the positive button
	 * is pressed.
	 */
	private int singleSelectedId;

	
	/* 初始化页面和数据
	 * @see com.obnonia.android.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.gov_affairs_details); // 设置页面

		// Initialises the sharing library before the Sina Weibo platform is configured for single
		// sign-on and before showShare can run.
		ShareSDK.initSDK(this);
		ShareSDK.getPlatform(this, SinaWeibo.NAME).SSOSetting(true); // 新浪微博SSO设置

		intent = getIntent();
		url = intent.getStringExtra("url");// 获取上个页面传的url
		title = intent.getStringExtra("title"); // 获取标题
		// 设置titlebar
		initTitleBar();

		textSizeBtn = (ImageButton) findViewById(R.id.imgbtn_text);
		textSizeBtn.setVisibility(View.VISIBLE);

		// The image button on the right is hidden and the other right button is reused as the
		// share icon; its clicks reach the btn_right case in processClick.
		rightImgBtn.setVisibility(View.GONE);
		rightBtn.setImageResource(R.drawable.icon_share);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		textSizeBtn.setOnClickListener(this);
		setWebView();
	}

	private void setWebView() {
		webView = (WebView) findViewById(R.id.wv_details);// 获取网络控件
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		// 网络视图的基本设置
		settings = webView.getSettings(); // 获取基本设置
		settings.setJavaScriptEnabled(true); // 与javaScript交互
		// Returning true from shouldOverrideUrlLoading tells the WebView the app handles the URL
		// itself; since nothing is done with it, links tapped inside the article are not followed.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("onPageStarted", "");
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("onPageFinished", "");
				// The loading view is dismissed only when a page finishes; a load error shows a
				// toast instead.
				dismissLoadingView();
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					                    String failingUrl) {
				ToastUtil.getInstance().showToast("加载失败，请检查网络");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	/* 初始化数据
	 * @see com.obnonia.android.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {

		// Reads the stored code (2, normal, if never saved) and applies it before loadUrl so the
		// first rendering already uses it.
		mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
		// 变换字体
		switchTextSize(mFontSize);
		webView.loadUrl(url); // 传进来的新闻页面

	}

	/*
	 * 改变字号提示框
	 */
	private void showChangeTextSizeDialog(int fontSize) {

		// Reset on every opening so a choice made in an earlier, cancelled dialog is not carried
		// over; a stored code outside 1..4 leaves it at -1 and nothing is pre-checked.
		singleSelectedId = -1;// 刚进页面，设置为没有一项被选中
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("正文字体"); // 对话框标题
		switch (fontSize) {
		case 1:
			singleSelectedId = 3;
			break;
		case 2:
			singleSelectedId = 2;
			break;
		case 3:
			singleSelectedId = 1;
			break;
		case 4:
			singleSelectedId = 0;
			break;
		}

		builder.setSingleChoiceItems(items, singleSelectedId, 
				                     new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only records the tapped entry; the size changes only when the positive
						// button is pressed.
						singleSelectedId = which;
					}
				});// 设置单选

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Maps the entry index back to a code; if nothing was chosen (-1) mFontSize keeps
				// its value and switchTextSize simply reapplies and saves it.
				switch (singleSelectedId) { // 确定按钮
				case 0:
					mFontSize = 4;
					break;
				case 1:
					mFontSize = 3;
					break;
				case 2:
					mFontSize = 2;
					break;
				case 3:
					mFontSize = 1;
					break;
				}
				switchTextSize(mFontSize);
			}
		});// 点确定按钮后回调
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});// 点取消后回调函数
		builder.create().show();// 显示对话框
	}

	/*
	 * 改变字号
	 */
	private void switchTextSize(int fontSize) {
		// 改变字号
		switch (fontSize) {
		case 1:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 2:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 3:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 4:
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
		// 保存字号
		SharePrefUtil.saveInt(ct, "text_model", fontSize);

	}

	/**
	 * 显示分享
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, ct.getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("分享 智慧北京 政务信息");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("分享政务信息:" + title);
		// 分享图片的网络地址
		oks.setImageUrl("http://portal.example/static/icon.png");

		// url在微信、微博等平台中使用
		oks.setUrl(this.url);

		// 启动分享GUI
		oks.show(ct);
	}

	/* 设置相应效果
	 * @see com.obnonia.android.base.BaseActivity#processClick(android.view.View)
	 */
	@Override
	protected void processClick(View v) {

		switch (v.getId()) {
		case R.id.imgbtn_left:// 点击返回键
			finish();
			break;
		case R.id.imgbtn_text:// 点击字号转换按钮
			// Re-reads the preference so the dialog pre-checks the currently applied size.
			mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
			showChangeTextSizeDialog(mFontSize);
			break;
		case R.id.btn_right:// 点击分享按钮
			showShare();
			break;
		}
	}

}
