/*
 * Response model for the splash screen: an image, a status flag, a type and a URL.
 */
package com.obnonia.android.bean;

public class SplashScreen extends BaseBean {

    public ScreenBean data;

    public class ScreenBean {
        public String image;
        /**
         * 0  图片 1 APP 内URL
         */
        public int status;
        public String type;
        public String url;
    }
}
