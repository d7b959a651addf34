/*
 * Logs a message, then evaluates callbackName("message", n) in JS, where n is an int appended as a
 * bare numeric argument.
 */
package com.raltaria.model;

import com.raltaria.utils.app.Logger2;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalIntTask implements Runnable {
	final Java2JsBridge bridge;
	final String message;
    final String callbackName;
    final int param;

    EvalIntTask(Java2JsBridge bridge, String message, String callbackName, int param) {
        this.bridge = bridge;
        this.message = message;
        this.callbackName = callbackName;
        this.param = param;
    }

    @Override
    public void run() {
    	// The raw, unescaped message is logged. message must be non-null because replace is called
    	// on it below.
    	Logger2.logInfo(Java2JsBridge.logTag, message);
        String param = this.message.replace("\\", "\\\\").replace("\"", "\\\"");
        String jsFunction = callbackName + "(\"" + param + "\"," + this.param + ")";
        Cocos2dxJavascriptJavaBridge.evalString(jsFunction);
    }
}
