package org.cocos2dx.javascript;

/**
 * 启动器 Activity 提供给 Js2Java / Java2JsBridge 的接口
 */
public interface GameBridge {
	void disableFirstRun();

	boolean isOptimizeReady();

	/** 在引擎的 GL 线程上执行 */
	void runOnGlThread(Runnable runnable);
}
