/*
 * Lazily created singleton that sends messages from Java into the Cocos2d-x JavaScript runtime by
 * queueing an EvalJsRunnable on the GL thread. setActivity must be called before callJs, because
 * the activity is a static field that starts null.
 */
package com.raltaria.setting.logit;

import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Java2Js {
	public static Java2Js instance = null;
	private static Cocos2dxActivity activity = null;
	private static Gson gson = new Gson();
	
	public static Java2Js getInstance() {
		if(instance == null) {				
			instance = new Java2Js();
		}
		return instance;
	}
	
	public void notifyImageDownFinished(String imageUrl) {
		callJs("st.java2js.onImageDownFinished", imageUrl);
	}
	
	public void callJs(String func, String message) {
		activity.runOnGLThread(new EvalJsRunnable(this, message, func));
	}
	
	public void setActivity(Cocos2dxActivity mActivity){
		activity = mActivity;
	}
	
	public void notifyDownloadThemeProgress(String json){
		callJs("st.java2js.updateDownloadThemeProgress",json);
	}
}
