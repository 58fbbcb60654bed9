package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * 定制化图标列表的封装类
 */
public class IndexAppBean extends BaseBean {

    /**
     * data has no initializer, so it stays null unless the response fills it.
     */
    public ArrayList<App> data;

    public class App {

        /**
         * node标识
         */
        public String id;

        /**
         * title颜色"red"
         */
        public String tCls;

        /**
         * tittle "头条"
         */
        public String t;

        /**
         * 图标地址
         */
        public String tImg;

        /**
         * 数组 需要拼接的参数 Item 一个参数 [id=123]
         */
        public ArrayList<TopicFunctionBeanItem> params;
    }
}
