/*
 * Shows one news article in a WebView, with a comment bar, a favorite toggle, sharing, a body font
 * size choice and saving of article images to the gallery. initView builds the toolbar and comment
 * views. initData reads the intent extras; for a pushed article it first fetches the article
 * record from detailUrl and overwrites those fields, and only then calls dealNewsDetail.
 * dealNewsDetail records statistics and browse history, fetches the comment count, configures the
 * WebView and loads the page. Two JavaScript bridges link page and activity: image taps hide the
 * comment bar and show the download button, and that button asks the page for the current image
 * URL and downloads it. The login token is read from preferences again before each login-gated
 * action.
 */
package com.obnonia.android.ui.newscenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.bean.CountList;
import com.obnonia.android.bean.HistoryEntity;
import com.obnonia.android.bean.MyFavIdListBean;
import com.obnonia.android.bean.NewsDetailBean;
import com.obnonia.android.bean.NewsListBean;
import com.obnonia.android.bean.NewsRecords;
import com.obnonia.android.ui.main.LoginActivity;
import com.obnonia.android.ui.main.MainActivity;
import com.obnonia.android.util.Constants;
import com.obnonia.android.util.DownloadUtils;
import com.obnonia.android.util.FileUtils;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.StatisticalUtils;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The title-bar buttons (rightImgBtn, rightBtn, downloadImgBtn), ct and app are inherited from
 * BaseActivity; clicks from every view given this as listener are handled by processClick below.
 */
@SuppressLint("NewApi")
public class NewsDetailActivity extends BaseActivity {
	/**
	 * Values of the "type" extra: PUSH_TYPE makes initData load the article record from detailUrl
	 * before showing anything; any other value uses the extras as given.
	 */
	public  final static int PUSH_TYPE = 100;
	public final static int NORMAL_TYPE = 101;
	/**
	 * Values of the "back_type" extra: MAIN_BACK_TYPE reopens MainActivity when the screen is
	 * left, FINSH_BACK_TYPE only finishes it.
	 */
	public final static int MAIN_BACK_TYPE=200;
	public final static int FINSH_BACK_TYPE=201;
	/**
	 * Values of the "news_type" extra: PIC_NEWS_TYPE shows the title-bar download button from the
	 * start, and the value is also sent as a string in the click statistics.
	 */
	public final static int PIC_NEWS_TYPE = 300;
	public final static int NORMAL_NEWS_TYPE = 301;
	private int back_type=FINSH_BACK_TYPE;
	@ViewInject(R.id.news_detail_wv)
	private WebView mWebView;
    @ViewInject(R.id.iv_comment)
    private ImageView commentIv;
    @ViewInject(R.id.imgbtn_download)
    private ImageButton imgBtnDownload;
    @ViewInject(R.id.ll_comment_edit)
    private LinearLayout commentEditLl;
    @ViewInject(R.id.ll_comment)
    private LinearLayout commentLl;
    @ViewInject(R.id.et_comment)
    private EditText commentEt;
    @ViewInject(R.id.tv_comment_num)
    private TextView commentNumTv;
    @ViewInject(R.id.iv_zan)
    private ImageView zanIv;
    @ViewInject(R.id.btn_send_comment)
    private Button sendCommentBtn;
    
    @ViewInject(R.id.fl_comment)
    private FrameLayout commentFl;
    
    /**
     * Only fetched when type is PUSH_TYPE, but it is stored in the history entry either way.
     */
    private String detailUrl;
    private String url;
    private int type;
    private boolean canComment;
    private String commentUrl;
    private String newsId;
    private String countCommentUrl;
	private String title;
	private String imgUrl;
	private String commentListUrl;
	/**
	 * Body text size on a 1..4 scale (SMALLER, NORMAL, LARGER, LARGEST), persisted under
	 * "text_model" with 2 as default.
	 */
	private int mFontSize;
    private WebSettings settings;
    private WebChromeClient chromeClient; 
    private String token;
    private boolean isMyFav;
    private ImageButton textSizeBtn;
    /**
     * Row index in the font dialog, the reverse of mFontSize: row = 4 - size, or -1 for no row.
     */
    private int singleSelectedId;
    private int commentCount;
    private boolean isOpenImage=false;
    private int news_type;
    
    /**
     * Created on the UI thread, so the delayed page loads it posts run there.
     */
    private Handler handler = new Handler();
    
	@Override
	protected void initView() {
		setContentView(R.layout.act_news_detail);
		// The share SDK is initialized before its platform is looked up and set to single sign-on.
		ShareSDK.initSDK(this);
		ShareSDK.getPlatform(this, SinaWeibo.NAME).SSOSetting(true);
		initTitleBar();
		// Fills every @ViewInject field; the lines after it use those views, so it must stay ahead
		// of them.
		ViewUtils.inject(this);
		textSizeBtn = (ImageButton) findViewById(R.id.imgbtn_text);
		textSizeBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setImageResource(R.drawable.icon_favorite);
		rightBtn.setImageResource(R.drawable.icon_share);
		imgBtnDownload.setImageResource(R.drawable.ql_download);
		rightBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setVisibility(View.VISIBLE);
		imgBtnDownload.setVisibility(View.VISIBLE);
		rightImgBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		textSizeBtn.setOnClickListener(this);
		sendCommentBtn.setOnClickListener(this);
		commentIv.setOnClickListener(this);
		imgBtnDownload.setOnClickListener(this);
		commentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming calls setText, which fires this watcher again; the second pass sees
				// exactly 200 characters and stops. Pasting 250 characters keeps the first 200 and
				// shows the limit toast.
				if(s.toString().length()>200){
					commentEt.setText(s.subSequence(0, 200));
					ToastUtil.getInstance().showToast("评论最多只能输入200字");
				}
				
			}
		});
	}
 
	@Override
	protected void initData() {
		// Cached for onResume; the login-gated clicks read it again, since the user may log in on
		// LoginActivity meanwhile.
		token = SharePrefUtil.getString(ct, "ql_token", "");
		mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
		type = getIntent().getIntExtra("type", NORMAL_TYPE);
		back_type = getIntent().getIntExtra("back_type", FINSH_BACK_TYPE);
		news_type = getIntent().getIntExtra("news_type", NORMAL_NEWS_TYPE);
		// Picture news shows the button at once; for other news its starting visibility is left as
		// the layout sets it.
		if(news_type==PIC_NEWS_TYPE){
			downloadImgBtn.setVisibility(View.VISIBLE);
		}
		downloadImgBtn.setImageResource(R.drawable.ic_download);
		downloadImgBtn.setOnClickListener(this);
		detailUrl = getIntent().getStringExtra("detailUrl");
		url = getIntent().getStringExtra("url");
		commentUrl = getIntent().getStringExtra("commentUrl");
		countCommentUrl = getIntent().getStringExtra("countCommentUrl");
		newsId = getIntent().getStringExtra("newsId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		title = getIntent().getStringExtra("title");
		commentCount = getIntent().getIntExtra("commentCount", 0);
		commentListUrl = getIntent().getStringExtra("commentListUrl");
		canComment = getIntent().getBooleanExtra("comment", true);
		// On success the pushed record overrides url, comment URLs, id, title and the comment
		// flag; imgUrl and detailUrl keep their extra values, and commentCount starts at 0 until
		// getNewsCommentCount reports the real number.
		if(type == PUSH_TYPE){
			loadData(HttpRequest.HttpMethod.GET, detailUrl, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					NewsDetailBean bean = QLParser.parse(responseInfo.result, NewsDetailBean.class);
					if (bean.retcode != 200) { // e.g. the pushed article is gone: no data to read
						dismissLoadingView();
						return;
					}
					url = bean.data.news.url;
					commentUrl = bean.data.news.commenturl;
					countCommentUrl = bean.data.countcommenturl;
					newsId = bean.data.news.id;
					title = bean.data.news.title;
					commentCount = 0;
					canComment = bean.data.news.comment;
					commentListUrl = bean.data.news.commentlist;
					dealNewsDetail();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			
			});
		}else{
			dealNewsDetail();
		}
		
	}
	
	@Override
	protected void onResume() {
		// Checks favorites only when a token was held at the last read; the star icon keeps its
		// default otherwise.
		if(!TextUtils.isEmpty(token)){
			getIsMyFav();
		}
		super.onResume();
	}

	private void dealNewsDetail() {
		// Every field used here must be set first, which is why the push path calls this only from
		// its success callback.
		StatisticalUtils.clickCount(new NewsRecords(newsId, news_type+"", app.deviceId));
		HistoryEntity he = new HistoryEntity();
		he.setId(newsId);
		he.setTitle(title);
		he.setImgUrl(imgUrl);
		he.setDeailUrl(detailUrl);
		he.setUrl(url);
		he.setCommentUrl(commentUrl);
		he.setCountCommentUrl(countCommentUrl);
		he.setImgUrl(imgUrl);
		he.setCommentCount(commentCount+"");
		he.setCommentListUrl(commentListUrl);
		he.setCanComment(canComment);
		// Each visit is stored with the current date, together with everything needed to reopen
		// the article from history.
		he.setDate(Tools.getCurrentDate());
		Tools.saveBrowseHistory(ct, he);
		if(!canComment){
			commentFl.setVisibility(View.GONE);
		}
		commentNumTv.setText(commentCount+"");  
		commentNumTv.setOnClickListener(this);
		zanIv.setOnClickListener(this);
		// The count shown from the extras is replaced once this request answers.
		getNewsCommentCount(countCommentUrl, newsId);
		// When progress reaches 100 the loading view closes and the image-tap script is injected
		// again, so each newly loaded page gets its handlers.
		mWebView.setWebChromeClient(new WebChromeClient(){
			private View myView = null;
			private CustomViewCallback myCallback = null;
			
			public void onProgressChanged(WebView view, int progress) {		   
				Log.e("加载--", progress+"%");
				if(progress==100){
					dismissLoadingView();
					addImageClickListner();
				}				
			    super.onProgressChanged(view, progress);
			}
			
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
        	// Swaps the WebView out of its parent and puts the full-screen view in its place. If a
        	// callback is still held, the call only ends that view and returns without showing the
        	// new one.
        	public void onShowCustomView(View view, CustomViewCallback callback) {
        		if( myCallback != null )
	        	{
	        		myCallback.onCustomViewHidden();
	        		myCallback = null;
	        		return;
	        	}
        		
	        	long id = Thread.currentThread().getId();
        		Log.v("WidgetChromeClient", "nora debug in showCustomView Ex: "+id);
	        	ViewGroup parent = (ViewGroup)mWebView.getParent();
	        	String s = parent.getClass().getName();
	        	Log.v("WidgetChromeClient", "nora debug Ex: "+s);
	        	parent.removeView(mWebView);
	        	parent.addView(view);
	        	myView = view;
	        	myCallback = callback;
	        	chromeClient = this;
			}
        	
        	// Reverses onShowCustomView: ends the callback, removes the custom view and puts the
        	// WebView back into that same parent.
        	public void onHideCustomView()
	        {
	        	long id = Thread.currentThread().getId();
	        	Log.v("WidgetChromeClient", "nora debug in hideCustom Ex: "+id);
	        	if (myView != null)
	        	{
	        		if( myCallback != null )
		        	{
		        		myCallback.onCustomViewHidden();
		        		myCallback = null;
		        	}
		        	ViewGroup parent = (ViewGroup)myView.getParent();
		        	parent.removeView(myView);
		        	parent.addView(mWebView);
		        	myView = null;
	        	}
	        }
		});
		
		// switchTextSize writes to settings, so settings must be assigned before it is called.
		settings = mWebView.getSettings();
		switchTextSize(mFontSize);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		// The names "HTMLOUT" and "imagelistner" are the ones the injected scripts call; renaming
		// either breaks clickDownloadBtn or addImageClickListner.
		mWebView.addJavascriptInterface(new DownloadJavaScriptInterface(), "HTMLOUT");
		mWebView.addJavascriptInterface(new OpenImageJavascriptInterface(this), "imagelistner");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Only the article's own site loads here, where the page reaches the bridges; other links open outside.
				if(!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(NewsDetailActivity.this.url).getHost())){
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// no app opens this kind of link: it stays unopened, as it failed to load before
					}
					return true;
				}
				// With an unspecified soft-input mode the load is posted with a one-second delay;
				// otherwise it runs at once. Both branches return true because the load is done
				// here and not by the WebView.
				if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
					handler.postDelayed(new Runnable() {
						public void run() {
							loadurl(view,url);
						}
					}, 1000);
				}else{
					loadurl(view,url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("onPageStarted", "");
				// Paired with the dismiss in onPageFinished; the progress callback also dismisses
				// at 100.
				showLoadingView();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("onPageFinished", "");
				dismissLoadingView();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ToastUtil.getInstance().showToast("加载失败，请检查网络");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Starts the first load; every later navigation passes through shouldOverrideUrlLoading.
		loadurl(mWebView, url);
	}
	
	public void loadurl(WebView view, String url) {
		LogUtils.d(url);
		view.loadUrl(url);
	}
	/**
	 * Sets onclick on each img present when the script runs, sending its src to openImage on the
	 * imagelistner bridge; images the page adds later get no handler until the script runs again.
	 */
	private void addImageClickListner() {   
	    mWebView.loadUrl("javascript:(function(){"+   
	    "var objs = document.getElementsByTagName(\"img\"); "+   
	    "for(var i=0;i<objs.length;i++)  "+   
	    "{    "+   
	    "objs[i].onclick=function()      "+   
	    "{          "+    
	    "window.imagelistner.openImage(this.src);      "+
	    "}  "+   
	    "}"+   
	    "})()");   
	}  
	@SuppressLint("NewApi")
	private void downloadImageFromUrl(String url) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			HttpUtils http = new HttpUtils();
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
			int dot = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
			final String bitName = url.substring(url.lastIndexOf("/"), dot);
			final String target = path + bitName + ".jpg";
			Log.d("url", url);
			http.download(url, target, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					closeProgressDialog();
					// The saved file is decoded and inserted into the gallery under bitName; the
					// progress dialog opened in onStart is closed first.
					Bitmap bitmap = BitmapFactory.decodeFile(responseInfo.result.getPath());
					saveImageToCamera(ct, bitmap, bitName);
				}

				@Override
				public void onStart() {
					showProgressDialog("正在保存");
					super.onStart();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					closeProgressDialog();
					showToast("保存失败");
					LogUtils.d(msg);
				}
			});
		} else {
			Toast.makeText(this, "保存失败!  请插入存储卡", Toast.LENGTH_SHORT).show();
		}
	}
	  
	//调用javascript方法点击下载
   private void clickDownloadBtn(){
		// Reads the value of the page element with id "currentImageUrl" and passes it to
		// HTMLOUT.downloadImage; if the page has no such element the script throws and the bridge
		// is never called.
		mWebView.loadUrl("javascript:window.HTMLOUT.downloadImage(document.getElementById('currentImageUrl').value);");
	}
   /**
    * Bridge registered as "HTMLOUT"; its method runs on the WebView's JavaScript thread, not the
    * UI thread. A null URL is ignored.
    */
   class DownloadJavaScriptInterface { 
	   @JavascriptInterface
	   public void downloadImage(String url) {   
		   if(url!=null){
			   downloadImageFromUrl(url);
		   }
	   }   
	}   
    
	@Override 
	protected void processClick(View v) {
		switch (v.getId()) {
		// Swaps the collapsed comment bar for the edit row and puts the cursor in the field.
		case R.id.iv_comment:
		    commentEditLl.setVisibility(View.VISIBLE);
		    commentLl.setVisibility(View.GONE);
		    commentEt.requestFocus();
		    break;
		case R.id.tv_comment_num:
		    Intent intent = new Intent(ct,CommentListActivity.class);
		    intent.putExtra("commentListUrl", commentListUrl);
		    intent.putExtra("commentUrl", commentUrl);
		    intent.putExtra("newsId", newsId);
		    intent.putExtra("countCommentUrl", countCommentUrl);
		    intent.putExtra("commentListUrl", commentListUrl);
		    startActivity(intent);
			break;
		// Checks login and a non-blank trimmed text before posting; a missing token opens
		// LoginActivity instead.
		case R.id.btn_send_comment:
			token = SharePrefUtil.getString(ct, "ql_token", "");
			if(TextUtils.isEmpty(token)){
				ToastUtil.getInstance().showToast("请先登录");
				intent = new Intent(ct,LoginActivity.class);
				startActivity(intent);
				break;
			}
			String comment = commentEt.getText().toString().trim();
			if(TextUtils.isEmpty(comment)){
				ToastUtil.getInstance().showToast("评论内容不能为空");
				break;
			}
			sendComment(comment,commentUrl);
			break;
		// A like is sent as a fixed comment text through the same post path as a written comment.
		case R.id.iv_zan:
			token = SharePrefUtil.getString(ct, "ql_token", "");
			if(TextUtils.isEmpty(token)){
				ToastUtil.getInstance().showToast("请先登录");
				Intent loginintent = new Intent(ct,LoginActivity.class);
				startActivity(loginintent);
				break;
			}
			sendComment("[赞]",commentUrl);
			break;
		// Page history comes first: going back restores the comment bar and hides the image
		// download button. Only with no history does the screen close, reopening MainActivity for
		// MAIN_BACK_TYPE.
		case R.id.imgbtn_left:
			  if (mWebView.canGoBack()) {
				  mWebView.goBack();
				  commentFl.setVisibility(View.VISIBLE);
				  downloadImgBtn.setVisibility(View.INVISIBLE);
				  isOpenImage = false;
			  }else{
					if(back_type==MAIN_BACK_TYPE){
						 Intent mainIntent=new Intent(ct,MainActivity.class);
						 startActivity(mainIntent);
						 finish();
					}else{
						finish();
					}
			  }
			break;
		// Does two things: asks the page to save its current image, and passes id, title and url
		// to DownloadUtils.downloadTodayHot.
		case R.id.imgbtn_download:
			clickDownloadBtn();
			NewsListBean.News news = new NewsListBean.News();
			news.id = newsId;
			news.title = title;
			news.url = url;
			DownloadUtils.downloadTodayHot(news);
			break;
		case R.id.imgbtn_text:
			// Read from preferences again so the dialog starts at the last saved size.
			mFontSize = SharePrefUtil.getInt(ct, "text_model", 2);
			showChangeTextSizeDialog(mFontSize);
			break;
		case R.id.imgbtn_right:
			token = SharePrefUtil.getString(ct, "ql_token", "");
			if(TextUtils.isEmpty(token)){
				ToastUtil.getInstance().showToast("请先登录");
				Intent loginIntent = new Intent(ct,LoginActivity.class);
				startActivity(loginIntent);
				break;
			}
			// isMyFav picks the request: 0 removes the favorite, 1 adds it.
			if(isMyFav){
				changeFavorite(0);
			}else{
				changeFavorite(1);
			}
			break;
		case R.id.btn_right:
			showShare();
			break;
		default:
			break;
		}
	}
    
	private RadioButton rb_single_choice_dialog1 = null;
	private RadioButton rb_single_choice_dialog2 = null;
	private RadioButton rb_single_choice_dialog3 = null;
	private RadioButton rb_single_choice_dialog4 = null;
	private RadioButton rb_single_choice_dialog5 = null;
	private Button bt_cancel = null;
	private Button bt_confirm = null;
	private SharedPreferences sp = null;
	/**
	 * Labels run from largest to smallest, so row i matches font size 4 - i.
	 */
	public final static String[] items = { "特大号字体", "大号字体", "中号字体", "小字号体"};
	/**
	 * Maps the size to a row (size 2 gives row 2, size 4 gives row 0, anything outside 1..4 gives
	 * -1 and no row checked). Row taps only update singleSelectedId; Confirm maps it back and
	 * applies it, Cancel leaves mFontSize as it was.
	 */
	private void showChangeTextSizeDialog(int fontSize) {
		// Reset on each opening, so a selection left from a cancelled dialog is not carried over.
		singleSelectedId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("正文字体");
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
		default:
			break;
		}
		
		builder.setSingleChoiceItems(items, singleSelectedId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					singleSelectedId = which;
				}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (singleSelectedId) {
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
				default:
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
	
	
	/**
	 * Applies size 1..4 to the WebView and persists the value either way; a value outside 1..4
	 * changes no setting but is still saved.
	 */
	private void switchTextSize(int fontSize) {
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
		default:
			break;
		}
		SharePrefUtil.saveInt(ct, "text_model", fontSize);
	}
	
	private void showShare() {
		// Shares the article URL, title and image, then counts the share for this newsId.
		Constants.shareSDK(ct, url, title, imgUrl);
		StatisticalUtils.shareCount(newsId);
	}
	
	/**
	 * Posts token and text as body parameters. Reply code 401 opens login, 200 clears the field,
	 * hides the keyboard and refreshes the count, 403 reports unsuitable words, and any other code
	 * shows a failure toast. A network failure only closes the dialog.
	 */
	private void sendComment(String comment,String commentUrl) {
		showProgressDialog("正在发表");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("comment", comment);
		loadData(HttpRequest.HttpMethod.POST, commentUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d(info.result);
				BaseBean bean = QLParser.parse(info.result, BaseBean.class);
				closeProgressDialog();
				if (bean.retcode == 401) {
					ToastUtil.getInstance().showToast("请重新登录");
					Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				} else if (bean.retcode == 200) {
					ToastUtil.getInstance().showToast("发帖成功");
					commentEt.setText("");
					commentEt.clearFocus();
					InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					im.hideSoftInputFromWindow(commentEt.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					getNewsCommentCount(countCommentUrl, newsId);
				} else if (bean.retcode == 403) {
					ToastUtil.getInstance().showToast("评论内容含有不恰当的词汇!");
				} else {
					ToastUtil.getInstance().showToast("发帖失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
			}
		});
	}
	
	private void getNewsCommentCount(String countCommentUrl, final String id) {
		// The URL is the count prefix with the id appended, e.g. a prefix ending in "ids=" and id
		// "123" give "...ids=123"; the reply's data map is then looked up by that same id.
		StringBuffer sb = new StringBuffer(countCommentUrl);
		sb.append(id);
		loadData(HttpRequest.HttpMethod.GET, sb.toString(), null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				CountList countList = QLParser.parse(info.result, CountList.class);
				commentCount = countList.data.get(id);
				commentNumTv.setText(commentCount+"");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
			}

		});
	}
	/**
	 * type 1 adds and 0 removes, sent as query parameters with token and id. The star button is
	 * made unclickable until the reply arrives, so a second tap cannot start a second request;
	 * both callbacks make it clickable again.
	 */
	private void changeFavorite(final int type) {
		if(type==1){
			showProgressDialog("正在添加收藏");
		}else{
			showProgressDialog("正在删除收藏");
		}
		rightImgBtn.setClickable(false);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type+"");
		params.addQueryStringParameter("id", newsId);
		loadData(HttpRequest.HttpMethod.GET, "http://newsapp.example/client/user/favorite", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				closeProgressDialog();
				BaseBean bean = QLParser.parse(info.result, BaseBean.class);
				rightImgBtn.setClickable(true);
				if (bean.retcode == 401) {
					ToastUtil.getInstance().showToast("请重新登录");
					Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				}else if(bean.retcode==200){
					if(type==1){
						ToastUtil.getInstance().showToast("收藏成功，在我的收藏列表");
						isMyFav = true;
					}else{
						isMyFav = false;
						ToastUtil.getInstance().showToast("收藏已取消");
					}
					
				}
				// Runs for every reply code, so the icon always matches isMyFav after a response.
				checkMyFav();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				LogUtils.d("fail_json---" + msg);
				rightImgBtn.setClickable(true);
			}

		});
	}
	
	/**
	 * Fetches the user's favorite id list and blocks the star button until it answers. It only
	 * ever sets isMyFav to true; the flag is cleared only in changeFavorite.
	 */
	private void getIsMyFav() {
		rightImgBtn.setClickable(false);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		loadData(HttpRequest.HttpMethod.GET, "http://newsapp.example/client/user/myFavoriteids", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("response_json---" + info.result);
				MyFavIdListBean bean = QLParser.parse(info.result, MyFavIdListBean.class);
				rightImgBtn.setClickable(true);
				if(bean.retcode==200){
					for(String id : bean.data){
						if(id.equals(newsId)){
							isMyFav = true;
						}
					}
				}
				checkMyFav();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("fail_json---" + msg);
				rightImgBtn.setClickable(true);
			}

		});
	}
	
	private void checkMyFav(){
		if(isMyFav){
			rightImgBtn.setImageResource(R.drawable.icon_has_favorite);
		}else{
			rightImgBtn.setImageResource(R.drawable.icon_favorite);
		}
	}
	/**
	 * 监听返回上个网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is used in this order: go back in the page history, then close the comment
		// edit row, then leave the screen (finish, or reopen MainActivity unless back_type is
		// FINSH_BACK_TYPE). Leaving still falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (mWebView.canGoBack()) {
				  mWebView.goBack();
				  commentFl.setVisibility(View.VISIBLE);
				  downloadImgBtn.setVisibility(View.INVISIBLE);
				  isOpenImage = true;
				  return true;
			  }
			if(commentEditLl.getVisibility()==View.VISIBLE){
				commentEditLl.setVisibility(View.GONE);
				commentLl.setVisibility(View.VISIBLE);
				return true;
			}
			if(back_type==FINSH_BACK_TYPE){
				finish();
			}else{
				Intent intent=new Intent(ct,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Inserts the bitmap into the media store with name as its title, then asks for a scan of path
	 * + name + ".jpg". With the "/pic" name from downloadImageFromUrl that is
	 * ".../DCIM/Camera/pic.jpg", the file the download wrote.
	 */
	public static void saveImageToCamera(Context context, Bitmap bitmap, String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
			LogUtils.d(uri);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + name + ".jpg")));
			Toast.makeText(context, "成功保存到相册", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "保存失败!  请插入存储卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 70 to path + bitName + ".jpg", creating the folder
	 * first, and returns the absolute path. Each I/O error is printed and the steps after it still
	 * run.
	 */
	public static String saveBitmap(Bitmap bitmap, String bitName, String path) {
		LogUtils.d(bitmap.getWidth() + "---" + bitmap.getHeight() + "---");
		FileUtils.createDirFile(path);
		File f = new File(path + bitName + ".jpg");
		LogUtils.d(f.getAbsolutePath());
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtils.d(bitmap.getWidth() + "---" + bitmap.getHeight() + "---" + f.length() / 1024);
		return f.getAbsolutePath();
	}
	
	public class OpenImageJavascriptInterface {
		private Context context;
		
		public OpenImageJavascriptInterface(Context context) {
			this.context = context;
		}
		
		/**
		 * Called from the page on the JavaScript thread, so the view changes are posted to the UI
		 * thread: the comment bar hides and the download button appears while an image is open.
		 */
		@JavascriptInterface
		public void openImage(final String img) {
			runOnUiThread(new Runnable() {
				public void run() {
					isOpenImage = true;
					System.out.println(img);
					commentFl.setVisibility(View.GONE);
					downloadImgBtn.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
