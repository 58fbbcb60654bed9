/*
 * Response whose data string holds the user id.
 */
package com.obnonia.android.bean;

public class RegisterBean extends BaseBean {

    /**
     * 用户ID
     */
    public String data;
}
