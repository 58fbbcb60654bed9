// Plain no-op stand-in for the Baidu map SDK's initialisation (the map SDK is not rebuilt).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
