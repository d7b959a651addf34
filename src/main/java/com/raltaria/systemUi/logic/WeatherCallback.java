/*
 * Receives a weather result in either of two data shapes and takes the temperature and description
 * from it. It then posts code 7 with text such as "Sunny 20℃", so that SystemInfoHandler sets the
 * weather view. A null result is only logged.
 */
package com.raltaria.systemUi.logic;

import android.os.Message;

import com.raltaria.systemUi.utils.ResultCallback;
import com.raltaria.systemUi.utils.WeatherData;
import com.raltaria.systemUi.utils.Weathers;
import com.raltaria.utils.app.Logger2;

final class WeatherCallback implements ResultCallback {
	
	@Override
	public void onResult(Object data) {
		if(null == data) {
			Logger2.logWarning(SystemInfoOverlay.tag, "setWeather error!!");
		} else {
			String cityTmp = "";
			String cityDesc = "";
			if(data instanceof WeatherData) {
				Logger2.logWarning(SystemInfoOverlay.tag, "setWeather whenGetVal __MWeather");
				WeatherData weatherData = (WeatherData)data;
				if (null != weatherData) {
					cityTmp = weatherData.temperature;
					cityDesc = weatherData.description;
				}
			} else if(data instanceof Weathers) {
				Logger2.logWarning(SystemInfoOverlay.tag, "setWeather whenGetVal __Weathers");
				Weathers weathers = (Weathers)data;
				if (null != weathers) {
					cityTmp = weathers.showapiResBody.now.temperature;
					cityDesc = weathers.showapiResBody.now.weather;
				}
			}
			// Nothing is posted when either part is the empty string, so an unknown data type
			// keeps the old text. requestWeather creates the handler before the request starts.
			if(!"".equals(cityTmp) && !"".equals(cityDesc)) {
				Message m = Message.obtain();
				m.obj = cityDesc + " " + cityTmp + "℃";
				m.what = 7;
				SystemInfoOverlay.handler.sendMessage(m);
			}
		}
	}
}
