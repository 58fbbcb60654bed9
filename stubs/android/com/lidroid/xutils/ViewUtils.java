// Replacement of xUtils' ViewUtils, written from the app's calls: sets each @ViewInject field of the handler
// (its class and its superclasses up to the framework's) to the view found under that id; a field whose view
// is not found is left as it was.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, null, activity);
    }

    public static void inject(Object handler, View root) {
        inject(handler, root, null);
    }

    public static void inject(View view) {
        inject(view, view, null);
    }

    private static void inject(Object handler, View root, Activity activity) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) break;
            for (Field f : c.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View v = root != null ? root.findViewById(inject.value()) : activity.findViewById(inject.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    LogUtils.d("ViewInject " + f + ": " + e);
                }
            }
        }
    }
}
