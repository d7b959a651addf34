/*
 * Sends the inherited JSON parse hook to the subclass's parseResponse, and starts a request by
 * handing versionCode and then channel to execute as its arguments.
 */
package com.raltaria.common.data.http;

import android.util.JsonReader;

import java.io.IOException;

/**
 * 更新检测请求：requestUpdate 请求 buildUrl(versionCode, channel) 并用 parseResponse 解析应答
 */
public abstract class JsonRequest<T> extends JsonFactoryBase<T> {

	protected abstract T parseResponse(JsonReader jsonReader) throws IOException;

	@Override
	protected T parseJson(JsonReader jreader) throws IOException {
		return parseResponse(jreader);
	}

	public void requestUpdate(int versionCode, String channel) {
		execute(versionCode, channel);
	}
}
