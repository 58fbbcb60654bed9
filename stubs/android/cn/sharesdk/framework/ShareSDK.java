// Plain stand-in for the ShareSDK sharing service, which is not rebuilt: it shares nothing and has no authorised
// platform (getPlatform gives an unauthorised Platform, getPlatformList none); OnekeyShare.lastShown keeps what
// was last asked to be shared.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static Platform[] getPlatformList(Context context) {
        return new Platform[0];
    }
}
