/*
 * Gets current weather as a JSON string, either by coordinates or by IP, and keeps the latest good
 * reply in one cache file. Each fetch first reads that file and returns it unchanged when it was
 * requested today with the same coordinates or IP. Otherwise it deletes the file, calls the remote
 * service and, through cacheWeatherResult, writes the reply back with its request keys added.
 * Failures return an empty string. prefetchWeather runs WeatherLoadTask on a new thread, which
 * picks one of the two fetches.
 */
package com.raltaria.launcher.utils;

import android.content.Context;

import com.raltaria.model.StoragePaths;
import com.raltaria.preference.LauncherSP;
import com.raltaria.utils.system.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherHelper {
	
	public static String fetchWeatherByLocation(Context context,String latitude, String longitude){
		try {
			//查询缓存文件，如果当天已经在同一位置加载过天气信息则直接读取
			boolean useCachedFile = false;
			// Stored as request_ip for location fetches, so files written here carry an empty IP.
			String blankStat = "";
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			String timestamp = stamp.toString() ;
			timestamp = timestamp.replace("-", "");
			timestamp = timestamp.replace(":", "");
			timestamp = timestamp.replace(" ", "");
			timestamp = timestamp.substring(0,timestamp.indexOf("."));
			JSONObject cachedObj =null;
			try {
				String json = FileUtils.readFile(StoragePaths.weatherCacheFile);
				cachedObj = new JSONObject(json);
				long request_date = cachedObj.getLong("request_date");
				String request_latitude = cachedObj.getString("request_latitude");
				String request_longitude = cachedObj.getString("request_longitude");

				// The first ten characters are the date. Without dashes they form an eight-digit
				// number to compare with request_date, which cacheWeatherResult takes from the
				// reply's f1.day.
				long today = Long.parseLong(stamp.toString().substring(0,10).replace("-", ""));
				
				if(request_date == today && request_latitude.equals(latitude) && request_longitude.equals(longitude)){
					useCachedFile = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(useCachedFile){
				return cachedObj.toString();
			}else{
				// Deleting the stale file means a failed fetch below leaves no cache at all.
				File wf = new File(StoragePaths.weatherCacheFile);
				if(wf.exists()){
					wf.delete();
				}				
			}
			
			URL postUrl = new URL("http://route.showapi.com/9-5?from=5&lat=" + latitude + "&lng=" + longitude + "&showapi_appid=YOUR_SHOWAPI_APPID&showapi_timestamp=" + timestamp +"&needMoreDay=0&needIndex=0&showapi_sign=YOUR_SHOWAPI_SIGN");
			InputStream input = postUrl.openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int readLen ;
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
			// A reply that is not JSON or lacks the result codes throws JSONException here, so the
			// method returns an empty string instead of jsonStr.
			cacheWeatherResult(jsonStr,latitude,longitude,blankStat);
			return jsonStr;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void prefetchWeather(Context context){
		// Runs on its own thread because the fetches do blocking network I/O.
		Runnable task = new WeatherLoadTask(context);
		new Thread(task).start();
	}
	
	/**
	 * Writes only when both showapi_res_code in the top object and ret_code in its body are 0. A
	 * null or empty jsonStr writes nothing.
	 */
	private static void cacheWeatherResult(String jsonStr,String request_latitude,String request_longitude,String request_ip) throws JSONException{
		if (jsonStr != null && jsonStr.length() > 0) {
			JSONObject jo = new JSONObject(jsonStr);
			int code = jo.getInt("showapi_res_code");
			if (code == 0) {
				JSONObject body = jo.getJSONObject("showapi_res_body");
				int ret_code = body.getInt("ret_code");
				if (ret_code == 0) {
	
					JSONObject f1 = body.getJSONObject("f1");
					jo.put("request_date", f1.getLong("day"));
					jo.put("request_latitude", request_latitude);
					jo.put("request_longitude", request_longitude);
					jo.put("request_ip", request_ip);
					
					File wf = new File(StoragePaths.weatherCacheFile);
					// Creates missing parent directories so FileOutputStream can open the file.
					if(!wf.getParentFile().exists()){
						wf.getParentFile().mkdirs();
					}
					PrintStream ps = null;
					try {
						if(wf.exists()){
							wf.delete();
						}
						// A FileNotFoundException here is printed and leaves no file written.
						ps = new PrintStream(new FileOutputStream(wf));
						ps.print(jo.toString());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						if(ps!=null){
							ps.close();
						}
					}
				}
			}
		}
	}

	public static String fetchWeatherByIp(Context context){
		try {
			// Coordinates stay empty for IP fetches, so the cache file records an empty latitude
			// and longitude.
			String latitude = "";
			String longitude = "";
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			String timestamp = stamp.toString() ;
			timestamp = timestamp.replace("-", "");
			timestamp = timestamp.replace(":", "");
			timestamp = timestamp.replace(" ", "");
			timestamp = timestamp.substring(0,timestamp.indexOf("."));
			System.out.println(timestamp);
			LauncherSP cache = new LauncherSP(context);
			String ip = cache.getStringPref("IPAddress");
			// 还没有IP时在本线程查询并等它存入缓存，下面的请求用查到的IP
			if(ip == null || ip.length() == 0){
				// run is called directly, not start. That nested run also fetches weather by IP
				// and saves the city fields before returning.
				new IpFetchThread(new IPGetter(context)).run();
				ip = cache.getStringPref("IPAddress");
			}
			//查询缓存文件，如果当天已经用同一IP加载过天气信息则直接读取
			boolean useCachedFile = false;
			JSONObject cachedObj =null;
			try {
				String json = FileUtils.readFile(StoragePaths.weatherCacheFile);
				cachedObj = new JSONObject(json);
				long request_date = cachedObj.getLong("request_date");
				String request_ip = cachedObj.getString("request_ip");
				long today = Long.parseLong(stamp.toString().substring(0,10).replace("-", ""));
				
				// If the lookup still left the IP null, equals returns false and the file is not
				// reused.
				if(request_date == today && request_ip.equals(ip)){
					useCachedFile = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(useCachedFile){
				return cachedObj.toString();
			}else{
				File wf = new File(StoragePaths.weatherCacheFile);
				if(wf.exists()){
					wf.delete();
				}				
			}
			URL postUrl = new URL("http://route.showapi.com/9-4?showapi_appid=YOUR_SHOWAPI_APPID&showapi_timestamp=" + timestamp + "&ip=" + ip +"&needMoreDay=0&needIndex=0&showapi_sign=YOUR_SHOWAPI_SIGN");
			InputStream input = postUrl.openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int readLen ;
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
			// Same failure rule as the location fetch: a reply that fails parsing in
			// cacheWeatherResult makes this return an empty string.
			cacheWeatherResult(jsonStr,latitude,longitude,ip);
			return jsonStr;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
