// Plain stand-in for the Baidu location client (the location SDK is not rebuilt; there is no device to locate).
// The fix comes from the JVM system property obnonia.location, "lat,lng" (e.g. -Dobnonia.location=39.915,116.404):
// while started, the client reports it to its registered listeners on the main looper, once on start() and
// requestLocation() and again every scan span (LocationClientOption.setScanSpan, 1000 ms or more). Without the
// property, no fix is ever reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable report = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    private void report() {
        String fix = System.getProperty("obnonia.location");
        if (!started || fix == null || fix.trim().isEmpty()) return;
        String[] latLng = fix.split(",");
        BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            if (started) l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) main.postDelayed(report, option.scanSpan);
    }
}
