package com.raltaria.common.data.http;

import com.raltaria.common.data.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public abstract class HttpStringFactoryBase<T> extends StreamFactoryBase<T> {
	private final String TAG = "HttpStringFactoryBase";

	protected abstract T parseString(String responseBody);

	@Override
	protected T parseStream(InputStream inputStream) throws IOException {
		T rv = null;

		try {
			String rp = readString(inputStream);
			rv = parseString(rp);
		}
		catch (Exception ex) {
			LogUtils.error(TAG, "Exception by AnalysisContent .", ex);
			rv = null;
		}
		finally {
			if (inputStream != null) inputStream.close();
		}

		return rv;
	}

	/**
	 * Reads the whole stream into memory as UTF-8. Closing the reader also closes inputStream.
	 */
	public String readString(InputStream inputStream) throws IOException {
		InputStreamReader isr = null;
		ByteArrayOutputStream baos = null;
		OutputStreamWriter writer = null;
		try {
			isr = new InputStreamReader(inputStream, "UTF-8");
			char[] buff = new char[1024];
			int len = -1;
			baos = new ByteArrayOutputStream();
			writer = new OutputStreamWriter(baos);
			while ((len = isr.read(buff)) != -1) {
				writer.write(buff, 0, len);
			}
			writer.flush();
			baos.flush();
			// Decoded with the default charset, matching the writer's, so the text round-trips.
			return baos.toString();
		}
		finally {
			if (writer != null) writer.close();
			if (baos != null) baos.close();
			if (isr != null) isr.close();
		}
	}
}
