/*
 * Background service that measures how long the screen stays in use and reports launches, wake-ups
 * and session lengths through DacSender. Its state lives in a SysCacheFactory cache shared with
 * ScreenStateReceiver and PeriodicCheckThread: a start time, a last play time and a power-off
 * type. Screen events and the two-minute thread keep the play time current. checkAndReport turns
 * the span from start to last play time into a duration report and restarts the span at now.
 */
package com.raltaria.launcher.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.raltaria.model.Js2Java;
import com.raltaria.preference.SysCacheFactory;
import com.raltaria.shitouui.R;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.dac.DacSender;

public class ShiTouService extends Service{
	/**
	 * Created in onCreate; the receiver and the worker thread both read and write it, so it must
	 * exist before either starts.
	 */
	SysCacheFactory cache = null;
	public boolean isScreenOn = true;
	private Context appContext;
	/**
	 * Read from application meta-data in onCreate and appended to every report query.
	 */
	private int channel = 0;
	private Thread worker = null;
	
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	
	private void registerScreenReceiver(){
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenFilter);
	}
	
	private String buildLaunchQuery(){
		int server_id = 1;
		int model_id = 1;
		// With channel 7 this gives "&model=1&start_model=1&channel=7&"; the resume query differs
		// only in start_model=2.
		return String.format("&model=%d&start_model=%d&channel=%d&",server_id,model_id,channel);
	}
	
	private String buildResumeQuery(){
		int server_id = 1;
		int model_id = 2;
		return String.format("&model=%d&start_model=%d&channel=%d&",server_id,model_id,channel);
	}
	
	private String buildDurationQuery(int minutes){
		int server_id = 2;
		int model_id = 1;
		// For 45 minutes on channel 7 this gives "&model=2&off_model=1&duration=45&channel=7&".
		return String.format("&model=%d&off_model=%d&duration=%d&channel=%d&",server_id,model_id,minutes,channel);		
	}
	
	public void scheduleLaunchReport(){
		// Handler() attaches to the calling thread's looper, so the caller needs one, as the main
		// thread in onCreate has.
		Handler handler = new Handler();
		handler.postDelayed(new LaunchReportTask(this), 10000);
	}
	
	public void sendLaunchReport(){
		DacSender sender = DacSender.create(this);
		sender.sendInBackground(this.buildLaunchQuery());
	}
	
	public void scheduleResumeReport(){
		new Handler().postDelayed(new ResumeReportTask(this), 10000);
	}
	
	public void sendResumeReport(){
		DacSender sender = DacSender.create(this);
		sender.sendInBackground(this.buildResumeQuery());
	}
	
	/**
	 * Reports the finished span, or seeds the cache on first use. Nothing happens without a
	 * current time or a power-off type. A missing start time is set to now, and a missing play
	 * time sets both times to now.
	 */
	public void checkAndReport(){
		String lastTime = cache.getPlayTime();
		appContext = this.getApplicationContext();
		String curTime = CommonUtils.getCurrentTime();
		if(curTime != null){
			String isPower = cache.getPowerOffType();
			if(isPower != null){
				if(cache.getStartTime() == null){
					cache.setStartTime(curTime);
				}else{
					if(lastTime == null){
						cache.setStartTime(curTime);
						cache.setPlayTime(curTime);
						Logger2.logInfo("ShiTouService", curTime);
					}else{
						// For example, if the start time converts to 600 and the last play time to
						// 645, the report carries duration=45 and both times then become now. If
						// now converts below the last play time, nothing is sent or reset.
						int current = CommonUtils.toMinutes(curTime);
						int resume = CommonUtils.toMinutes(lastTime);
						if(current >= resume){
							if(isPower.endsWith("yes")){
								int playTime = CommonUtils.toMinutes(lastTime) - CommonUtils.toMinutes(cache.getStartTime());
								String query = this.buildDurationQuery(playTime);
								DacSender sender = DacSender.create(this);
								sender.sendInBackground(query);
							}else{
								int playTime = CommonUtils.toMinutes(lastTime) - CommonUtils.toMinutes(cache.getStartTime());
								String query = this.buildDurationQuery(playTime);
								DacSender sender = DacSender.create(this);
								sender.sendInBackground(query);
							}
							cache.setPlayTime(curTime);
							cache.setStartTime(curTime);
						}
					}
				}
			}
		}		
	}
	
	public void startPeriodicCheck(){
		worker = new PeriodicCheckThread(this);
		worker.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		channel = Js2Java.getApplicationMetaDataByInt("UMENG_CHANNEL");	
		if(cache == null){
			cache = new SysCacheFactory(this);
		}
		this.scheduleLaunchReport();
		// Set before the check posted two seconds later, so checkAndReport sees a non-null
		// power-off type.
		cache.setPowerOffType("no");
		new Handler().postDelayed(new InitCheckTask(this), 2000);
		this.registerScreenReceiver();
		this.startPeriodicCheck();
	}

	@Override
	public void onDestroy() {	
		this.unregisterReceiver(screenReceiver);
		// Interrupting the sleep makes PeriodicCheckThread return.
		worker.interrupt();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Builds a foreground notification whose tap starts this service again, then calls
		// startForeground with id 273.
		Notification notification = new Notification(R.drawable.icon, getString(R.string.app_name), System.currentTimeMillis());
		notification.setLatestEventInfo(this, "shitouservice", "请保持程序在后台运行", PendingIntent.getService(this, 0, new Intent(this,ShiTouService.class),0));
		this.startForeground(273, notification);
		return super.onStartCommand(intent, START_STICKY, startId);
	}
}
