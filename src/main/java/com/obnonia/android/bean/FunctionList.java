package com.obnonia.android.bean;

import java.util.ArrayList;

/**
 * The service catalogue (categories.json): categories, each with its services.
 */
public class FunctionList extends BaseBean {
	public ArrayList<Function> data;

	public static class Function {
		public String title;
		public ArrayList<FunctionItem> items;
	}

	/**
	 * One service. Items read from different JSON (user_app_list, categories.json) are the same
	 * service when their ids are equal. t, tCls, tImg and params are IndexAppBean.App's fields, so
	 * user_app_list keeps one shape for FunctionPage.
	 */
	public static class FunctionItem {
		public String id;
		public String title;
		public String url;
		public String fiticon;
		public String fitsetting;
		public boolean isSelected;
		public String t;
		public String tCls;
		public String tImg;
		public ArrayList<TopicFunctionBeanItem> params;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof FunctionItem)) {
				return false;
			}
			String other = ((FunctionItem) o).id;
			return id == null ? other == null : id.equals(other);
		}

		@Override
		public int hashCode() {
			return id == null ? 0 : id.hashCode();
		}
	}
}
