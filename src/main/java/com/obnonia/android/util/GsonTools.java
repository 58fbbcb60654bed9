package com.obnonia.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Holds the app's Gson. As Gson does, a blank text gives null and a text that is not the expected
 * JSON throws JsonSyntaxException (callers such as GovAffairsPage rely on that).
 */
public class GsonTools {
	private static final Gson gson = new Gson();

	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/** A top-level JSON array of cls. */
	public static <T> List<T> changeGsonToCityList(String json, Class<T> cls) {
		return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}

	/** A JSON array of cls as a list that can be changed; a blank text gives an empty list. */
	public static <T> List<T> changeGsonToFunList(String json, Class<T> cls) {
		List<T> list = changeGsonToCityList(json, cls);
		return list == null ? new java.util.ArrayList<T>() : list;
	}

	/** The home grid's saved list (IndexAppBean.App) as a list that can be changed. */
	public static <T> List<T> changeGsonToNewFunList(String json, Class<T> cls) {
		return changeGsonToFunList(json, cls);
	}

	/** The news channels as a list that can be changed; a blank text gives an empty list. */
	public static <T> List<T> changeGsonToCateList(String json, Class<T> cls) {
		return changeGsonToFunList(json, cls);
	}

	public static <T> List<T> changeGsonToNewsCategoryList(String json, Class<T> cls) {
		return changeGsonToFunList(json, cls);
	}

	/** Numbers come back as Double. */
	public static List<Map<String, Object>> changeGsonToListMaps(String json) {
		return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	public static String createGsonString(Object object) {
		return gson.toJson(object);
	}
}
