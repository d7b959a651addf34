/*
 * Receives the IP found by IPGetter and builds an IP-based weather request URL with the current
 * timestamp. It downloads the URL through WeatherUtil.fetchUrl and passes the text to handleData,
 * which answers WeatherUtil's own callback.
 */
package com.raltaria.systemUi.utils;

import com.raltaria.utils.app.Logger2;

class IpWeatherCallback implements ResultCallback
{
	final WeatherUtil weatherUtil;

	IpWeatherCallback(WeatherUtil weatherUtil)
	{
		this.weatherUtil = weatherUtil;
	}

	@Override
	public void onResult(Object data)
	{
		String ip = (String) data;
		Logger2.logWarning(WeatherUtil.logTag, "Ip_" + ip);
		String weatherPlanB = "http://route.showapi.com/9-4?"
				+ "showapi_appid=YOUR_SHOWAPI_APPID&showapi_timestamp=" + weatherUtil.currentTimestamp()
				+ "&ip=" + ip
				+ "&needMoreDay=0&needIndex=0&showapi_sign=YOUR_SHOWAPI_SIGN";
		String jsonData = weatherUtil.fetchUrl(weatherPlanB);
		weatherUtil.handleData(jsonData);
	}
}
