package com.obnonia.android.bean;

/**
 * 请求登录返回的bean
 */
public class LoginBean extends BaseBean {

    /**
     * 用户id
     */
    public String data;
}
