package com.raltaria.common.data.http;

import android.content.Context;

/**
 * Holds a Context for subclasses; declares no loading or parsing.
 */
public abstract class AssertJsonFactoryBase<T> {
	private Context context;

	public AssertJsonFactoryBase(Context context) {
		this.context = context;
	}

}
