/*
 * Plans a route between two place names in one fixed city with the map SDK's RoutePlanSearch and
 * shows its steps. initView wires the query button and registers this activity as the search
 * listener, so it has to run before initData, which may call search straight away. search picks
 * driving, walking or transit from trafficeType, which the radio buttons change while the screen
 * is open. Whichever of the three result callbacks fires hands its result to showRoute, which
 * either shows a toast or opens a TrifficeDetailView with the route lines.
 */
package com.obnonia.android.traffic;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.ToastUtil;
import com.obnonia.android.view.TrifficeDetailView;

/**
 * Route planning: the start, end and way (trafficeType, a radio button's view id, bus by default)
 * come from TrafficActivity's extras or are entered here; the route found lists its steps in
 * TrifficeDetailView. Opened with a start and an end, it searches at once.
 */
public class RoutePlanActivity extends BaseActivity implements OnGetRoutePlanResultListener {

	/** The app's city. */
	private static final String CITY = "北京";

	private TextView startTxt;
	private TextView endTxt;
	/**
	 * Holds a radio button's view id rather than a mode constant; search only tests for trafficCar
	 * and trafficRen, so any other id, trafficBus included, means transit.
	 */
	private int trafficeType;
	private RoutePlanSearch mSearch;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_triffic);
		initTitleBar();
		titleTv.setText("路线规划");
		startTxt = (TextView) findViewById(R.id.startTxt);
		endTxt = (TextView) findViewById(R.id.endTxt);
		findViewById(R.id.ql_map_query).setOnClickListener(this);
		mSearch = RoutePlanSearch.newInstance();
		// Results come back only through this activity's three onGet callbacks, so the listener
		// must be set before any search is started.
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void initData() {
		// With no extra the bus button's id is used, and checking that button keeps the radio
		// group in step with the stored mode.
		trafficeType = getIntent().getIntExtra("trafficeType", R.id.trafficBus);
		((RadioGroup) findViewById(R.id.rg_traffic)).check(trafficeType);
		String begin = getIntent().getStringExtra("begin");
		String end = getIntent().getStringExtra("end");
		startTxt.setText(begin);
		endTxt.setText(end);
		// Searches at once only when both extras are present; if just one is given, the fields are
		// filled and the user has to press query.
		if (begin != null && end != null) {
			search();
		}
	}

	/** The radio buttons' onClick. */
	public void setTrafficeType(View view) {
		trafficeType = view.getId();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.ql_map_query:
			search();
			break;
		// The title bar's left button closes the screen.
		case R.id.imgbtn_left:
			finish();
			break;
		}
	}

	private void search() {
		// The place names are read from the text fields when the search runs, so edits made after
		// the screen opened are the ones used.
		PlanNode from = PlanNode.withCityNameAndPlaceName(CITY, startTxt.getText().toString());
		PlanNode to = PlanNode.withCityNameAndPlaceName(CITY, endTxt.getText().toString());
		if (trafficeType == R.id.trafficCar) {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
		} else if (trafficeType == R.id.trafficRen) {
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
		} else {
			// Only the transit option is also given the city; driving and walking rely on the city
			// set inside each PlanNode.
			mSearch.transitSearch(new TransitRoutePlanOption().from(from).city(CITY).to(to));
		}
	}

	/** The route's steps, or a toast when none was found. */
	private void showRoute(SearchResult result, Object routeLines) {
		// Any error code other than NO_ERROR, such as no route found, ends with the toast and
		// shows no route.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.getInstance().showToast("抱歉，未找到路线");
			return;
		}
		// routeLines is passed on as an Object, so the view receives whichever route-line list
		// type the callback produced.
		new TrifficeDetailView(this, null, routeLines).show();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Each callback passes the same result twice: once as the SearchResult whose error is
		// checked, and once for its route lines.
		showRoute(result, result.getRouteLines());
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		showRoute(result, result.getRouteLines());
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		showRoute(result, result.getRouteLines());
	}
}
