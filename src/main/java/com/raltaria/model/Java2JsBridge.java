/*
 * Turns Java-side events into JavaScript calls that run on the Cocos2d-x GL thread. Most notify
 * and update methods pick a fixed st.java2js callback name and pass a string payload to
 * callJsFunction, which wraps it in an EvalStringTask. Flag, boolean, int and connection-failure
 * calls use their own task types, and objects are converted by Js2Java.toJson first. bind must run
 * first, and only callJsFunction checks for a missing activity.
 */
package com.raltaria.model;

import android.util.Log;

import com.raltaria.launcher.models.game.GameUpdateDowloadProgress;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.utils.app.Logger2;

import java.util.List;

import org.cocos2dx.javascript.GameBridge;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Java2JsBridge 
{
	/**
	 * Shared log tag; EvalIntTask and EvalStringTask also log under it.
	 */
	protected static final String logTag = Java2JsBridge.class.getSimpleName();
	private static  Java2JsBridge instance = null;
	private static  Js2Java js2java = null;
	/**
	 * Static, so one bound activity serves every instance; bind sets it.
	 */
	public static Cocos2dxActivity activity = null;
	/**
	 * Set per instance, and only on the instance bind was called on; the optimize methods and
	 * callJsWithInt dereference it.
	 */
	private GameBridge gameActivity = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static Java2JsBridge getInstance()
	{
		if(instance == null)
		{
			instance = new Java2JsBridge();
		}
		return instance;
	}
	
	public Java2JsBridge()
	{
		
	}
	

    /**
     * EvalFlagTask fixes the callback to st.java2js.updateUIByFlag and sends the flag as a number.
     */
    public void updateUIByFlag(String info, int flag){
        Log.i("sendDataToJsByFlag" + flag, info);
        activity.runOnGLThread(new EvalFlagTask(this, info, flag));
    }

    public void updateUI(String info){
        Log.i("sendUninstalledMsgToJs", info);
        callJsFunction("st.java2js.updateUI" , info);
    }
	
	public void updateTheme(int _id)
	{
		Logger2.logInfo(logTag,"Enter the updateTheme("+_id+")");
		// The id is sent as a string, so theme 3 arrives in JS as "3".
		callJsFunction("st.java2js.updateTheme" , _id + "");
	}

    public void updateUserType(String info)
    {
        Logger2.logInfo(logTag,"Enter the updateTheme("+info+")");
        callJsFunction("st.java2js.updateUserType" ,info );
    }

    public void savePersonId()
    {
        Logger2.logInfo(logTag,"savePersonId");
        // An empty payload still produces a call, savePersonId(""), so JS is notified without
        // data.
        callJsFunction("st.java2js.savePersonId" , "");
    }

    public void showImage(String imageUrl){
    	Logger2.logInfo(logTag,"showImg");
    	callJsFunction("st.java2js.showImg",imageUrl);
    }

    public void onWeatherInfoLoaded(String weatherData)
    {
    	callJsFunction("st.java2js.onloadWeatherInfo", weatherData);
    }
    
    public void sendLocalInstallApp(String info) {
        Log.i("sendDataToJs", info);
        callJsFunction("st.java2js.getLocalInstallApp", info);
    }

    public void notifyApkDownloaded(String apkPath)
    {
        callJsFunction("st.java2js.onDownloadUpdateApk", apkPath);
    }

    /**
     * Queues the call for the GL thread instead of evaluating it here. With no bound activity it
     * logs an error and drops the call.
     */
    public void callJsFunction(String actionName, String jsonStr) {
        if (activity == null) {
            Logger2.logErrorMessage(logTag, "mApp is null!");
            return;

        }
        activity.runOnGLThread(new EvalStringTask(this, jsonStr, actionName));
        return;
    }

    public void callJsWithInt(String actionName, String jsonStr, int param)
    {
        // Runs through the GameBridge's own runOnGlThread rather than the static activity.
        this.gameActivity.runOnGlThread(new EvalIntTask(this, jsonStr, actionName, param));
        return;
    }

    public void callJsWithBool(String actionName, String jsonStr, boolean param)
    {
        activity.runOnGLThread(new EvalBoolTask(this, jsonStr, actionName, param));
        return;
    }
    
    public void sendWifiList(String jsonStr, boolean flag) {
    	callJsWithBool("st.java2js.updateWifiList", jsonStr,flag);
    }
    
    public void notifyWifiConnected(String ssid)
    {
    	Logger2.logInfo(logTag,"whenWifiConnected()");
    	callJsFunction("st.java2js.whenConnSuccess",ssid);
    }
    
    public void notifyEthIn()
    {
    	callJsFunction("st.java2js.whenEthIn","");
    }
    
    public void notifyWifiDisconnected(String ssid)
    {
    	callJsFunction("st.java2js.whenDisconnectWifi",ssid);
    }
    
    public void sendConnFailure(final String ssid, final String reason)
    {
    	// Does not go through callJsFunction because the failure callback takes two string
    	// arguments.
    	activity.runOnGLThread(new EvalConnFailTask(this, ssid, reason));
    }
    
    public void notifyEthOut()
    {
    	callJsFunction("st.java2js.whenEthOut","");
    }
    
    public void notifyWaitOver() //等待超时
    {
    	callJsFunction("st.java2js.whenWaitOver","");
    }
    
    public void notifyImageDownloaded(String imageUrl)
    {
    	callJsFunction("st.java2js.onImageDownFinished", imageUrl);
    }
    
    public void notifyActivityState(int state)
    {
    	Logger2.logInfo(logTag, "activityStateUpdate " + state);
    	callJsFunction("st.java2js.activityStateUpdate","" + state);
    }
    
    public void updateOptimizeList(List<OptimizeStatus> list)
    {
    	// When the GameBridge is not ready for optimize data, the update is dropped rather than
    	// queued. list must be non-null for the size log.
    	if(this.gameActivity.isOptimizeReady())
		{
		    Logger2.logInfo(logTag, "updateOptimizeList(" + list.size() + ")");
			String jsonStr = Js2Java.toJson(list);
			
	    	callJsFunction("st.java2js.updateOptimizeList", jsonStr);
		}
    }

    public void updateOptimizeStatus(OptimizeStatus status)
    {
    	if(this.gameActivity.isOptimizeReady())
		{
			String jsonStr = Js2Java.toJson(status);
			
	    	callJsFunction("st.java2js.updateOptimizeStatus", jsonStr);
		}
    	
    }
    
    public void updateSystemInfo(List<OptimizeStatus> list, int score)
    {
    	if(this.gameActivity.isOptimizeReady())
		{
	    	Logger2.logInfo(logTag, "updateSystemInfo(" + score + ")");
			String jsonStr = Js2Java.toJson(list);
	    	// The score is sent as a bare int second argument, for example
	    	// updateSystemInfo("[...]",85).
	    	callJsWithInt("st.java2js.updateSystemInfo", jsonStr, score);
		}
		
    }
    
    public void bind(Cocos2dxActivity _mApp, Js2Java _js2java) 
    {
    	
        activity = _mApp;
        
        js2java = _js2java;
        
        // Throws ClassCastException if the activity is not a GameBridge; the same object serves
        // both roles.
        this.gameActivity = (GameBridge)_mApp;
    }
    
    public void updateDownloadProgress(GameUpdateDowloadProgress gameUpdateProgress)
    {
    	callJsFunction("st.java2js.updateDowloadProgress", Js2Java.toJson(gameUpdateProgress));
    }
	
    public void refreshMacThemeMenu()
    {
    	callJsFunction("st.java2js.refreshMacThemeMenu", "");
    }
}
