// Plain stand-in for the Baidu route search (the map SDK is not rebuilt; it has no map data): each search answers,
// on the main looper, one route line of the chosen mode from the start to the end place, with one step
// "从 <start> 到 <end>"; without a start or end place it answers no line and the error RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        String step = step(option.from, option.to);
        TransitRouteResult r = new TransitRouteResult(step == null ? null : Collections.singletonList(new TransitRouteLine(step)));
        return main.post(() -> { if (listener != null) listener.onGetTransitRouteResult(r); });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        String step = step(option.from, option.to);
        DrivingRouteResult r = new DrivingRouteResult(step == null ? null : Collections.singletonList(new DrivingRouteLine(step)));
        return main.post(() -> { if (listener != null) listener.onGetDrivingRouteResult(r); });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        String step = step(option.from, option.to);
        WalkingRouteResult r = new WalkingRouteResult(step == null ? null : Collections.singletonList(new WalkingRouteLine(step)));
        return main.post(() -> { if (listener != null) listener.onGetWalkingRouteResult(r); });
    }

    private static String step(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.place == null || to.place == null
                || from.place.trim().isEmpty() || to.place.trim().isEmpty()) return null;
        return "从 " + from.place.trim() + " 到 " + to.place.trim();
    }
}
