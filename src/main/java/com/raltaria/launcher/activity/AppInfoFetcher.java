/*
 * Looks up the dialog's packageName on a store search endpoint. On a success code, it copies the
 * first result's md5 and download_url into the dialog's jsonData. It runs on the thread started by
 * DialogActivity.startDownload, so the network wait blocks only that thread. Whatever the outcome,
 * the last step passes jsonData to Js2Java.newTask; after any caught failure that is the JSON
 * built in onClick, unchanged.
 */
package com.raltaria.launcher.activity;

import com.raltaria.model.Js2Java;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppInfoFetcher implements Runnable {  
	
	private DialogActivity context;
	
	AppInfoFetcher(DialogActivity c) {
		context = c;
	}
	
	@Override  
	public void run() {  
		try {  
			InputStream is = null;  
			String urlStr = "http://api.tvstore.example/appstore/search?token=YOUR_API_TOKEN&packagename=" + context.packageName;  
			URL url = new URL(urlStr);  
			is = url.openStream();  
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
			byte[] buff = new byte[1024];  
			int len = 0;  
			try {  
				// read returns -1 at end of stream, which ends the loop, and the finally block
				// closes the stream even if a read throws.
				while ((len = is.read(buff)) > 0) {  
					outStream.write(buff, 0, len);  
				}  
			} finally {  
				if (is != null) {  
					is.close();  
				}  
			}  
			byte[] bt = outStream.toByteArray();  
			String contentStr = new String(bt, "utf-8");
			
            JSONObject jsonObj = new JSONObject(contentStr);  
            int code = jsonObj.getInt("code");  
            
            if (code == 1) { //返回成功
            	JSONArray arrayData = jsonObj.getJSONArray("data");
                if (arrayData != null) {
					// An empty data array makes getJSONObject(0) throw JSONException, which is
					// caught below and leaves jsonData as it was.
					String md5 = arrayData.getJSONObject(0).getString("md5");
                    String download_url = arrayData.getJSONObject(0).getString("download_url");
                    
                    JSONObject jsonObject = new JSONObject(context.jsonData);
                    jsonObject.put("md5", md5);
                    jsonObject.put("download_url", download_url);
                    
                    context.jsonData = jsonObject.toString();
                }
            }
			
		} catch (MalformedURLException e) {  
			e.printStackTrace();  
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (JSONException e) {
			e.printStackTrace();  
		}  
 
		Js2Java.newTask(context.jsonData);
	}  
}
