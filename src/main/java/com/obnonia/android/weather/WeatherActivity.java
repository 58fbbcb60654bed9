/*
 * Finds the device's city and shows a four-day weather forecast for it. Location fixes arrive
 * every second and each is reverse geocoded. The first good address stops the fixes and posts
 * message 500 to the main-thread handler, which calls init with the city. init fetches and parses
 * the forecast on a worker thread, then fills today, the next three days and the life-index grid
 * on the UI thread, or shows a toast. A clock thread posts the time as message 400 each second,
 * and pull-down refresh or message 600 reload the weather for a city.
 */
package com.obnonia.android.weather;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.BitmapUtils;
import com.obnonia.android.R;
import com.obnonia.android.adapter.WeatherLifeIndexAdapter;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.BaiduWeather;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.LifeIndexDialogView;
import com.obnonia.android.view.MyGridView;
import com.obnonia.android.view.MyScrollView;
import com.obnonia.android.view.WeatherCityView;
import com.obnonia.android.view.pullrefreshview.PullToRefreshBase;
import com.obnonia.android.view.pullrefreshview.PullToRefreshScrollView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WeatherActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {

	/**
	 * Positions in the first result's weather_data list, read by the four fill methods. The list
	 * needs at least four entries, or List.get throws IndexOutOfBoundsException on the UI thread.
	 */
	private static final Integer TODAY = 0;

	private static final Integer TOMORROW = 1;

	private static final Integer THIRDDAY = 2;

	private static final Integer FOURTHDAY = 3;

	private PullToRefreshScrollView scrollView;
	/**
	 * Inflated separately and made the only child of the scroll view's refreshable view. Most
	 * lookups of the forecast widgets go through it.
	 */
	private View contextView;

	private ImageView weatherIcon;
	private TextView weatherArea;
	private TextView weatherToday;
	private TextView weatherInfo;
	private TextView weatherDate;
	private TextView weatherWeek;
	private TextView weatherTemp;
	private TextView weatherMaxTemp;
	private TextView weatherMinTemp;
	private TextView weatherAir;
	private TextView weatherAirInfo;
	private TextView weatherWind;

	private TextView weatherDay1;
	private ImageView weatherDay1Icon;
	private TextView weatherDay1Info;
	private TextView weatherDay1Temp;
	private TextView weatherDay1Wind;

	private TextView weatherDay2;
	private ImageView weatherDay2Icon;
	private TextView weatherDay2Info;
	private TextView weatherDay2Temp;
	private TextView weatherDay2Wind;

	private TextView weatherDay3;
	private ImageView weatherDay3Icon;
	private TextView weatherDay3Info;
	private TextView weatherDay3Temp;
	private TextView weatherDay3Wind;

	/**
	 * Reverse geocoder whose results come back to this activity through onGetReverseGeoCodeResult.
	 */
	GeoCoder mSearch = null;
	LocationClient mLocClient;

	private WeatherLifeIndexAdapter weatherLifeIndexAdapter;

	private MyGridView myGridView;

	private TextView weatherUpdate;

	/**
	 * Stays null until the first successful reverse geocode. The pull-down handler and message 500
	 * read its city.
	 */
	private ReverseGeoCodeResult.AddressComponent addressComponent;

	public MyLocationListenner myListener = new MyLocationListenner();

	private BitmapUtils bitmapUtils;

	/**
	 * Written by the worker thread in initWeather and read afterwards on the UI thread. It is null
	 * after a failed request.
	 */
	private BaiduWeather baiduWeather;

	/**
	 * Kept as a field so the grid's item-click listener can look up the entry that was tapped.
	 */
	private List<BaiduWeather.Index> indexList;

	/**
	 * Created while the activity is constructed, so with no looper argument it runs on the main
	 * thread. That is why background threads post here rather than touching views themselves.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				// The view is looked up again from contextView on every tick.
				weatherUpdate = (TextView) contextView
						.findViewById(R.id.weather_update);
				weatherUpdate.setText((String) msg.obj);
				break;
			case 500:
				// onGetReverseGeoCodeResult sets addressComponent before it sends 500, so it is
				// non-null here.
				init(addressComponent.city);
				break;
			case 600:
				// Any sender of 600 must put a non-null city name in obj.
				init(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * Every second, formats the current time and posts it as message 400 instead of setting the
	 * text from this thread. It ends when onDestroy interrupts it.
	 */
	private Thread myThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm:ss");
				String str = sdf.format(new Date());
				myHandler
						.sendMessage(myHandler.obtainMessage(400, str));
				try {
					// An interrupt during the sleep ends the loop. An interrupt that lands between
					// sleeps leaves the flag set, so the next sleep throws at once and the loop
					// still ends.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	});

	@Override
	protected void initView() {
		// The layout must be set before the scroll view can be found. contextView then replaces
		// whatever the refreshable view held.
		setContentView(R.layout.frag_weather);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.weatherScrollView);
		contextView = LayoutInflater.from(this).inflate(
				R.layout.layout_smart_weather, null);
		myGridView = (MyGridView) contextView.findViewById(R.id.weather_list);

		scrollView.setVerticalScrollBarEnabled(false);
		// Only pull-down refresh is used. The pull-up callback below is empty.
		scrollView.setPullLoadEnabled(false);
		myGridView.setFocusable(false);

		bitmapUtils = new BitmapUtils(this);

		initTitleBar();

		// titleTv is only usable after initTitleBar has run.
		titleTv.setText("天气");

		scrollView.getRefreshableView().removeAllViews();
		scrollView.getRefreshableView().addView(contextView);

		mSearch = GeoCoder.newInstance();

		// The listener is registered before location starts, so no reverse-geocode result is
		// missed.
		mSearch.setOnGetGeoCodeResultListener(this);

		// A Thread can be started only once, so initView must run only once per instance, or start
		// throws IllegalThreadStateException.
		myThread.start();

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {

						// Pull-down reloads the weather for the city found by location, if one
						// was found yet.
						init(addressComponent == null ? null : addressComponent.city);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {

					}
				});
	}

	@Override
	protected void initData() {
		// No weather is requested here. The first load waits for a location fix and a reverse
		// geocode.
		initLocation();
	}

	/**
	 * A null or empty city returns before any request is made. Either way a pull-down ends.
	 */
	private void init(final String city) {
		if (city == null || city.equals("")) {
			scrollView.onPullDownRefreshComplete();
			return;
		}
		// The request runs off the main thread; the views are filled back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call. baiduWeather is assigned before the UI runnable is
				// posted, so that runnable sees the new value.
				initWeather(city);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success means a parsed object whose status text contains "success".
						// Anything else, including a network failure, takes the toast path.
						if (baiduWeather != null && baiduWeather.getStatus().contains("success")) {
							initToday();
							initTomorrow();
							initThirdDay();
							initFourthDay();
							initLifeIndex();
							// 停止下拉刷新
							onLoaded();
						} else {
							ToastUtil.getInstance().showToast(
									"对不起,找不到" + city + "的天气情况！！");
							// The failure path also hides the loading view and ends any pull-down,
							// so the spinner never hangs.
							dismissLoadingView();
							scrollView.onPullDownRefreshComplete();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void processClick(View v) {
		// The weather_area click listener is only attached in initToday, so picking a city is
		// possible only after one successful load.
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.weather_area:
			// The dialog is given myHandler so it can post back to it. Case 600 is the route that
			// takes a city name into init.
			WeatherCityView weatherCityView = new WeatherCityView(
					WeatherActivity.this, myHandler);
			weatherCityView.show();
			break;
		case R.id.weather_air_title:
			Intent intent = new Intent(this, LocationDemo.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fetches the weather for the city and parses it into baiduWeather. The body is decoded as
	 * GBK. On failure the exception is printed and baiduWeather is cleared.
	 */
	private void initWeather(String city) {
		// Uri.encode percent-encodes the city, so non-ASCII names and reserved characters survive
		// in the query string.
		HttpGet httpGet = new HttpGet(
				"http://api.map.baidu.com/telematics/v3/weather?"
						+ "output=json&ak=YOUR_BAIDU_AK&location="
						+ Uri.encode(city));
		// A new client is built for each request and never reused.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The body is decoded as GBK. Decoding it as anything else would garble the Chinese
			// text before Gson parses it.
			String json = EntityUtils.toString(httpResponse.getEntity(), "GBK");
			baiduWeather = GsonTools.changeGsonToBean(json,
					BaiduWeather.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			baiduWeather = null;
		} catch (IOException e) {
			e.printStackTrace();
			baiduWeather = null;
		}

	}

	private void initToday() {

		// Only the first result is used. The other fill methods read it the same way.
		BaiduWeather.Result result = baiduWeather.getResults().get(0);
		BaiduWeather.Weather weather = result.getWeather_data().get(TODAY);

		weatherArea = (TextView) contextView.findViewById(R.id.weather_area);
		weatherIcon = (ImageView) contextView.findViewById(R.id.weather_icon);
		weatherInfo = (TextView) contextView.findViewById(R.id.weather_info);
		weatherDate = (TextView) contextView.findViewById(R.id.weather_date);
		weatherWeek = (TextView) contextView.findViewById(R.id.weather_week);
		weatherToday = (TextView) contextView.findViewById(R.id.weather_today);
		weatherTemp = (TextView) contextView.findViewById(R.id.weather_temp);
		weatherMaxTemp = (TextView) contextView
				.findViewById(R.id.weather_tempmax);
		weatherMinTemp = (TextView) contextView
				.findViewById(R.id.weather_tempmin);
		weatherAir = (TextView) contextView.findViewById(R.id.weather_air_info);
		weatherWind = (TextView) contextView.findViewById(R.id.weather_wind);

		weatherArea.setText(result.getCurrentCity());
		weatherArea.setOnClickListener(this);

		int lastSlashIndex = weather.getDayPictureUrl().lastIndexOf("/");

		// The substring starts at the slash, so the file part keeps it: "a/b/c.png" gives
		// "/c.png". A URL with no slash makes lastIndexOf return -1, and substring(-1) throws.
		String icon = weather.getDayPictureUrl().substring(lastSlashIndex);

		bitmapUtils.display(weatherIcon,
				"http://weather-images.example/static/api/images/weather/topic/"
						+ icon);

		weatherInfo.setText(weather.getWeather());

		String info = weather.getDate().trim();

		// The temperature is the two characters after the full-width colon. If there is no colon,
		// indexOf gives -1 and the first two characters are taken. A string shorter than 8
		// characters makes the date substrings throw.
		weatherTemp.setText(info.substring(info.indexOf("：") + 1,
				info.indexOf("：") + 3)
				+ "°");
		weatherDate.setText(info.substring(2, 8));
		weatherWeek.setText(info.substring(0, 2));

		String[] temp = weather.getTemperature().trim().split("~");
		// With "30 ~ 22℃" the tilde is past index 0, so the max shows "30℃" and the min shows
		// "22℃". With no tilde (-1) or a leading one (0), the whole string goes into both.
		if (weather.getTemperature().trim().indexOf("~") > 0) {
			weatherMaxTemp.setText(temp[0].trim() + "℃");
			weatherMinTemp.setText(temp[1].trim());
		} else {
			weatherMaxTemp.setText(weather.getTemperature());
			weatherMinTemp.setText(weather.getTemperature());
		}
		// The air value comes from the result as a whole, not from the day's entry.
		weatherAir.setText(result.getPm25());
		weatherWind.setText(weather.getWind());
	}

	private void initTomorrow() {
		BaiduWeather.Weather weather = baiduWeather.getResults().get(0)
				.getWeather_data().get(TOMORROW);

		// This one is found through the activity rather than contextView. That works because
		// contextView is attached under the content view in initView.
		weatherDay1 = (TextView) findViewById(R.id.weather_day1);
		weatherDay1Icon = (ImageView) contextView
				.findViewById(R.id.weather_icon_day1);
		weatherDay1Info = (TextView) contextView
				.findViewById(R.id.weather_day1_info);
		weatherDay1Temp = (TextView) contextView
				.findViewById(R.id.weather_day1_temp);
		weatherDay1Wind = (TextView) contextView
				.findViewById(R.id.weather_day1_wind);

		weatherDay1.setText(weather.getDate());
		int lastSlashIndex = weather.getDayPictureUrl().lastIndexOf("/");

		String icon = weather.getDayPictureUrl().substring(lastSlashIndex);

		// The following days use the "info" image folder, while today uses "topic".
		bitmapUtils.display(weatherDay1Icon,
				"http://weather-images.example/static/api/images/weather/info/"
						+ icon);
		weatherDay1Info.setText(weather.getWeather());
		weatherDay1Temp.setText(weather.getTemperature());
		weatherDay1Wind.setText(weather.getWind());
	}

	private void initThirdDay() {
		BaiduWeather.Weather weather = baiduWeather.getResults().get(0)
				.getWeather_data().get(THIRDDAY);
		weatherDay2 = (TextView) contextView.findViewById(R.id.weather_day2);
		weatherDay2Icon = (ImageView) contextView
				.findViewById(R.id.weather_icon_day2);
		weatherDay2Info = (TextView) contextView
				.findViewById(R.id.weather_day2_info);
		weatherDay2Temp = (TextView) contextView
				.findViewById(R.id.weather_day2_temp);
		weatherDay2Wind = (TextView) contextView
				.findViewById(R.id.weather_day2_wind);

		weatherDay2.setText(weather.getDate());

		int lastSlashIndex = weather.getDayPictureUrl().lastIndexOf("/");

		String icon = weather.getDayPictureUrl().substring(lastSlashIndex);

		bitmapUtils.display(weatherDay2Icon,
				"http://weather-images.example/static/api/images/weather/info/"
						+ icon);
		weatherDay2Info.setText(weather.getWeather());
		weatherDay2Temp.setText(weather.getTemperature());
		weatherDay2Wind.setText(weather.getWind());
	}

	private void initFourthDay() {
		BaiduWeather.Weather weather = baiduWeather.getResults().get(0)
				.getWeather_data().get(FOURTHDAY);
		weatherDay3 = (TextView) contextView.findViewById(R.id.weather_day3);
		weatherDay3Icon = (ImageView) contextView
				.findViewById(R.id.weather_icon_day3);
		weatherDay3Info = (TextView) contextView
				.findViewById(R.id.weather_day3_info);
		weatherDay3Temp = (TextView) contextView
				.findViewById(R.id.weather_day3_temp);
		weatherDay3Wind = (TextView) contextView
				.findViewById(R.id.weather_day3_wind);

		weatherDay3.setText(weather.getDate());

		int lastSlashIndex = weather.getDayPictureUrl().lastIndexOf("/");

		String icon = weather.getDayPictureUrl().substring(lastSlashIndex);

		bitmapUtils.display(weatherDay3Icon,
				"http://weather-images.example/static/api/images/weather/info/"
						+ icon);
		weatherDay3Info.setText(weather.getWeather());
		weatherDay3Temp.setText(weather.getTemperature());
		weatherDay3Wind.setText(weather.getWind());
	}

	private void initLifeIndex() {
		// The adapter and the click guard share this same list instance.
		indexList = baiduWeather.getResults().get(0).getIndex();
		weatherLifeIndexAdapter = new WeatherLifeIndexAdapter(indexList, this);

		myGridView.setAdapter(weatherLifeIndexAdapter);

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at positions past the end of the list open nothing.
				if (position < indexList.size()) {
					LifeIndexDialogView lifeIndexDialogView = new LifeIndexDialogView(
							WeatherActivity.this, indexList.get(position));
					lifeIndexDialogView.show();
				}

			}
		});
	}

	// 初始化当前定位
	private void initLocation() {

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes repeat every 1000 ms. Each one starts a reverse geocode until the client is
		// stopped after the first good address.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	protected void onDestroy() {
		// The clock, the fixes and the lookups end with the screen, found address or not.
		myThread.interrupt();
		// stop is called here as well, because the client is still running if no address was ever
		// found.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 停止下拉刷新
	 */
	private void onLoaded() {
		dismissLoadingView();
		scrollView.onPullDownRefreshComplete();
		// Pull-up is disabled, but both refresh states are reset anyway.
		scrollView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = CommonUtil.getStringDate();
		scrollView.setLastUpdatedLabel(text);
	}

	/**
	 * Only reverse geocoding is used, so forward results are ignored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Failed or empty lookups are dropped. The client keeps producing fixes, so the next one
		// tries again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		addressComponent = result.getAddressDetail();
		mLocClient.stop();
		myHandler.sendMessage(myHandler.obtainMessage(
				500, true));

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Only latitude and longitude from the builder are used. Accuracy and direction are
			// set but never read.
			LatLng ptCenter = new LatLng(locData.latitude, locData.longitude);

			// The result arrives asynchronously in onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
