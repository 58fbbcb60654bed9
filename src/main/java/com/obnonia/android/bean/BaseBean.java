/*
 * Shared base for response beans, holding only the numeric retcode.
 */
package com.obnonia.android.bean;

public class BaseBean {
    public int retcode;
}
