/*
 * Groups city info, three forecasts, current conditions, a return code and a time string. toString
 * calls toString on all five nested objects, so none may be null.
 */
package com.raltaria.systemUi.utils;

public class WeatherBody
{
	CityInfo cityInfo;
	public Weather forecast1;
	Weather forecast2;
	Weather forecast3;
	public NowWeather now;
	int retCode;
	String time;

	@Override
	public String toString()
	{
		return "Body [cityInfo=" + cityInfo.toString() + ", f1=" + forecast1.toString() + ", f2="
				+ forecast2.toString() + ", f3=" + forecast3.toString() + ", now=" + now.toString()
				+ ", ret_code=" + retCode + ", time=" + time + "]";
	}
}
