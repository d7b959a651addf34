package org.cocos2dx.javascript;

import android.content.Context;

import com.raltaria.utils.app.Logger2;

/**
 * 未捕获异常的处理：用 Logger2 记下崩溃，再交给原来的默认处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	/** 在本处理者被设为默认之前取得，所以不会是它自己 */
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	private int appType;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * @param appType 写进崩溃日志，区分是哪个部分装上的
	 */
	public void init(Context context, int appType) {
		this.appType = appType;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger2.logError("CrashHandler", "crash in thread " + thread.getName() + ", appType " + appType, ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
