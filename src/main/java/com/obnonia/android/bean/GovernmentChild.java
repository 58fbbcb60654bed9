/*
 * Response model for one policy page: a list of entries with id, title and URL, plus a more field.
 * GovernmentInfo reuses the inner GovernmentChildBean type for its child lists.
 */
package com.obnonia.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GovernmentChild implements Serializable{
	private static final long serialVersionUID = 1L;
	public int retcode;
	public Data data;
	
	public class Data{
		
		public List<GovernmentChildBean> policy = new ArrayList<GovernmentChildBean>();
		
		public String more;
		
		public class GovernmentChildBean{
			
			public int id;
			public String title = null;
			public String url = null;
			
		}
		
	}

}
