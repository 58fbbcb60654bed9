/*
 * Holds the service addresses the client calls as compile-time string constants. Most of them
 * append a path to BASE_URL, either a static JSON, HTML or image resource under /static or an
 * action endpoint under /client. Java inlines such constants into the classes that use them, so
 * after changing BASE_URL those callers must be recompiled as well. A few constants point at
 * outside services by full URL and carry their own key parameters. Those ending in a slash or in
 * an open "q=" parameter expect the caller to append a file name or the query text.
 */
package com.obnonia.android.util;

/**
 * @ClassName: QLApi
 * @Deprecription: 保存掌汇通的一些API常量
 */
public class QLApi {
	/**
	 * 掌汇通BaseURL
	 */
	public static final String BASE_URL = "http://news.example";
	/**
	 * 获取城市列表
	 */
	public static final String QLAPI_CITY = BASE_URL
			+ "/static/api/city/hotcity.json";

	/**
	 * 首页焦点新闻-焦点
	 */
	public static final String TOPIC_NEWS = BASE_URL
			+ "/static/api/news/topnews.json";

	/**
	 * 启动屏信息
	 */
	public static final String SPLASH_SCREEN = BASE_URL
			+ "/static/api/news/splashscreen.json";

	/**
	 * 新闻中心栏目获取
	 */
	public static final String NEWS_CENTER_CATEGORIES = BASE_URL
			+ "/static/api/news/new_category.json";

	/***
	 * 政务栏目获取
	 */
	public static final String GOV_AFFAIRS = BASE_URL
			+ "/static/api/policy/npolicy.json";

	/**
	 * 应用栏目分类
	 */
	public static final String APP_CATEGORIES = BASE_URL
			+ "/static/api/app/categories.json";

	/**
	 * 推广新闻广告
	 */
	public static final String TOPIC_ADS = BASE_URL
			+ "/static/api/ad/ad_android.json";

	/**
	 * 获取版本升级信息
	 */
	public static final String UPGRADE = BASE_URL + "/static/update/update.json";

	/**
	 * 获取首页推荐的应用信息
	 */
	public static final String INDEX_APP_LIST = BASE_URL
			+ "/static/api/app/commend.json";

	/*** 获取掌汇通启动屏 */
	public static final String Ql_WELCOME_IMG = BASE_URL
			+ "/static/welcome.jpg";

	/**
	 * 掌汇通新闻搜索
	 */
	public static final String SEARCH_NEWS = BASE_URL
			+ "/client/content/searchnews";
	/**
	 * 掌汇通政务搜索
	 */
	public static final String SEARCH_GOV_AFFAIR = BASE_URL
			+ "/client/content/searchpolicy";

	/**
	 * 注册
	 */
	public static final String REGISTER = BASE_URL + "/client/user/register";

	/**
	 * 登录
	 */
	public static final String LOGIN = BASE_URL + "/client/user/login";
	/**
	 * 反馈
	 */
	public static final String FEEDBACK = BASE_URL + "/client/user/feedback";

	/**
	 * 提交或修改用户收藏新闻列表
	 */
	public static final String FAVORITE = BASE_URL + "/client/user/favorite";

	/**
	 * 获取用户收藏新闻列表
	 */
	public static final String MY_COLLECTION = BASE_URL
			+ "/client/user/myFavorites";

	/**
	 * 获取用户收藏新闻ID列表
	 */
	public static final String MY_FAVORITE_IDS = BASE_URL
			+ "/client/user/myFavoriteids";
	/**
	 * 我的评论
	 */
	public static final String MY_COMMENTS = BASE_URL
			+ "/client/user/myComment";
	/**
	 * 提交或修改用户应用列表
	 */
	public static final String SET_APP_LIST = BASE_URL
			+ "/client/user/setapplist";
	/**
	 * 获取用户应用列表
	 */
	public static final String APP_LIST = BASE_URL + "/client/user/applist";

	/**
	 * 返回是否第一次启动掌汇通
	 */
	public static final String FIRST_LAUNCHER = BASE_URL
			+ "/client/user/first";

	/**
	 * 招聘
	 */
	public static final String QL_SMART_HIRING = "http://m.51job.com";
	/**
	 * 智旅
	 */
	public static final String QL_SMART_QUNAER = BASE_URL
			+ "/static/html/where/servqunar.html";
	/**
	 * 今日热点
	 */
	public static final String QL_TODAY_HOT = BASE_URL
			+ "/static/api/news/999999/list_1.json";

	/**
	 * Directory prefix for weather info images; it ends in a slash so that callers append only a
	 * file name.
	 */
	public static final String QL_WEATHER_INFO = BASE_URL
			+ "/static/api/images/weather/info/";
	/**
	 * Directory prefix for weather topic images, used the same way as the info prefix above.
	 */
	public static final String QL_WEATHER_TOPIC = BASE_URL
			+ "/static/api/images/weather/topic/";

	/**
	 * StatisticalUtils.clickCount appends the string from the record's getUrl directly after
	 * "/clickCount", with no separator added here.
	 */
	public static final String QL_CLICK_COUNT = BASE_URL
			+ "/channl/clickCount";
	public static final String THE_KEY = "YOUR_KEY";
	/** 百度天气接口 */
	public static final String BAIDU_WEATHER_API_JSON = "http://api.map.baidu.com/telematics/v3/weather?output=json&ak=YOUR_BAIDU_AK";

	/** 有道翻译接口(ciDian) */
	public static final String YOUDAO_API_JSON = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_YOUDAO_KEYFROM&key=YOUR_YOUDAO_KEY&type=data&doctype=json&version=1.1&q=";

	/** 有道翻译接口(ciDian) */
	public static final String QL_YOUDAO_TRANSLATION_CIDIAN = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_YOUDAO_KEYFROM&key=YOUR_YOUDAO_KEY&type=data&doctype=json&version=1.1&q=";
}
