package com.raltaria.common.data.http;

import android.os.AsyncTask;

/**
 * doInBackground runs off the main thread; onPostExecute runs on it.
 */
class LoadTask extends AsyncTask {
	final AssertStringFactoryBase factory;

	LoadTask(AssertStringFactoryBase factory) {
		this.factory = factory;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return factory.loadAsset();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null) {
			if (factory.callback != null) factory.callback.onFailure();
		}
		else {
			if (factory.callback != null) factory.callback.onSuccess(result);
		}
	}
}
