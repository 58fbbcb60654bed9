// Plain stand-in for ShareSDK's one-key share (the sharing service is not rebuilt): it shares nothing; show() only
// records this share in lastShown, so that a run or a test can read what was asked to be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    /** The share last shown. */
    public static volatile OnekeyShare lastShown;
    public int notificationIcon;
    public String notificationTitle;
    public String title;
    public String text;
    public String imageUrl;
    public String url;

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        lastShown = this;
    }
}
