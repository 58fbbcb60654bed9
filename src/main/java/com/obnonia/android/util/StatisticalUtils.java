/*
 * Reports a news click by sending a GET to the click-count endpoint with the record's URL
 * appended, printing any failure. shareCount does nothing.
 */
package com.obnonia.android.util;

import com.obnonia.android.bean.NewsRecords;

import java.net.HttpURLConnection;
import java.net.URL;

public class StatisticalUtils {
	 public static void clickCount(NewsRecords newsrecord) {
			try {
				 URL url = new URL(QLApi.QL_CLICK_COUNT+newsrecord.getUrl(newsrecord));
			          HttpURLConnection con =  (HttpURLConnection) url.openConnection();
			          // Only the read timeout is set; connecting uses the default timeout, and
			          // this blocking call must run off Android's main thread.
			          con.setReadTimeout(5000);
			          con.setDoInput(true);  
			          con.setRequestMethod("GET"); 
			          if(con.getResponseCode()==HttpURLConnection.HTTP_OK){
			          con.getInputStream();
			          }
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	 
	 public static void shareCount(String newsId){
	 }
		
}
