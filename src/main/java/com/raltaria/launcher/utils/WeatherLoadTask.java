/*
 * Loads weather off the main thread and hands the JSON string, empty on failure, to
 * Java2JsBridge.onWeatherInfoLoaded.
 */
package com.raltaria.launcher.utils;

import android.content.Context;

import com.raltaria.model.Java2JsBridge;
import com.raltaria.preference.LauncherSP;

final class WeatherLoadTask implements Runnable{
	final Context context;
	WeatherLoadTask(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		LauncherSP cache = new LauncherSP(this.context);
		String latitude = cache.getStringPref("geography_latitude");
		String longitude = cache.getStringPref("geography_longitude");
		String weatherInfo;
		// Until an IP lookup has saved coordinates, weather is fetched by IP; after that, by
		// location.
		if(latitude.length() == 0 || longitude.length() == 0){
			weatherInfo = WeatherHelper.fetchWeatherByIp(context);
		}else{
			weatherInfo = WeatherHelper.fetchWeatherByLocation(context, latitude, longitude);
		}
		System.out.println(weatherInfo);
		Java2JsBridge.getInstance().onWeatherInfoLoaded(weatherInfo);
	}
}
