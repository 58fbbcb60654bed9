package com.obnonia.android.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/** The open activities, so that Back twice on the home screen can close them all. */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Drops the activity from the stack; its callers are its own onDestroy. */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
