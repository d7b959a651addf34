package com.raltaria.systemUi.logic;

import android.os.Message;

import com.raltaria.systemUi.utils.ResultCallback;
import com.raltaria.systemUi.utils.WeatherData;
import com.raltaria.systemUi.utils.Weathers;
import com.raltaria.utils.app.Logger2;

final class WeatherCallback implements ResultCallback {
	
	/**
	 * Null means the request failed. Only a log is written, and the info text keeps its current
	 * value.
	 */
	@Override
	public void onResult(Object whenGetVal) {
		if(null == whenGetVal) {
			Logger2.logWarning(SystemInfoOverlay.tag, "setWeather error!!");
		} else {
			String cityTmp = "";
			String cityDesc = "";
			if(whenGetVal instanceof WeatherData) {
				Logger2.logWarning(SystemInfoOverlay.tag, "setWeather whenGetVal __MWeather");
				WeatherData __MWeather = (WeatherData)whenGetVal;
				if (null != __MWeather) {
					cityTmp = __MWeather.temperature;
					cityDesc = __MWeather.description;
				}
			} else if(whenGetVal instanceof Weathers) {
				Logger2.logWarning(SystemInfoOverlay.tag, "setWeather whenGetVal __Weathers");
				Weathers __MWeather = (Weathers)whenGetVal;
				if (null != __MWeather) {
					cityTmp = __MWeather.showapiResBody.now.temperature;
					cityDesc = __MWeather.showapiResBody.now.weather;
				}
			}
			// Both parts must be non-empty, otherwise nothing is posted and updateNetStatus may
			// retry later. Example: description Sunny and temperature 25 give "Sunny 25℃".
			if(!"".equals(cityTmp) && !"".equals(cityDesc)) {
				Message m = Message.obtain();
				m.obj = cityDesc + " " + cityTmp + "℃";
				m.what = 7;
				SystemInfoOverlay.handler.sendMessage(m);
			}
		}
	}
}
