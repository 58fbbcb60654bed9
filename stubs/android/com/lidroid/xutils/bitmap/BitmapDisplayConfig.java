// Replacement of xUtils' BitmapDisplayConfig, written from the app's calls: only a parameter type of
// BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
