/*
 * Downloads one image with HTTP GET into a temporary file beside the target path, then moves it
 * into place and tells the JavaScript side the download has ended. setPaths must be called before
 * run, since the URL and both paths start empty. The JS notification goes out on success and
 * failure alike, carrying the URL string given to setPaths.
 */
package com.raltaria.setting.logit;

import android.util.Log;

import com.raltaria.utils.app.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

class ImageDownloadRunnable implements Runnable {
	final Js2Java js2java;
	private String url, savePath, tempPath;
	ImageDownloadRunnable(Js2Java js2java) {
		this.js2java = js2java;
		url = "";
		savePath = "";
		tempPath = "";
	}
	public void setPaths(String url, String savePath){
		this.url = url;
		this.savePath = savePath;
		// Writing to a .tmp sibling means a failed or partial download never replaces the file
		// already at savePath.
		this.tempPath = savePath + ".tmp";
	}
	public void run() {
		boolean success = false;
		HttpURLConnection urlConnection = null;  
        InputStream in = null;  
        FileOutputStream out = null;  
        File targetFile = null;  
        // 只转义空格和中文等字符：分隔符 / : ? = & 和原有的 %xx 转义保持原样（%25 最后还原）
        String newUrl = URLEncoder.encode(url).replace("+", "%20").replace("%2F", "/").replace("%3A", ":").replace("%3F", "?")
                .replace("%3D", "=").replace("%26", "&").replace("%25", "%");
        // For example "a b/x%E4" becomes "a%20b/x%E4": the encoder yields "a+b%2Fx%25E4", then +
        // turns into %20, %2F back into / and finally %25 into %.
        Log.d(Js2Java.TAG,"download by url :"+newUrl);
        Logger2.logWarning(Js2Java.TAG,"download by url :"+newUrl);
        try{  
        	URL url = new URL(newUrl);  
            urlConnection = (HttpURLConnection)url.openConnection();  
            urlConnection.setRequestMethod("GET");  
            urlConnection.setReadTimeout(1 * 60 * 1000);  
            final int respCode = urlConnection.getResponseCode();  
            if (respCode != HttpURLConnection.HTTP_OK) {  
                urlConnection.disconnect();
                // 按下载失败处理，最后同样通知 JS 下载结束
                throw new IOException("response code " + respCode);
            } 

            in = new BufferedInputStream(urlConnection.getInputStream());  
            targetFile = new File(tempPath);
            // A stale temp file from an earlier attempt is removed so the new body is written into
            // an empty file.
            if (targetFile.exists()) {  
                targetFile.delete();  
            }  
            targetFile.createNewFile();  
            out = new FileOutputStream(targetFile);  
            byte[] buf = new byte[4 * 1024];  
            int bytesRead = 0;  
            while ((bytesRead = in.read(buf)) != -1) {  
                out.write(buf, 0, bytesRead);  
            }  
            out.flush();  
            // Set only after the whole body is copied and flushed; any exception before this
            // leaves success false and savePath untouched.
            success = true;
        }catch(final MalformedURLException e){  
        	Log.d(Js2Java.TAG, "MalformedURLException by DownLoadImageRunnable.run", e);  
        	Logger2.logWarning("MalformedURLException by DownLoadImageRunnable.run", "" + e);
        }catch(final ProtocolException e){  
            Log.d(Js2Java.TAG, "ProtocolException by DownLoadImageRunnable.run", e);  
            Logger2.logWarning("ProtocolException by DownLoadImageRunnable.run", "" + e);
        }catch(final IOException e){  
            Log.d(Js2Java.TAG, "IOException by DownLoadImageRunnable.run", e);  
            Logger2.logWarning("IOException by DownLoadImageRunnable.run", "" + e);
        } finally {  
            try {  
                if(out != null){  
                    out.close();  
                }  
                if(in != null){  
                    in.close();  
                }  
                if(urlConnection != null){  
                    urlConnection.disconnect();  
                }  
            } catch (final IOException e) {  
            	Log.d(Js2Java.TAG, "IOException by DownLoadImageRunnable.run", e);  
            	Logger2.logWarning("IOException by DownLoadImageRunnable.run", "" + e);
            }  
        } 
        // The old file is deleted first because renameTo may fail when the destination exists; the
        // rename result is only logged.
        if(success){
        	File file = new File(savePath);
        	if(file.exists()){
        		file.delete();
        	}
        	boolean rename = targetFile.renameTo(file);
        	Logger2.logInfo(Js2Java.TAG, targetFile + " renameTo " + file + " is " + rename);
        	Log.d("最终文件是否存在:", "" + file.exists());
        	Logger2.logWarning("最终文件是否存在:", "" + file.exists());
        } else {
        	Log.d(Js2Java.TAG, "下载失败！");
        	Logger2.logWarning(Js2Java.TAG, "下载失败！");
        }
        // url here is the string field, since the URL object declared inside the try is out of
        // scope, so JS receives the unencoded address.
        Js2Java.java2js.notifyImageDownFinished(url);
	}
}
