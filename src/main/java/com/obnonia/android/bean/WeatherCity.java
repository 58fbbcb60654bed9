/*
 * Holds one weatherCity string behind a getter and a setter.
 */
package com.obnonia.android.bean;

public class WeatherCity {
	
	String weatherCity;

	public String getWeatherCity() {
		return weatherCity;
	}

	public void setWeatherCity(String weatherCity) {
		this.weatherCity = weatherCity;
	}
	
}
