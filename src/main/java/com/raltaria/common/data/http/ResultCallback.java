package com.raltaria.common.data.http;

/**
 * Called from LoadTask on the main thread: onSuccess with a non-null result, otherwise onFailure.
 */
public abstract class ResultCallback<T>{
	public abstract void onSuccess(T result);
	public abstract void onFailure();
}
