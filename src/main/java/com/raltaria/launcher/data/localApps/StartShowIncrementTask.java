/*
 * Builds the request that raises a holiday show's download count by one, using the show id passed
 * as the first request parameter.
 */
package com.raltaria.launcher.data.localApps;

import com.raltaria.common.data.http.StreamObjectFactoryBase;
import com.raltaria.utils.app.Logger2;

import java.io.InputStream;

/**
 * 节日秀下载次数加一的请求
 */
public class StartShowIncrementTask extends StreamObjectFactoryBase
{

	private static final String	TAG	= StartShowIncrementTask.class.getSimpleName();

	@Override
	protected Object parseObject(InputStream inputStream)
	{
		return parseResult(inputStream);
	}

	@Override
	protected String buildUrl(Object... params)
	{
		// params[0] is appended as is, so at least one parameter must be passed, or an
		// ArrayIndexOutOfBoundsException is thrown.
		String url = "http://api.launcher.example/start_show/incrby?token=YOUR_API_TOKEN"
				+ "&less=download_count,show_count&incrby=download_count&incrva=1&id=" + params[0];
		// 请求数据
		Logger2.logInfo(TAG, "begin request " + url);
		return url;
	}

	protected Boolean parseResult(InputStream stream)
	{
		return null;
	}
}
