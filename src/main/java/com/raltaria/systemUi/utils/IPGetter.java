/*
 * Finds the device's external IP address and returns it through a ResultCallback. getIpAddress
 * first looks for a non-empty value stored under IPAddress in LauncherSP and answers at once if
 * one exists. Otherwise it fetches a web page and takes the text between the first [ and the next
 * ], saves it under that key, and passes the re-read value to the callback. The fetch runs on a
 * new IpLookupTask thread when the caller is on the main thread, and inline otherwise.
 */
package com.raltaria.systemUi.utils;

import android.content.Context;

import com.raltaria.preference.LauncherSP;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.system.SystemUiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 获取 IP 地址
 */
public class IPGetter
{
    private final static String logTag = IPGetter.class.getSimpleName();
    private Context context;

    public IPGetter(Context context)
    {
        this.context = context;
    }

    /**
     * 获取IP地址 通过网络
     */
    final void requestIpFromNetwork(ResultCallback callback)
    {
        // A non-200 response, a missing bracket pair or an I/O error each end the method without
        // calling the callback. In those cases the caller gets no result at all.
        try
        {
            URL mURI = new URL("http://city.ip138.com/ip2city.asp");
            HttpURLConnection mHttpURLConnection;
            mHttpURLConnection = (HttpURLConnection) mURI.openConnection();
            int respond = mHttpURLConnection.getResponseCode();
            if (respond == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = mHttpURLConnection.getInputStream();
                // The page is decoded as gb2312. Lines are rejoined with newlines so the bracket
                // search runs over the whole body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "gb2312"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line).append("\n");
                }
                inputStream.close();
                Logger2.logWarning(logTag, "net-result----->" + sb);
                int sindex = sb.indexOf("[");
                int eindex = sb.indexOf("]", sindex + 1);
                // 页面里没有 [地址] 时按请求失败处理：不保存，也不回调
                if (sindex < 0 || eindex < 0)
                {
                    return;
                }

                // The result excludes both brackets: a body of x[abc]y yields abc.
                String ip = sb.substring(sindex + 1, eindex);
                Logger2.logWarning(logTag, ip);
                LauncherSP mSharedPreferences = new LauncherSP(context);
                mSharedPreferences.saveString("IPAddress", ip);

                // The callback receives the value read back from preferences, not the string just
                // parsed.
                mSharedPreferences = new LauncherSP(context);
                String savedIp = mSharedPreferences.getStringPref("IPAddress");
                Logger2.logWarning(logTag, savedIp);
                callback.onResult(savedIp);
            }
        }
        catch (MalformedURLException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通过网络 Ip地址
     *
     * @param callback 回调接口 收结果
     */
    public void getIpAddress(ResultCallback callback)
    {
    	 LauncherSP mSharedPreferences = new LauncherSP(context);
         String savedIp = mSharedPreferences.getStringPref("IPAddress");
         // An empty stored string counts as missing and triggers a fresh lookup.
         if (savedIp != null && savedIp.length() != 0)
         {
             callback.onResult(savedIp);
         }
         else
         {
             boolean isUiThread_ = SystemUiUtils.getInstance().isMainThread();
             Logger2.logWarning(logTag, "isUiThread_ " + isUiThread_);
             if (isUiThread_)
             {
                 // open a new thread to request IP
                 new Thread(new IpLookupTask(this, callback)).start();
             }
             else
             {
                 requestIpFromNetwork(callback);
             }
         }
    }
}
