/*
 * Runs the coordinate-based weather lookup on a worker thread. A null or empty reply switches to
 * the IP route, where locateByIp delivers the result to handleData through IpWeatherCallback.
 */
package com.raltaria.systemUi.utils;

import com.raltaria.utils.app.Logger2;

class WeatherTask implements Runnable
{
	final WeatherUtil weatherUtil;
	final String latitude;
	final String longitude;

	WeatherTask(WeatherUtil weatherUtil, String latitude, String longitude)
	{
		this.weatherUtil = weatherUtil;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void run()
	{
		String jsonData = weatherUtil.requestWeather(this.latitude, this.longitude);
		if (jsonData != null && !jsonData.equals(""))
		{
			Logger2.logWarning(WeatherUtil.logTag, "尝试通过 坐标 ：");
			weatherUtil.handleData(jsonData);
		}
		else
		{
			Logger2.logWarning(WeatherUtil.logTag, "尝试通过 Ip ：");
			weatherUtil.locateByIp();
		}
	}
}
