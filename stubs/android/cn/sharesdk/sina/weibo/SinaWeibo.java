// Plain stand-in for ShareSDK's Sina Weibo platform (the sharing service is not rebuilt): only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
