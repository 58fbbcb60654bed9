/*
 * Response whose data is a list of string ids.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

public class MyFavIdListBean extends BaseBean {
    public ArrayList<String> data;
}
