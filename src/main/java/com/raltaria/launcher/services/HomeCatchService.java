/*
 * Keeps the game activity in front by reopening it whenever the home key is caught. onCreate
 * builds a HomeWatcher, registers this service as its listener and starts it. Each onHomePressed
 * callback starts AppActivity, and onDestroy stops the watcher, so watching lasts as long as the
 * service does.
 */
package com.raltaria.launcher.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.raltaria.receiver.BootCompleted.HomeWatchListener;
import com.raltaria.receiver.BootCompleted.HomeWatcher;
import com.raltaria.utils.app.Logger2;

import org.cocos2dx.javascript.AppActivity;

public class HomeCatchService extends Service implements HomeWatchListener {
	private HomeWatcher homeWatcher;
	private final String className = getClass().getSimpleName();
	
	private void launchAppActivity(Context context) {
		Intent MyIntent = new Intent(context,AppActivity.class);
		// A Service is not an activity, so starting an activity from its context needs
		// FLAG_ACTIVITY_NEW_TASK.
		MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(MyIntent);
	}

	@Override
	public void onHomePressed() {
		Logger2.logInfo(className, "HomeCatchService onHomePressed");
		launchAppActivity(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.logInfo(className, "HomeCatchService onCreate");
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setListener(this);
		homeWatcher.startWatch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.logInfo(className, "HomeCatchService onDestroy");
		homeWatcher.stopWatch();
	}
}
