package com.raltaria.common.data.http;

import java.io.InputStream;

public abstract class StreamObjectFactoryBase<T> extends StreamFactoryBase<T> {

	protected abstract T parseObject(InputStream inputStream);

	@Override
	protected T parseStream(InputStream inputStream) {
		// An exception from parseObject is printed and null returned.
		try {
			return parseObject(inputStream);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
