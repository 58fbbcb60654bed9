/*
 * Response whose data is a list of function items, the same type SmartServiceAdapter displays.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * 首页应用推荐栏目
 */
public class RecommendFunctionListBean extends BaseBean {
    public ArrayList<FunctionList.FunctionItem> data;
}
