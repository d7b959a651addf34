/*
 * Holds current conditions: air-quality summary and detail, humidity, temperature and its time,
 * weather text, picture and wind. toString calls aqiDetail.toString, so aqiDetail must be set.
 */
package com.raltaria.systemUi.utils;

public class NowWeather
{
	Object aqi;
	AqiDetail aqiDetail;
	String humidity;
	public String temperature;
	String temperatureTime;
	public String weather;
	String weatherPic;
	String windDirection;
	String windPower;

	@Override
	public String toString()
	{
		return "Now [aqi=" + aqi + ", aqiDetail=" + aqiDetail.toString() + ", sd=" + humidity
				+ ", temperature=" + temperature + ", temperature_time=" + temperatureTime
				+ ", weather=" + weather + ", weather_pic=" + weatherPic + ", wind_direction="
				+ windDirection + ", wind_power=" + windPower + "]";
	}

}
