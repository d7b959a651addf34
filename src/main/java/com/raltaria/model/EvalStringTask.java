/*
 * Logs a message and evaluates callbackName("message") in JS; every callJsFunction call in
 * Java2JsBridge goes through this single-argument form.
 */
package com.raltaria.model;

import com.raltaria.utils.app.Logger2;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalStringTask implements Runnable {
	final Java2JsBridge bridge;
	final String message;
    final String callbackName;

    EvalStringTask(Java2JsBridge bridge, String message, String callbackName) {
        this.bridge = bridge;
        this.message = message;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {
    	Logger2.logInfo(Java2JsBridge.logTag, message);
        // Example: the message a\b"c becomes a\\b\"c, so the JS literal ends at the right quote.
        String param = this.message.replace("\\", "\\\\").replace("\"", "\\\"");
        Cocos2dxJavascriptJavaBridge.evalString(callbackName + "(\"" + param + "\")");
    }
}
