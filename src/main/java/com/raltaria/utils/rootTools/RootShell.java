package com.raltaria.utils.rootTools;

public class RootShell {

	/**
	 * 结束该包的 root 命令，只用于日志
	 */
	public static String describe(String packageName) {
		return "am force-stop " + packageName;
	}
}
