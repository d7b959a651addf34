package com.raltaria.systemUi.utils;

/**
 * 回调接口 返回异步结果
 */
public interface ResultCallback
{
	/**
	 * 回调方法 返回结果
	 *
	 * @param data 结果
	 */
	void onResult(Object data);
}
