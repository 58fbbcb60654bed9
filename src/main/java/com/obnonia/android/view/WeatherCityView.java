/*
 * Shows a full-screen dialog for picking a city and reports the choice to the caller's Handler as
 * a message with what 600 and the city name as its object. The constructor inflates and wires the
 * layout: the search icon sends the typed text, a grid tap sends the tapped city's trimmed name,
 * and the close button only hides the window. Each call to show opens the dialog if needed and
 * then fetches the hot-city list again. processData swaps the new cities into the shared list that
 * both the grid adapter and the tap handler read by position.
 */
package com.obnonia.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.adapter.WeatherCityAdapter;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.bean.WeatherCity;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.util.Tools;

import java.util.ArrayList;
import java.util.List;


public class WeatherCityView {
	private TextView serachTxt;
	private Context ct;
	private Dialog dialog;
	protected QLApplication app;
	protected View loadingView;
	/**
	 * Shared by the adapter and the item-click handler, so a grid position maps to the same city
	 * in both; it is cleared and refilled in place rather than replaced.
	 */
	private List<WeatherCity> list = new ArrayList<WeatherCity>();
	private ImageView serachCity;
	
	private MyGridView myGridView;
	private WeatherCityAdapter weatherCityAdapter;
	/**
	 * Receives the chosen city; it must not be null, because both selection paths send to it.
	 */
	private Handler myHandler;
	

	@SuppressLint("InflateParams")
	public WeatherCityView(Activity ct, Handler hander)  {
		this.ct = ct;
		this.myHandler=hander;
		this.app=(QLApplication) this.ct.getApplicationContext();
		dialog = new Dialog(ct, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.frag_weather_city, null);
		TextView title = (TextView) popView.findViewById(R.id.txt_title);
		title.setText("添加城市");
		
		serachTxt=(TextView) popView.findViewById(R.id.serachTxt);
		loadingView = popView.findViewById(R.id.loading_view);
		myGridView = (MyGridView) popView.findViewById(R.id.weather_list);

		Button closeBtn = (Button) popView.findViewById(R.id.btn_left);
		ImageButton rightBtn = (ImageButton) popView.findViewById(R.id.btn_right);
		serachCity = (ImageView) popView.findViewById(R.id.serachCity);
		closeBtn.setText("关闭");
		closeBtn.setBackgroundResource(R.drawable.transparent);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
		
		serachCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Carries the raw search text, which may be empty; unlike the grid path it is not
				// trimmed.
				myHandler.sendMessage(myHandler.obtainMessage(600, serachTxt.getText().toString()));
				dialog.hide();
			}
		});

		dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		// Back or an outside touch goes through hide(), which dismisses the dialog, while the
		// close button and both selection paths only hide it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hide();
			}
		});
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myHandler.sendMessage(myHandler.obtainMessage(600, list.get(position).getWeatherCity().trim()));
				dialog.hide();
			}
		});

		Window win = dialog.getWindow();
		// Full width and height with TOP gravity make the dialog cover the whole screen.
		win.setGravity(Gravity.TOP);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Tools.getWinScreen(ct).widthPixels;
		params.height = Tools.getWinScreen(ct).heightPixels;
		win.setAttributes(params);
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.getWindow().setWindowAnimations(R.style.news_dialog_animation);
			dialog.show();
		}
		// Runs on every show, even when the dialog was already showing, so each call starts a new
		// request.
		initCity();
	}

	public void hide() {
		dialog.dismiss();
	}

	private void initCity() {
		// The request runs off the main thread and answers on it. Any failure, including one while
		// parsing in processData, shows the timeout toast. The previous list and the loading view
		// are left as they were.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://news.example/static/api/city/hotcity.json", null,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					processData(responseInfo.result);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					ToastUtil.getInstance().showToast("请求超时!!");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
				ToastUtil.getInstance().showToast("请求超时!!");
			}
		});
	}
	private void processData(String result) {
		List<WeatherCity> weatherCityList=GsonTools.changeGsonToCityList(result, WeatherCity.class);
		list.clear();
		list.addAll(weatherCityList);
		// A new adapter is built on each load over the same list instance, so the grid redraws
		// from the fresh contents.
		weatherCityAdapter=new WeatherCityAdapter(list,ct);
		myGridView.setAdapter(weatherCityAdapter);
		// The loading view is hidden after the first successful load and is not shown again here,
		// so later reloads run without it.
		if(loadingView!=null){//关闭摇滚
			loadingView.setVisibility(View.GONE);
		}
		
	}
}
