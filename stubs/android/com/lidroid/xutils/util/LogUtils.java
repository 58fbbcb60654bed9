// Replacement of xUtils' LogUtils, written from the app's calls: a null-safe debug log through android.util.Log,
// tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void d(String content) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.d(caller.substring(caller.lastIndexOf('.') + 1), String.valueOf(content));
    }
}
