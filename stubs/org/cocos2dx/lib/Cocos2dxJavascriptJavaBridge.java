// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (an outside engine, not
// rebuilt here): there is no JavaScript layer, so each script is printed on one line, "js: <script>".
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
	public static int evalString(String value) {
		System.out.println("js: " + value);
		return 1;
	}
}
