/*
 * Response whose data maps string keys to integer counts.
 */
package com.obnonia.android.bean;

import java.util.HashMap;

/**
 * 首页点赞和评论计数请求 bean
 */
public class CountList extends BaseBean {
    public HashMap<String, Integer> data;
}
