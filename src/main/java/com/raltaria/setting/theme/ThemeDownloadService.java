/*
 * Keeps one process-wide queue of theme downloads and runs them one at a time. Each start command
 * carries a ThemeInfo extra. A new id is appended, and its download starts only if the queue was
 * empty. A repeated id restarts the head when nothing is running. startDownload hands the head to
 * a background AppDownloadTask whose ThemeInstallCallback, under the same class lock, pops the
 * head when it finishes or fails and then starts the next item.
 */
package com.raltaria.setting.theme;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.raltaria.setting.download.AppDownloadTask;
import com.raltaria.setting.logit.Java2Js;

import java.util.ArrayList;
import java.util.List;

public class ThemeDownloadService extends Service {
	private static String tag = "ThemeDownloadService";
	/**
	 * The head is the item being downloaded. Every read and write here and in ThemeInstallCallback
	 * holds the ThemeDownloadService class monitor.
	 */
	static List<ThemeInfo> themeQueue;
	public static boolean isDownloading;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.w(tag, "onCreate");
		themeQueue = new ArrayList<ThemeInfo>();
		isDownloading = false;
	}
	
	@Override
	public void onDestroy() {
		Log.w(tag, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.w(tag, "onStart");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w(tag, "onStartCommand");
		if(intent != null){
			ThemeInfo themeInfo = (ThemeInfo) intent.getSerializableExtra("themeInfo");
			Log.i(tag, themeInfo.toString());
			
			synchronized (ThemeDownloadService.class) {
				boolean isContains = false;
				for(int i = 0; i < themeQueue.size(); i++){
					if(themeQueue.get(i).getId() == themeInfo.getId()){
						isContains = true;
						break;
					}
				}
			
				if(!isContains){
					themeQueue.add(themeInfo);
					// A size of 1 means the queue was empty before this add, so nothing is
					// running. Otherwise the callback reaches this item once the earlier items
					// finish.
					if(themeQueue.size() == 1){
						startDownload(themeQueue.get(0));
					}
				}else {  //如果有这个任务
					if(!isDownloading){
						if(themeQueue != null && themeQueue.size() != 0){
							startDownload(themeQueue.get(0));
						}
					}
				}
			}
		}
		// The system redelivers the last intent after the process is killed, and the id check
		// keeps that item from being queued twice.
		return START_REDELIVER_INTENT;	
	}
	static void startDownload(ThemeInfo themeInfo) {
		isDownloading = true;
		Java2Js java2js = Java2Js.getInstance();
		String fileName = "theme_" + themeInfo.getId();
		AppDownloadTask task = new AppDownloadTask(themeInfo.getUrl(), fileName, ".stsk", themeInfo.getPath(),
                new ThemeInstallCallback(themeInfo, java2js));
		new Thread(task).start();
	}
}
