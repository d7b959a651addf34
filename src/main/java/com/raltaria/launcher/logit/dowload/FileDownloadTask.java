/*
 * Downloads one URL to a local path as an `AsyncTask`. On a background thread it streams the body
 * into a ".tmp" sibling file while publishing whole percentages, then renames the file to the
 * final path. Back on the UI thread, the result is passed to the optional `DownloadCallback`, or
 * null when the request throws or the status is not 200.
 */
package com.raltaria.launcher.logit.dowload;

import android.os.AsyncTask;

import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Raw type, so parameters and the result are plain Objects cast in the overrides below.
 */
@SuppressWarnings("rawtypes")
public class FileDownloadTask extends AsyncTask{

    private DownloadCallback listener = null;

    public FileDownloadTask(){
    	
    }
    
    public FileDownloadTask(DownloadCallback listener){
    	this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {
        // Expects the URL as the first parameter and the local path as the second, both strings.
        return downloadFile((String) params[0], (String) params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((File) result);
    }

    /**
     * Downloads a URL into a temporary file and renames it to the local path when done.
     * @param params the URL and the local path
     * @return the downloaded file, or null on failure
     */
    protected File downloadFile(String... params) {
    	File target = null;
    	String url = params[0];
    	String localPath = params[1];
    	// Writing to a ".tmp" file keeps an unfinished download from ever sitting at the final
    	// path.
    	String tempPath = localPath + ".tmp";
        String targetPath = localPath;
    	HttpURLConnection conn = null;
    	FileOutputStream out = null;
    	InputStream in = null;
        int length = 0;
        int responseCode = 0;
        boolean downloaded = false;
        boolean success = false;
        try {
            URL urlOBJ = new URL(url);
            conn = (HttpURLConnection) urlOBJ.openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.connect();
            responseCode = conn.getResponseCode();
            length = conn.getContentLength();
            // Only a 200 response writes anything. Other codes leave `downloaded` false, which
            // turns into a null result below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                target = new File(tempPath);
                File parentFile = target.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }else if(parentFile.isFile()){
                    parentFile.delete();
                    parentFile.mkdirs();
                }

                if (target.exists()) {
                    target.delete();
                }
                out = new FileOutputStream(target);
                byte[] bytes = new byte[512];
                int len;
                int readLen = 0;
                while(true){
                    len = in.read(bytes);
                    readLen = readLen + len;
                    // Percentage of the Content-Length; 512 of 2048 bytes gives 25.
                    int pr = (int)(((float)(readLen)/ (float)length)*100);
                    publishProgress(pr);
                    // End of stream (-1) ends the loop after one last progress update.
                    if (len <= 0) {
                        break;
                    }
                    out.write(bytes,0,len);
                }
                downloaded = true;
            }
            // Reached for any response code that did not throw. The 200 check happens separately
            // through `downloaded`.
            success = true;
        } catch (Exception e) {
            Logger2.logError("DownLoadTask", "download error", e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
        
        if(success){
            if(!downloaded){
                // the server did not answer with HTTP 200
                return null;
            }
        	File rename = new File(targetPath);
            if(rename.exists()){
                rename.delete();
            }
            // The rename result is only logged; the final path is returned either way.
            success = target.renameTo(rename);
            Logger2.logInfo("DownLoadTask", target+" renameTo "+rename+" is "+success);
        	return rename;
        }else{
        	Logger2.logInfo("DownLoadTask", target+" download fail ");
        	return null;
        }
    }

    /**
     * Called from `onPostExecute`, so the listener runs on the UI thread. Without a listener the
     * result is dropped.
     */
    protected void notifyResult(final File onlyDownloadFile){
    	if(listener != null){
    		listener.onDownloaded(onlyDownloadFile);
    	}
    }
}
