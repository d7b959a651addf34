/*
 * Download callback that, when a non-null file arrives, tells the shared bridge to show the image,
 * passing the original URL rather than the local file.
 */
package com.raltaria.model;

import com.raltaria.launcher.logit.dowload.DownloadCallback;

import java.io.File;

final class ImageDownloadListener implements DownloadCallback
{
    final String url;
    ImageDownloadListener(String url) 
    {
        this.url = url;
    }

    @Override 
    public void onDownloaded(File file) 
    {
    	if(file != null)
    	{
    		Java2JsBridge java2jsBridge = Java2JsBridge.getInstance();
        	java2jsBridge.showImage(this.url);
    	}
    }
}
