/*
 * Two-level response model. Each top-level DataInfo has children, and each child can carry its own
 * list of GovernmentChild entries. isExpandable defaults to false and governmentChildLists
 * defaults to null until assigned. Both list fields on DataInfo start empty.
 */
package com.obnonia.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GovernmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<DataInfo> data = new ArrayList<DataInfo>();
	public int retcode;

	public class DataInfo {

		public List<ChildrenInfo> children = new ArrayList<ChildrenInfo>();
		public int id;
		public String imgurl;
		public String title;

		public class ChildrenInfo {
			
			public List<GovernmentChild.Data.GovernmentChildBean> governmentChildLists;
			public int id;
			public boolean isExpandable = false;
			public String imgurl;
			public String more;
			public String title;
			public String url;
		}
	}

}
