/*
 * Evaluates callbackName("data", true|false) in the Cocos2d-x JS engine, with data escaped so it
 * stays inside one double-quoted literal.
 */
package com.raltaria.model;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalBoolTask implements Runnable {
	final Java2JsBridge bridge;
	final String data;
    final String callbackName;
    final boolean param;

    EvalBoolTask(Java2JsBridge bridge, String data, String callbackName, boolean param) {
        this.bridge = bridge;
        this.data = data;
        this.callbackName = callbackName;
        this.param = param;
    }

    @Override
    public void run() {
        // Backslashes are doubled before quotes are escaped, or the backslashes added for quotes
        // would be doubled too. data must be non-null because replace is called on it directly.
        String param1 = this.data.replace("\\", "\\\\").replace("\"", "\\\"");
        String jsFunction = callbackName + "(\"" + param1 + "\"," + this.param + ")";
        Cocos2dxJavascriptJavaBridge.evalString(jsFunction);
    }
}
