/*
 * Shows the device's coordinates on the location screen, and adds a street address found by
 * reverse geocoding. The location listener writes into locationTv and calls mSearch, both set in
 * initView, so initView has to have run before the first fix arrives. Each fix rewrites position
 * and redraws the text, and the geocoder's answer fills address once. onDestroy stops the client
 * and releases the geocoder.
 */
package com.obnonia.android.weather;

import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
 * The location screen (opened from the weather screen): the device's position as the location
 * client reports it, every second, and the address of the first fix.
 */
public class LocationDemo extends BaseActivity implements OnGetGeoCoderResultListener {

	private TextView locationTv;
	private LocationClient mLocClient;
	private GeoCoder mSearch;
	private String position;
	private String address;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_location_demo);
		initTitleBar();
		titleTv.setText("我的位置");
		locationTv = (TextView) findViewById(R.id.tv_location);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void initData() {
		// As WeatherActivity.initLocation does.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is dropped, so the screen keeps whatever it showed last.
				if (location == null) {
					return;
				}
				position = "纬度：" + location.getLatitude() + "\n经度：" + location.getLongitude();
				showLocation();
				// Until a successful result sets address, every fix sends another reverse-geocode
				// request for its own coordinates.
				if (address == null) {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
							new LatLng(location.getLatitude(), location.getLongitude())));
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates arrive in the bd09ll system; the same numbers go to the geocoder as a
		// LatLng.
		option.setCoorType("bd09ll");
		// A 1000 ms span asks the client for a fix every second, so the coordinate text refreshes
		// about once a second.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing or failed result leaves address null, so the next fix asks the geocoder again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		address = result.getAddress();
		showLocation();
	}

	private void showLocation() {
		// Before an address is known, only the latitude and longitude lines show. Afterwards an
		// address line follows them, for example the two coordinate lines, then 地址： and the
		// street.
		locationTv.setText(address == null ? position : position + "\n地址：" + address);
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second updates and releases the geocoder, whose listener is this activity.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}
}
