/*
 * Looks up the device's public IP from a remote service and saves it in LauncherSP. It then
 * fetches weather by that IP and saves the city fields and coordinates from the reply. Those saved
 * coordinates later let WeatherLoadTask ask for weather by location. Any network or JSON failure
 * is printed and ends the run with nothing further saved.
 */
package com.raltaria.launcher.utils;

import com.raltaria.preference.LauncherSP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

class IpFetchThread extends Thread {
	
	final IPGetter getter;
	
	IpFetchThread(IPGetter getter){
		this.getter = getter;
	}
	
	@Override
	public void run() {
		try {
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			String timestamp = stamp.toString() ;
			timestamp = timestamp.replace("-", "");
			timestamp = timestamp.replace(":", "");
			timestamp = timestamp.replace(" ", "");
			// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff. Removing the separators and
			// cutting at the dot leaves 14 digits, running from year through second.
			timestamp = timestamp.substring(0,timestamp.indexOf("."));
			URL postUrl = new URL("http://route.showapi.com/577-1?showapi_appid=YOUR_SHOWAPI_APPID&showapi_timestamp=" + timestamp + "&showapi_sign=YOUR_SHOWAPI_SIGN");
			InputStream input = postUrl.openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int readLen;
				// Reads until read returns -1 at end of stream; the finally block closes the
				// stream even if a read fails.
				while ((readLen = input.read(buffer)) > 0) {
					output.write(buffer, 0, readLen);
				}
			} finally {
				if (input != null) {
					input.close();
				}
			}
			byte[] data = output.toByteArray();
			String jsonStr = new String(data, "utf-8");
			JSONObject jo = new JSONObject(jsonStr);
			int code = jo.getInt("showapi_res_code");
			// Both the outer result code and the body's state must be 0 before the IP is used and
			// stored.
			if (code == 0) {
				JSONObject body = jo.getJSONObject("showapi_res_body");
				int ret_code = body.getInt("state");
				if (ret_code == 0) {
					String ip = body.getString("ip");
					LauncherSP cache = new LauncherSP(getter.context);
					cache.saveString("IPAddress", ip);
					// fetchWeatherByIp reads the IP just saved. An empty reply string makes the
					// JSONObject constructor throw, which the inner catch prints.
					String weather = WeatherHelper.fetchWeatherByIp(getter.context);
					JSONObject weatherRst;
					try {
						weatherRst = new JSONObject(weather);
						System.out.println(weatherRst);
						JSONObject info = weatherRst.getJSONObject("showapi_res_body").getJSONObject("cityInfo");
						String zipcode = info.getString("c11");//邮编
						String province = info.getString("c7");//省份
						String city = info.getString("c5");//城市
						String area = info.getString("c3");//区县
						String latitude = info.getString("latitude");//纬度
						String longitude = info.getString("longitude");//经度
						
						cache.saveString("geography_zipcode", zipcode);
						cache.saveString("geography_province", province);
						cache.saveString("geography_city", city);
						cache.saveString("geography_area", area);
						cache.saveString("geography_latitude", latitude);
						cache.saveString("geography_longitude", longitude);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			System.out.println();		
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
