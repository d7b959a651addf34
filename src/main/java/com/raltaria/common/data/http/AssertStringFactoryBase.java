package com.raltaria.common.data.http;

import android.content.Context;

import com.raltaria.common.data.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads a text asset off the main thread and hands the parsed result to the callback.
 */
public abstract class AssertStringFactoryBase<T> {
	private Context context;

	public AssertStringFactoryBase(Context context) {
		this.context = context;
	}

	ResultCallback<T> callback;

	/**
	 * Each call starts a new task. The callback is read only when the task finishes, so it must be
	 * set before then.
	 */
	public void load() {
		new LoadTask(this).execute();
	}

	public void setCallback(ResultCallback<T> callback) {
		this.callback = callback;
	}

	protected abstract T parse(String responseBody);

	protected abstract String getAssetPath();

	protected T loadAsset() throws IOException {
		InputStream assetInputStream = context.getResources().getAssets().open(getAssetPath());
		OutputStreamWriter writer = null;
		ByteArrayOutputStream output = null;
		InputStreamReader reader = null;
		String json;
		try {
			reader = new InputStreamReader(assetInputStream, "UTF-8");
			char[] buff = new char[1024];
			int len = -1;
			output = new ByteArrayOutputStream();
			writer = new OutputStreamWriter(output);
			while ((len = reader.read(buff)) != -1) {
				writer.write(buff, 0, len);
			}
			writer.flush();
			output.flush();
			// toString decodes with the default charset, the same one the writer encoded with, so
			// the text round-trips.
			json = output.toString();
		} finally {
			if (writer != null) writer.close();
			if (output != null) output.close();
			if (reader != null) reader.close();
			if (assetInputStream != null) assetInputStream.close();
		}
		LogUtils.debug("test", json);

		// A null from parse reaches the callback as onFailure, not onSuccess.
		return parse(json);
	}
}
