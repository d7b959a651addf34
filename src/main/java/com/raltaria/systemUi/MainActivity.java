/*
 * Activity that logs its lifecycle calls and finishes itself as soon as it is created. onResume
 * and onPause broadcast their stored intents when these are set. The doTest click handler copies
 * buttonText onto the clicked button, rebroadcasts the resume intent and, when toastUtil is set,
 * sends a toast broadcast that alternates between two hint types.
 */
package com.raltaria.systemUi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raltaria.systemUi.logic.AddToastUtil;
import com.raltaria.systemUi.logic.UnusedHolder;
import com.raltaria.utils.app.Logger2;

public class MainActivity extends Activity {
	UnusedHolder logic = null;
	AddToastUtil toastUtil = null;
	Intent onResumeIntent = null;
	Intent onPauseIntent = null;
	
	StringBuffer buttonText = new StringBuffer("");

	// for test

	public static int clickCount = 0;

	public void doTest(View view) {

		Button btn = (Button) view;

		btn.setText(buttonText.toString());
		
		if(onResumeIntent != null){
			sendBroadcast(onResumeIntent);
		}
		
		if(toastUtil !=null){
			clickCount++;

			Intent toastintent = new Intent("raltaria.shitourom.action.TOAST");
			// Even counts send type 1 with an extra string, and odd counts send type 5 with text
			// only. The first click raises the count to 1, so it sends type 5.
			if (clickCount % 2 == 0) {
				toastintent.putExtra("hint_type", 1);
				toastintent.putExtra("hint_text", "安装完成");
				toastintent.putExtra("hint_extra", "愤怒的小鸟");
			} else {
				toastintent.putExtra("hint_type", 5);
				toastintent.putExtra("hint_text", "亲，有新版本升级哦！");
			}
			sendBroadcast(toastintent);
		}
		
	}
	
	@Override
	protected void onDestroy() {

		Logger2.logWarning("MainActivity", "onDestroy");
		
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {
		
		Logger2.logWarning("MainActivity", "onPause");

		super.onPause();

		if(onPauseIntent!=null){
			sendBroadcast(onPauseIntent);
		}
	}

	@Override
	protected void onResume() {
		
		Logger2.logWarning("MainActivity", "onResume");

		super.onResume();

		if(onResumeIntent!=null){
			sendBroadcast(onResumeIntent);
		}
	}
	
	@Override
	public void finish() {
		Logger2.logWarning("MainActivity", "finish");
		super.finish();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger2.logWarning("MainActivity", "onCreate");

		super.onCreate(savedInstanceState);
		
		// Calling finish inside onCreate makes Android go straight to onDestroy without showing
		// the activity.
		finish();
	}
}
