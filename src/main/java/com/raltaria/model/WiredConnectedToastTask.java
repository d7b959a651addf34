/*
 * Shows the fixed wired-connected toast with code 9 using Js2Java's stored context.
 */
package com.raltaria.model;

import com.raltaria.systemUi.logic.AddToastUtil;

final class WiredConnectedToastTask implements Runnable
{    
    WiredConnectedToastTask(){}

    @Override 
    public void run()
    {
    	AddToastUtil.showToast(Js2Java.js2javacontext, 9, "有线已连接");
    }
}
