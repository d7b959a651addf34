/*
 * Runs one HTTP GET per execute call on an AsyncTask and parses the body in the background with
 * the subclass's parseStream. It then reports to whatever callback is set once the task finishes
 * on the main thread. Subclasses supply only the URL and the parser. Any failure becomes a null
 * result, so callers see onFailure and never an exception.
 */
package com.raltaria.common.data.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET buildUrl(args) 并在后台用 parseStream 解析，然后在主线程回调：结果非 null 时 onSuccess，
 * 否则 onFailure (非 200 的应答或异常也是)。callback 可以为 null。
 */
public abstract class StreamFactoryBase<T> {
	/**
	 * This is read in onPostExecute, not in execute, so a callback set after execute but before
	 * the response arrives still receives the result.
	 */
	private ResultCallback<T> callback;

	public void setCallback(ResultCallback<T> callback) {
		this.callback = callback;
	}

	protected abstract String buildUrl(Object... args);

	protected abstract T parseStream(InputStream inputStream) throws IOException;

	/**
	 * 每次调用都发一个新请求
	 */
	public void execute(final Object... args) {
		new AsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(args)).openConnection();
					// Connecting and reading each have a 15-second limit, so a stalled server ends
					// in the catch block and leads to onFailure.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					try {
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return null;
						}
						// If parseStream returns null, the caller also gets onFailure, the same as
						// for a non-200 status.
						return parseStream(connection.getInputStream());
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(T result) {
				if (callback == null) {
					return;
				}
				if (result == null) {
					callback.onFailure();
				} else {
					callback.onSuccess(result);
				}
			}
		}.execute();
	}
}
