/*
 * Builds a call of the form callback("message") and evaluates it in the Cocos2d-x JavaScript
 * runtime, escaping backslashes first so the backslashes added for quotes are not doubled.
 */
package com.raltaria.setting.logit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalJsRunnable implements Runnable {
	final Java2Js owner;
	final String message;
	final String callback;
	EvalJsRunnable(Java2Js owner, String message, String callback) {
		this.owner = owner;
		this.message = message;
		this.callback = callback;
	}
	public void run() {
		// 转义反斜杠和双引号，作为 JS 字符串参数传入回调
		String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
		String script = callback + "(\"" + escaped + "\")";
		Cocos2dxJavascriptJavaBridge.evalString(script);
	}
}
