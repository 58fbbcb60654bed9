/*
 * Models the weather answer as nested beans with getters only. The top level has a status, a date
 * and one Result per city. Each Result holds the city's pm25, a list of Index life tips and a list
 * of Weather days.
 */
package com.obnonia.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather answer (telematics/v3/weather?output=json): results[0] holds the city's days and life indexes.
 */
public class BaiduWeather {
	private String status;
	private String date;
	private ArrayList<Result> results;

	public String getStatus() {
		return status;
	}

	public String getDate() {
		return date;
	}

	/**
	 * This returns the stored list itself; results[0] is the one the class comment describes.
	 */
	public List<Result> getResults() {
		return results;
	}

	public static class Result {
		private String currentCity;
		private String pm25;
		private ArrayList<Index> index;
		/** today first, then the next days */
		private ArrayList<Weather> weather_data;

		public String getCurrentCity() {
			return currentCity;
		}

		public String getPm25() {
			return pm25;
		}

		public List<Index> getIndex() {
			return index;
		}

		public List<Weather> getWeather_data() {
			return weather_data;
		}
	}

	/**
	 * One day's forecast. Every value is kept as received text, so a number such as a temperature
	 * has to be parsed out of strings like the example below.
	 */
	public static class Weather {
		private String date;
		private String dayPictureUrl;
		private String weather;
		private String wind;
		/** e.g. "15 ~ 8℃" */
		private String temperature;

		public String getDate() {
			return date;
		}

		public String getDayPictureUrl() {
			return dayPictureUrl;
		}

		public String getWeather() {
			return weather;
		}

		public String getWind() {
			return wind;
		}

		public String getTemperature() {
			return temperature;
		}
	}

	/**
	 * One life-index entry; all four values are plain strings.
	 */
	public static class Index {
		private String title;
		private String zs;
		private String tipt;
		private String des;

		public String getTitle() {
			return title;
		}

		public String getZs() {
			return zs;
		}

		public String getTipt() {
			return tipt;
		}

		public String getDes() {
			return des;
		}
	}
}
