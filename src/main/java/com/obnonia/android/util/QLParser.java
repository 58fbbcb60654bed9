package com.obnonia.android.util;

import com.google.gson.JsonParseException;
import com.lidroid.xutils.util.LogUtils;

/**
 * Turns a response body into its bean through GsonTools. A blank or unparsable body gives an
 * empty bean (retcode 0), so the callers' retcode checks treat it as a failed reply.
 */
public class QLParser {

	public static <T> T parse(String json, Class<T> clazz) {
		try {
			T bean = GsonTools.changeGsonToBean(json, clazz);
			if (bean != null) {
				return bean;
			}
		} catch (JsonParseException e) {
			LogUtils.d("parse failed---" + e.getMessage());
		}
		return GsonTools.changeGsonToBean("{}", clazz);
	}
}
