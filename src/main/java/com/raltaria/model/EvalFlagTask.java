/*
 * Calls st.java2js.updateUIByFlag with an escaped message and an integer flag; a null message is
 * sent as the text null.
 */
package com.raltaria.model;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalFlagTask implements Runnable {
	final Java2JsBridge bridge;
	final String message;
	final int flag;

	EvalFlagTask(Java2JsBridge bridge, String message, int flag) {
		this.bridge = bridge;
		this.message = message;
		this.flag = flag;
	}
	@Override
	public void run() {
		String param = String.valueOf(this.message).replace("\\", "\\\\").replace("\"", "\\\"");
		// The flag is appended unquoted, so flag 3 gives updateUIByFlag("msg",3).
		String evalStr = "st.java2js.updateUIByFlag(\"" + param + "\"," + this.flag + ")";
		Cocos2dxJavascriptJavaBridge.evalString(evalStr);

	}
}
