// Plain stand-in for the Baidu geocoder (the map SDK is not rebuilt): reverseGeoCode asks the replacement server at
// http://api.map.baidu.com/geocoder?location=lat,lng on a background thread, which answers
// {"status":0,"result":{"city":..,"street":..,"address":..}}, and hands the ReverseGeoCodeResult to the listener on the
// main looper: the error NETWORK_ERROR when the server can't be reached, RESULT_NOT_FOUND when it answers no place
// (an HTTP error, a status other than 0, or no result).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        String url = "http://api.map.baidu.com/geocoder?location=" + option.location.latitude + ","
                + option.location.longitude;
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            ReverseGeoCodeResult result = lookUp(url);
            main.post(() -> {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) l.onGetReverseGeoCodeResult(result);
            });
        }, "GeoCoder");
        t.setDaemon(true);
        t.start();
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(String url) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        String body;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : null) {
                body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject place = json.optInt("status", -1) == 0 ? json.optJSONObject("result") : null;
            if (place == null) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = place.optString("city", null);
            result.addressDetail.street = place.optString("street", null);
            result.address = place.optString("address", null);
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }
}
