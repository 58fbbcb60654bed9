/*
 * Finds the device's current street and shows it as the route start, then passes the start text,
 * the destination text and the chosen travel mode to RoutePlanActivity. initView builds the views
 * and the reverse geocoder, and initData starts the location client. Each location fix reaching
 * MyLocationListenner asks mSearch for the address at that point. The first successful answer
 * stops the client and posts the street through myHandler into startTxt. The listener calls
 * mSearch, so the geocoder must exist before the client is started.
 */
package com.obnonia.android.traffic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

/**
 * Title:路线查询功能<br>
 */

public class TrafficActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {

	private ImageView qlMapQuery;

	/**
	 * Started in initLocation and stopped in onGetReverseGeoCodeResult once the first address has
	 * been resolved, or in onDestroy.
	 */
	LocationClient mLocClient;;
	/**
	 * Created in initView and destroyed in onDestroy; its reverse-geocode answers arrive at
	 * onGetReverseGeoCodeResult on this activity.
	 */
	GeoCoder mSearch = null;

	public MyLocationListenner myListener = new MyLocationListenner();

	/** 开始地址控件 */
	private TextView startTxt;
	/** 目的地址控件 */
	private TextView endTxt;

	/**
	 * Holds the last successful reverse-geocode address, of which only the street is read.
	 */
	private ReverseGeoCodeResult.AddressComponent addressComponent;

	/** 公交控件 */
	RadioButton rdoTrafficeBus;
	/** 驾车 */
	RadioButton rdoTrafficeCar;
	/** 步行 */
	RadioButton rdoTrafficeWalk;
	/** 交通方式 */
	private Integer trafficeType = R.id.trafficBus;

	/** 管道Handle */
	private Handler myHandler = new Handler() {
		// Runs on the thread that created the handler, which is the thread that built this
		// activity, so startTxt is only touched from there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500: {
				startTxt.setText(msg.obj.toString());
			}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.layout_triffic);
		qlMapQuery = (ImageView) findViewById(R.id.ql_map_query);
		rdoTrafficeBus = (RadioButton) findViewById(R.id.trafficBus);
		rdoTrafficeCar = (RadioButton) findViewById(R.id.trafficCar);
		rdoTrafficeWalk = (RadioButton) findViewById(R.id.trafficRen);
		qlMapQuery.setOnClickListener(this);
		// 标题标签
		initTitleBar();
		titleTv.setText("路线查询");
		// 初始化地址转换服务
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 交通方式选择
	 * 
	 * @param view
	 */
	public void setTrafficeType(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		if (checked) {
			// Keeps the view id itself, for example R.id.trafficCar, and this id is the
			// "trafficeType" extra sent with the query; until a button is checked it stays
			// R.id.trafficBus.
			trafficeType = view.getId();
		}
	}

	@Override
	protected void initData() {
		initLocation();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.ql_map_query:
			// 路线查询
			Intent mapIntent = new Intent(TrafficActivity.this,
					RoutePlanActivity.class);
			mapIntent.putExtra("trafficeType", trafficeType);
			mapIntent.putExtra("begin", startTxt.getText().toString());
			mapIntent.putExtra("end", endTxt.getText().toString());
			startActivity(mapIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取当前位置地址
	 */
	private void initLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a fix about every 1000 ms, so lookups repeat until the first successful one
		// stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 控件绑定
		startTxt = (TextView) findViewById(R.id.startTxt);
		endTxt = (TextView) findViewById(R.id.endTxt);
	}

	@Override
	protected void onDestroy() {
		// Leaving before an address was found stops the fixes and the lookups too.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup leaves the client running, so the next fix retries.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		addressComponent = result.getAddressDetail();
		// Stopping here means later fixes start no more lookups and the start text keeps the first
		// street found.
		mLocClient.stop();
		// The street goes through the handler as message 500 instead of being set directly on the
		// view.
		myHandler.sendMessage(myHandler.obtainMessage(500,
				addressComponent.street));
	}

	/** 定位SDK监听函数 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Only latitude and longitude of this object are used below; accuracy and the fixed
			// direction of 100 are not read again.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			LatLng ptCenter = new LatLng(locData.latitude, locData.longitude);
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		}

		/**
		 * POI callbacks are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
