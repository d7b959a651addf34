package com.raltaria.common.data.http;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class JsonFactoryBase<T> extends StreamFactoryBase<T> {

	protected abstract T parseJson(JsonReader jreader) throws IOException;

	@Override
	protected T parseStream(InputStream inputStream) throws IOException {
		InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
		JsonReader jreader = new JsonReader(isr);
		// An exception from parseJson yields null instead of propagating; an IOException from
		// closing can still escape.
		try {
			return parseJson(jreader);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			isr.close();
			jreader.close();
		}
	}
}
