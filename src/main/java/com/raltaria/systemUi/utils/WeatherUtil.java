/*
 * Fetches weather on a background thread and delivers it through the callback given to getWeather.
 * The WeatherTask thread first asks requestWeather for a reply based on coordinates. If that
 * returns nothing, it falls back to an IP lookup through locateByIp, and either way handleData
 * turns the text into the callback result. getWeather stores the callback and needJson on the
 * instance, so a second call before the first finishes replaces them for both.
 */
package com.raltaria.systemUi.utils;

import android.content.Context;

import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.system.SystemUiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;

/**
 * 获取天气
 */
public class WeatherUtil
{
    final static String logTag = WeatherUtil.class.getSimpleName();
    Context context = null;
    /**
     * Set by getWeather and read later by handleData on the worker thread.
     */
    ResultCallback callback = null;
    /**
     * When true, handleData delivers the raw text, or an empty string on failure. When false, it
     * delivers a parsed WeatherData or null.
     */
    boolean needJson = false;

    public WeatherUtil(Context context)
    {
        this.context = context;
    }

    /**
     * 从指定 url 获取json数据
     *
     * @param url 服务端接口接口地址
     * @return String
     */
    final String fetchUrl(String url)
    {
        // Every failure, from a malformed URL to a read error, is caught and leaves this as an
        // empty string, which is the value callers test for.
        String jsonData = "";
        try
        {
            URL sourceURL = new URL(url);
            InputStream in = sourceURL.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                byte[] buffer = new byte[1024];
                int len;
                // Reads in 1 KB chunks until read reports no more bytes. The finally block closes
                // the input even if a read throws.
                while ((len = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, len);
                }
            }
            finally
            {
                if (in != null)
                {
                    in.close();
                }
            }
            byte[] data = out.toByteArray();
            // The body is decoded as UTF-8 only after the stream is fully drained, so a multi-byte
            // character split across two chunks stays intact.
            jsonData = new String(data, "utf-8");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * 通过经纬度 获取天气
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @return String
     */
    final String requestWeather(String latitude, String longitude)
    {
        // Stays null when either coordinate resolves to an empty string. WeatherTask treats that
        // the same as an empty reply.
        String jsonData = null;
        String time = currentTimestamp();
        // A null argument is filled from SystemUiUtils. An empty value, whether passed in or
        // looked up, skips the request.
        if (latitude == null)
        {
            latitude = SystemUiUtils.getLatitude(context, null);
        }
        if (!latitude.equals(""))
        {
            if (longitude == null)
            {
                longitude = SystemUiUtils.getLongitude(context, null);
            }
            if (!longitude.equals(""))
            {
                Logger2.logWarning(logTag, "经度_" + longitude + "   纬度_ " + latitude);
                String weatherPlanC = "http://route.showapi.com/9-5?from=5&lat="
                        + latitude
                        + "&lng="
                        + longitude
                        + "&showapi_appid=YOUR_SHOWAPI_APPID&showapi_timestamp="
                        + time
                        + "&needMoreDay=0&needIndex=0&showapi_sign=YOUR_SHOWAPI_SIGN";
                jsonData = fetchUrl(weatherPlanC);
            }
        }
        return jsonData;
    }

    /**
     * 通过本机外网 IP 获取天气
     */
    final void locateByIp()
    {
        // A new IPGetter is made on each call, but the IP it saves lives in preferences. Once one
        // is stored, later calls reuse it without a network request.
        new IPGetter(context).getIpAddress(new IpWeatherCallback(this));
    }

    /**
     * 处理通过url 拿到的天气数据
     *
     * @param jsonData 源数据
     */
    final void handleData(String jsonData)
    {
        Logger2.logWarning(logTag, "data_ " + jsonData);
        // Empty input means the fetch failed: the callback gets an empty string in JSON mode and
        // null otherwise.
        if (jsonData.equals(""))
        {
            if (needJson)
            {
                callback.onResult("");
            }
            else
            {
                callback.onResult(null);
            }
        }
        else
        {
            if (needJson)
            {
                callback.onResult(jsonData);
            }
            else
            {
                try
                {
                    // A reply without the expected markers gives a null WeatherData without
                    // throwing. Any exception during parsing is logged and reported to the
                    // callback as null.
                    WeatherData mWeatherData = parseWeather(jsonData);
                    callback.onResult(mWeatherData);
                }
                catch (Exception e)
                {
                    Logger2.logErrorMessage(logTag, "data_ " + jsonData);
                    Logger2.logError(logTag, "dealData_plan1 string ", e);
                    callback.onResult(null);
                }
            }
        }
    }

    /**
     * 解析 JSON 中的 Weather
     *
     * @param jsonData jsonData
     */
    private WeatherData parseWeather(String jsonData)
    {
        WeatherData weatherData = null;
        Logger2.logWarning(logTag, "enter the getMWeather()");
        Logger2.logWarning(logTag, "data_ " + jsonData);

        // Scans text instead of parsing JSON. It needs an f1 marker with a later closing brace,
        // then reads the first day_air_temperature and day_weather values found anywhere in the
        // reply.
        int fdIndex = jsonData.indexOf("f1");
        int fdEnd = jsonData.indexOf("}", fdIndex);

        Logger2.logWarning(logTag, "start_" + fdIndex + "  end_" + fdEnd);

        if (fdIndex != -1 && fdEnd != -1)
        {
            String todayWea = jsonData.substring(fdIndex, fdEnd);
            Logger2.logWarning(logTag, "today_ " + todayWea);

            String temperatureKey = "day_air_temperature";
            String weatherKey = "day_weather";

            int airIn = jsonData.indexOf(temperatureKey);
            Logger2.logWarning(logTag, "airIn_ " + airIn);
            if (airIn != -1)
            {
                int weaIn = jsonData.indexOf(weatherKey);
                Logger2.logWarning(logTag, "weaIn_ " + weaIn);
                if (weaIn != -1)
                {
                    airIn = airIn + temperatureKey.length();
                    weaIn = weaIn + weatherKey.length();
                    // Each value runs from just after its key to the next comma, with quotes and
                    // colons stripped. For "day_weather":"Sunny", the slice is ":"Sunny", which
                    // becomes Sunny.
                    String valAir = jsonData.substring(airIn, jsonData.indexOf(",", airIn));
                    valAir = valAir.replaceAll("\"", "");
                    valAir = valAir.replaceAll(":", "");
                    String valWea = jsonData.substring(weaIn, jsonData.indexOf(",", weaIn));
                    valWea = valWea.replaceAll("\"", "");
                    valWea = valWea.replaceAll(":", "");
                    Logger2.logWarning(logTag, "valAir_ " + valAir);
                    Logger2.logWarning(logTag, "valWea_ " + valWea);
                    weatherData = new WeatherData(valAir, valWea);
                    Logger2.logWarning(logTag, weatherData.toString());
                }
            }
        }
        return weatherData;
    }

    final String currentTimestamp()
    {
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss followed by a fraction. Removing dashes,
        // colons and the space, then cutting at the dot, leaves the 14-digit form yyyymmddhhmmss.
        Timestamp mTimestamp = new Timestamp(System.currentTimeMillis());
        String nowTime = mTimestamp.toString();
        nowTime = nowTime.replace("-", "");
        nowTime = nowTime.replace(":", "");
        nowTime = nowTime.replace(" ", "");
        nowTime = nowTime.substring(0, nowTime.indexOf("."));
        Logger2.logWarning(logTag, "nowTime_" + nowTime);
        return nowTime;
    }

    /**
     * Get weather
     *
     * @param lat      纬度
     * @param lon      经度
     * @param isNeedJson 返回类型
     * @param callback 回调接口
     */
    public void getWeather(String lat, String lon, boolean isNeedJson, ResultCallback callback)
    {
        // The callback is stored before the checks, so even a call rejected for a null context
        // replaces the earlier callback. With a null callback or context, no thread starts and no
        // result is ever delivered.
        this.callback = callback;
        if (this.callback == null)
        {
            Logger2.logWarning(logTag, "getWeather 参数callBack = null !!!!");
        }
        else if (context == null)
        {
            Logger2.logWarning(logTag, "getWeather 参数context = null !!!!");
        }
        else
        {
            Logger2.logWarning(logTag, "getWeather 参数isNeedJson_ " + isNeedJson);
            needJson = isNeedJson;
            // Each call starts its own thread, and the result arrives on that worker thread rather
            // than the caller's.
            new Thread(new WeatherTask(this, lat, lon)).start();
        }
    }
}
