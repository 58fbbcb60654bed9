/*
 * Shows a web page in a WebView, with back, forward and reload buttons, a share button and a
 * dialog for choosing body text size. initView reads the page url, title, share image, an extra
 * url loaded after each page, and a news id from the launching intent, then configures the WebView
 * through initWeb and records a click for the news id. initData applies the stored text size and
 * starts loading. Links stay in the WebView. Downloads run on a background DownLoadFileThreadTask
 * that reports to a progress dialog through sendMsg. The text size is stored under text_model, the
 * same key TextModeActivity uses.
 */
package com.obnonia.android.ui.smartservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.NewsRecords;
import com.obnonia.android.util.Constants;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.StatisticalUtils;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.webview.DownLoadFileThreadTask;
import com.obnonia.android.view.webview.DownloadInterface;
import com.obnonia.android.view.webview.ResponseBean;

import java.io.File;

public class SmartServiceDetailAct extends BaseActivity implements View.OnClickListener,DownloadInterface {
	private FrameLayout fl_content;	
	private WebSettings settings;
	private WebView myweb;
	private RelativeLayout bottomlayout;
	private TextView txtTitle;
	private ImageButton back;
	private TextView loadingTv;
	private ImageButton forward;
	private ImageButton refresh;
	private ImageButton textSizeBtn;
	
	/**
	 * Text size mode from 1 to 4, smallest to largest, as stored under text_model.
	 */
	private int mFontSize;				//正文大小
	/**
	 * Index into items chosen in the size dialog, with 0 for the largest size; -1 means nothing is
	 * chosen.
	 */
	private int singleSelectedId;		//单选框id
	
	private ProgressDialog dialog = null;
	
	private String url = "";
	private String name = "";
	private String imgUrl = "";
	/**
	 * Downloads are saved in this directory, which download creates if it does not exist.
	 */
	private final String FILE_PATH = "/sdcard/download";
	/**
	 * Loaded as a url in onPageFinished after every page; it comes from the clear intent extra.
	 */
	private String clearAds = "";
	private String newsId ;
	
	/**
	 * Listed from largest to smallest, so dialog index 0 matches mode 4 and index 3 matches mode
	 * 1.
	 */
	public static final String[] items = new String[] { "特大号字体", "大号字体", "中号字体","小字号体"};

	/**
	 * Exposed to page scripts as catchTitle; a page that calls showTitle replaces the title bar
	 * text with its argument.
	 */
	final class getJavascriptTitle{
		@JavascriptInterface
		public void showTitle(final String title){
			// The WebView calls this on its own thread; the title is set on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					titleTv.setText(title);
				}
			});
		}
	}
	
	private void initWeb() {
		// Initializes ShareSDK and turns on single sign-on for the Sina Weibo platform.
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);  
		 platform.SSOSetting(true);  
		// WebView加载web资源
		myweb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Kept in a field because switchTextSize changes its text size later; initWeb must run
		// before initData, or settings is still null there.
		settings = myweb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		// 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
		myweb.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every navigation goes through loadurl, which shows the loading view
						// first; returning true keeps the url from being handed to another app.
						loadurl(view, url);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						Log.e("onPageStarted", "");
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						Log.e("onPageFinished", "");
						// Loads clearAds after each finished page, then hides the loading view
						// that loadurl showed.
						myweb.loadUrl(clearAds);
						super.onPageFinished(view, url);
						dismissLoadingView();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Each load error shows a toast asking the user to check the network.
						ToastUtil.getInstance().showToast("加载失败，请检查网络");
						super.onReceivedError(view, errorCode, description, failingUrl);
					}

				});

		myweb.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						Log.e("加载--", newProgress + "%");
						super.onProgressChanged(view, newProgress);
					}

				});
		
		myweb.setDownloadListener(new DownloadListener() {  
             public void onDownloadStart(String url, String userAgent,  
                     String contentDisposition, String mimetype,  
                     long contentLength) {  
				// Any file the page starts downloading is passed to download, which works only
				// while external storage is mounted.
				download(url);
             }  
		}); 
		//js通过此接口调用java 获取网页标题
		// Only from 4.2 on, where a page reaches no more than the annotated showTitle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			myweb.addJavascriptInterface(new getJavascriptTitle(),"catchTitle");
		}
		
	}
	 /**
	  * Shows the loading view before loading, so it covers the page until onPageFinished hides it.
	  */
	 public void loadurl(final WebView view, final String url) {
			showLoadingView();
	        view.loadUrl(url);
	    }
	 
	 private void download(final String url){
		 
			// Downloads only when external storage is mounted; otherwise a toast is shown and no
			// task starts.
			if(Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)){
				File file = new File(FILE_PATH);
				if(!file.exists()){
					file.mkdirs();
				}
				
				showDownloadDialog();
				// The extension comes from the last path segment, without host, query or fragment.
				String last_segment = Uri.parse(url).getLastPathSegment();
				// Keeps the text from the last dot on, or nothing if there is no dot. For example,
				// a url ending in /files/report.pdf?v=1 gives .pdf, and the file is saved as the
				// current milliseconds followed by .pdf.
				String expand_name = last_segment != null && last_segment.contains(".") ? last_segment.substring(last_segment.lastIndexOf(".")) : "";
				String save_file_name = System.currentTimeMillis()+expand_name;
				
				// The task gets this activity as its DownloadInterface and, running on its own
				// thread, reports its status through sendMsg.
				final DownLoadFileThreadTask task = new DownLoadFileThreadTask(url, file.getAbsolutePath()+"/"+save_file_name, this);
				Thread thread = new Thread(task);
				thread.start();
				
				// Set again after each start, so cancelling the shared dialog stops the most
				// recently started task.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.stop();
					}
				});
			}else{
				Toast.makeText(this, "SD未加载", Toast.LENGTH_SHORT).show();
			}
		}

	@Override
	protected void initView() {
		setContentView(R.layout.act_smartservice_detail);
		fl_content = (FrameLayout)findViewById(R.id.fl_content);
		myweb = (WebView) findViewById(R.id.myweb);
		bottomlayout = (RelativeLayout)findViewById(R.id.bottomlayout);
		loadingTv = (TextView)findViewById(R.id.loadingTv);
		back =(ImageButton)findViewById(R.id.btn_back);  
        forward =(ImageButton)findViewById(R.id.btn_go);  
        refresh =(ImageButton)findViewById(R.id.btn_refresh);  
		// Must follow the three lookups above, because setListener registers this activity on
		// back, forward and refresh.
		setListener();
		
		initWeb();
		initTitleBar();
		
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		imgUrl= getIntent().getStringExtra("imgUrl");
		// When opened from SmartServiceFragment, only url and name are passed, so imgUrl, clearAds
		// and newsId are null in that case.
		clearAds= getIntent().getStringExtra("clear");
		newsId = getIntent().getStringExtra("newsId");
		StatisticalUtils.clickCount(new NewsRecords(newsId));
		
		textSizeBtn = (ImageButton) findViewById(R.id.imgbtn_text);
		textSizeBtn.setVisibility(View.VISIBLE);
		// The text size button and the share button take the place of the usual right image button
		// in the title bar.
		rightImgBtn.setVisibility(View.GONE);
		
		rightBtn.setImageResource(R.drawable.icon_share);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		textSizeBtn.setOnClickListener(this);
		titleTv.setText(name);
		leftImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 private void setListener() {  
	        back.setOnClickListener(this);  
	        forward.setOnClickListener(this);  
	        refresh.setOnClickListener(this);  
	    } 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView history. Only when no history is left
		// does it finish the activity; other keys get the default handling.
		boolean rt = false;
		// 按返回键返回上一个界面
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myweb != null
				&& myweb.canGoBack()) {
			goBack();
			rt = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the WebView, detaches it from its container and clears its children before
		// destroying it.
		myweb.setVisibility(View.GONE);
		fl_content.removeView(myweb);
		myweb.removeAllViews();
		myweb.destroy();
	}

	// 返回上一个界面
	private void goBack() {
		if (myweb != null && myweb.canGoBack()) {
			myweb.goBack();
		}
	}

	private void goForward() {
		if (myweb != null && myweb.canGoForward()) {
			myweb.goForward();
		}
	}
	private void refresh() {
		if (myweb != null ) {
			myweb.reload();
		}
	}
	
	private void showDownloadDialog(){
		// Built once and reused for every later download. The negative button calls cancel, which
		// fires the listener that download registers; touches outside the dialog do not cancel it.
		if(dialog == null){
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle("正在下载");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		dialog.show();
	}

	@Override
	public void sendMsg(final ResponseBean response) {

		if (response != null) {
			// Status -110 closes the dialog and shows the task's message, 111 sets the bar to
			// current out of total, and 999 closes the dialog and names the save folder. Other
			// statuses and a null response are ignored.
			switch (response.getStatus()) {
			case -110:
				dialog.dismiss();
				// Reported from the download thread; the toast is shown on the main looper.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SmartServiceDetailAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 111:
				dialog.setMax(response.getTotal());
				dialog.setProgress(response.getCurrent());
				break;
			case 999:
				dialog.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SmartServiceDetailAct.this, "下载成功：/sdcard/download", Toast.LENGTH_LONG).show();
					}
				});
				break;
			default:
				break;
			}
		}
	
	}
    /**切换字体对话框*/
	private void showChangeTextSizeDialog(int fontSize) {
		// Maps the stored mode to a dialog index in reverse, so mode 2 selects index 2 and mode 4
		// selects index 0. A mode outside 1 to 4 leaves -1, so no item is preselected.
		singleSelectedId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("正文字体");
		switch(fontSize){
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
		builder.setSingleChoiceItems(items, singleSelectedId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only records the pending choice; nothing is applied until the positive button is
				// pressed.
				singleSelectedId = which;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turns the index back into a mode, so index 1 gives 3; if no item was chosen, the
				// previous mFontSize is applied again.
				switch(singleSelectedId){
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
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	
	/**选择正文大小模式*/
	private void switchTextSize(int fontSize) {
		// Maps modes 1 to 4 onto SMALLER, NORMAL, LARGER and LARGEST, then saves the mode even if
		// it matches none of them, so TextModeActivity and later visits see the same choice.
		switch(fontSize){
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
		SharePrefUtil.saveInt(ct, "text_model", fontSize);
	}
	
	 /**分享操作*/
	private void showShare() {
		// Shares the page url, title and image url, then counts the share for newsId.
		Constants.shareSDK(ct, url, name, imgUrl);
		StatisticalUtils.shareCount(newsId);
	}
	
	   @Override
		protected void initData() {
		   // Uses mode 2 (NORMAL) when nothing is stored, and applies it before the first load so
		   // the page opens at the stored size.
		   mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
	       switchTextSize(mFontSize);
	       loadurl(myweb, url);
		}
    @Override  
	    protected void processClick(View v) {  
	         
	        switch (v.getId()) {  
	      
	        case R.id.btn_back:  
	            goBack();  
	            break;  
	        case R.id.btn_go:  
	            goForward();  
	            break;
	        case R.id.btn_refresh:  
	        	refresh();  
	            break;
	        case R.id.imgbtn_text:
	        	// Reads the preference again, so a change made in TextModeActivity shows up as the
	        	// dialog's preselected item.
	        	mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
	        	showChangeTextSizeDialog(mFontSize);
	        	break;

		   case R.id.btn_right:
			   showShare();
			   break;
	        default:  
	            break;  
	        }  
	    
	}
	
}
