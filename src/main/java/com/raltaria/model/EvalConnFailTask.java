/*
 * Reports a failed connection to JS as st.java2js.whenConnFailure("ssid","reason"), with both
 * values escaped for double-quoted literals.
 */
package com.raltaria.model;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalConnFailTask implements Runnable {
	final Java2JsBridge bridge;
	final String ssid;
	final String reason ;

	EvalConnFailTask(Java2JsBridge bridge, String ssid, String reason) {
		this.bridge = bridge;
		this.ssid = ssid;
		this.reason = reason;
	}

	@Override
	public void run() {
		// 转义后再拼入JS字符串字面量
		String safeSsid = String.valueOf(ssid).replace("\\", "\\\\").replace("\"", "\\\"");
		// String.valueOf turns a null ssid or reason into the text null, so JS receives "null" and
		// the task does not throw.
		String safeReason = String.valueOf(reason).replace("\\", "\\\\").replace("\"", "\\\"");
		String evalStr = "st.java2js.whenConnFailure(\"" + safeSsid + "\",\"" + safeReason + "\")";
		Cocos2dxJavascriptJavaBridge.evalString(evalStr);
	}
}
