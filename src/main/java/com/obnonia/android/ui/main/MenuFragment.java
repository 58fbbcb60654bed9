/*
 * Shows weather in the side menu. initWeather fetches a Beijing forecast from the Baidu weather
 * API on a background thread, parses the JSON into BaiduWeather, and passes it to initWeatherMenu
 * on the main thread. initWeatherMenu fills the header views with the first day's date, icon,
 * weather, temperature range, current temperature and air quality. It puts the remaining days in a
 * list through MenuAdapter. Its view lookups depend on initView having stored the inflated layout,
 * and the cast in initWeather needs the fragment's context to be an Activity.
 */
package com.obnonia.android.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseFragment;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.BaiduWeather;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.weather.WeatherActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MenuFragment extends BaseFragment {
    @ViewInject(R.id.lv_menu_govaffairs)
    private ListView weatherLv;
    
    @ViewInject(R.id.otherWeather)
    ListView listView ;

    /**
     * 用于区分左边栏的类别选择
     */
    public static final int FUNCTION = 0;

    public static final int NEWS_CENTER = 1;
    /**
     * These position fields are static, so every MenuFragment instance shares one value for as
     * long as the process lives.
     */
    public static int newsCenterPosition = 0; // 新闻中心的类型位置

    public static final int SMART_SERVICE = 2;
    public static int smartServicePosition = 0; // 智能服务的类型位置

    public static final int GOV_AFFAIRS = 3;
    public static int govAffairsPosition = 0; // 政务的类型位置

    private BitmapUtils bitmapUtils;
    private MenuAdapter weatherAdapter;
    private OtherWeatherAdapter topWeatherAdapter;
    private View view;
    /**
     * Backing list for the day list. initWeatherMenu empties and refills this same object instead
     * of replacing it.
     */
    private ArrayList<BaiduWeather.Weather> weatherList=new ArrayList<BaiduWeather.Weather>();
    
    
    @Override
    protected View initView(LayoutInflater inflater) {
    	// The root is kept in view because initWeatherMenu finds its header views through it
    	// later. ViewUtils.inject fills the @ViewInject list fields from the same root.
    	View view=inflater.inflate(R.layout.layout_left_weather, null);
    	ViewUtils.inject(this,view);
        this.view=view;
        // Created once with the fragment's context and shared by both adapters, so no image can be
        // shown before initView has run.
        bitmapUtils = new BitmapUtils(ct);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    
    public void initWeatherMenu(BaiduWeather baiduWeather) {


    	TextView txtView=(TextView)view.findViewById(R.id.date);
   	    ImageView imgView=(ImageView)view.findViewById(R.id.weatherIcon);
        TextView weatherTxtView=(TextView)view.findViewById(R.id.weather);
        TextView temperature=(TextView)view.findViewById(R.id.temperature);
        TextView remark=(TextView)view.findViewById(R.id.txtMinTemp);
        TextView weatherAir=(TextView)view.findViewById(R.id.weatherAir);
        TextView more=(TextView)view.findViewById(R.id.more);
   	    txtView.setText(baiduWeather.getDate());
   	  
   	    // results and their weather_data must each hold at least one element, or get(0) throws.
   	    // The first day is taken before the removal below, so the header still has it.
   	    BaiduWeather.Weather weather=baiduWeather.getResults().get(0).getWeather_data().get(0);
   	    // 第一天显示在顶部，其余几天放入列表
   	    List<BaiduWeather.Weather> wList=baiduWeather.getResults().get(0).getWeather_data();
    	// This removes the day from the list inside baiduWeather itself. The object passed in no
    	// longer holds its first day afterwards, and a second call with the same object would drop
    	// another day.
    	wList.remove(0);
   	    // The icon name is the text from the last slash onward. A URL without any slash makes
   	    // lastIndexOf return -1, and then substring throws.
   	    int lastSlashIndex=weather.getDayPictureUrl().lastIndexOf("/");
    	String icon=weather.getDayPictureUrl().substring(lastSlashIndex);
    	bitmapUtils.display(imgView, "http://news-portal.example/static/api/images/weather/topic/" + icon);
		weatherTxtView.setText(weather.getWeather());
		// A range such as "20~28℃" is shown as it is. A single value such as "25℃" is doubled to
		// "25℃~25℃". A '~' at index 0 also takes the doubling branch.
		if (weather.getTemperature().indexOf("~") > 0) {
			remark.setText(weather.getTemperature());
		} else {
			remark.setText(weather.getTemperature() + "~"+ weather.getTemperature());
		}
		String info = weather.getDate().trim(); // e.g. "周一06月01日 (实时：25℃)"
		// With the sample text, the full-width colon sits just before 25, the text up to the next
		// ℃ is "25", and "25°" is shown. Without a colon the field stays blank. A colon with no
		// later ℃ makes indexOf return -1, and then substring throws.
		int now = info.indexOf("：");
		temperature.setText(now < 0 ? "" : info.substring(now + 1, info.indexOf("℃", now)) + "°");
		weatherAir.setText("空气质量："+baiduWeather.getResults().get(0).getPm25());
		// Copies the remaining days into the list that the adapter reads.
		weatherList.clear();
		weatherList.addAll(wList);

		if (topWeatherAdapter == null) {
			weatherAdapter = new MenuAdapter(ct, weatherList);
			weatherLv.setAdapter(weatherAdapter);
		} else {
			topWeatherAdapter.notifyDataSetChanged();
		}

		// The more link opens WeatherActivity from the fragment's context. The listener is set
		// again on each call.
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct,WeatherActivity.class);
				ct.startActivity(intent);
			}
		});
    	
    	
}
    

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processClick(View v) {


    }
    
 
    
    public void initWeather()
	{
		// The output format, key and city are fixed in the query string.
		String uri = "http://api.map.baidu.com/telematics/v3/weather?output=json&ak=YOUR_BAIDU_AK&location=北京";
		final HttpGet httpGet = new HttpGet(uri);
		// the request blocks: it runs on its own thread, the menu is filled on the main thread
		new Thread() {
			@Override
			public void run() {
				// A fresh client is made for each call, and the finally block shuts down its
				// connection manager whether the request succeeds or fails.
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(httpGet);
					// GBK is used only when the response names no charset of its own.
					String str = EntityUtils.toString(response.getEntity(),"GBK");
					final BaiduWeather bw = GsonTools.changeGsonToBean(str, BaiduWeather.class);
					((Activity) ct).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initWeatherMenu(bw);
						}
					});
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
		
		
	}
    
	/**
	 * Each row shows a day's date, its daily icon built from the info image path, and its
	 * temperature text.
	 */
	class MenuAdapter extends QLBaseAdapter<BaiduWeather.Weather, ListView> {

        public MenuAdapter(Context ct, List<BaiduWeather.Weather> list) {
            super(ct, list);
        }

        private int selectedPosition = 0;

        /**
         * Storing the position also calls notifyDataSetInvalidated, which makes the list rebuild
         * its rows.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when the list offers no old row, and
            // every field is set again for each position.
            if (convertView == null) {
                convertView = View.inflate(ct, R.layout.layout_item_menu, null);
            }
            
            BaiduWeather.Weather weather=list.get(position);
    		TextView txtWethaerTitle = (TextView) convertView.findViewById(R.id.txtWethaerTitle);
    		TextView txtTemperture = (TextView) convertView.findViewById(R.id.txtTemperture);
		    ImageView imgView = (ImageView) convertView.findViewById(R.id.imgWeather);
         
		    txtWethaerTitle.setText(list.get(position).getDate());
            int lastSlashIndex=weather.getDayPictureUrl().lastIndexOf("/");
        	String icon=weather.getDayPictureUrl().substring(lastSlashIndex);
        	bitmapUtils.display(imgView, "http://news-portal.example/static/api/images/weather/info/" + icon);
            txtTemperture.setText(list.get(position).getTemperature());
            
          
            return convertView;
        }
    }
	
	
	/**
	 * A plain BaseAdapter over the list it is given. Unlike MenuAdapter, it loads each day's
	 * picture URL exactly as given instead of joining an icon name to a base path.
	 */
	class OtherWeatherAdapter extends BaseAdapter
	{
		private List<BaiduWeather.Weather> weatherList;
		
		public OtherWeatherAdapter(List<BaiduWeather.Weather> weathers)
		{
	      this.weatherList=weathers;
		}
		
		@Override
		public int getCount() {
			return weatherList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return weatherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// weather_list is inflated only when no recycled row is offered, and the three views
			// are filled again for each position.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.weather_list, null);
			}
			final TextView txtWethaerTitle = (TextView) convertView.findViewById(R.id.txtWethaerTitle);
			final TextView txtTemperture = (TextView) convertView.findViewById(R.id.txtTemperture);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.imgWeather);
            BaiduWeather.Weather weather=weatherList.get(position);
            txtWethaerTitle.setText(weather.getDate());
            txtTemperture.setText(weather.getTemperature());
            bitmapUtils.display(imgView, weather.getDayPictureUrl());
			return convertView;
		}
		
	}

}
