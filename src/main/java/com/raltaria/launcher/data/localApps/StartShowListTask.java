/*
 * Fetches the holiday show list and turns the response stream into HolidayShowInfo objects.
 * buildUrl uses no parameters. parseObject hands the stream to parseShows, which walks the data
 * array of the top-level object field by field.
 */
package com.raltaria.launcher.data.localApps;

import android.util.JsonReader;

import com.raltaria.common.data.http.StreamObjectFactoryBase;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.app.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 获取节日秀信息
 */
public class StartShowListTask extends StreamObjectFactoryBase
{
	
	private static final String	TAG	= StartShowListTask.class.getSimpleName();
	
	@Override
	protected Object parseObject(InputStream inputStream)
	{
		return parseShows(inputStream);
	}
	
	@Override
	protected String buildUrl(Object... params)
	{
		String url = "http://api.launcher.example/start_show?token=YOUR_API_TOKEN"
				+ "&less=download_count,show_count";
		// 请求数据
		Logger2.logInfo(TAG, "begin request " + url);
		return url;
	}
	
	/**
	 * 解析节日秀列表
	 * 
	 * @param stream
	 *            http response stream
	 * @return 节日秀列表
	 * @throws IOException
	 */
	protected ArrayList<HolidayShowInfo> parseShows(InputStream stream)
	{
		/******************************** JSON resolve ************************/
		InputStreamReader in = null;
		JsonReader reader = null;
		// Returned empty when the response has no data field or the array is empty.
		ArrayList<HolidayShowInfo> shows = new ArrayList<HolidayShowInfo>();
		try
		{
			try
			{
				in = new InputStreamReader(stream, "UTF-8");
				reader = new JsonReader(in);
				reader.beginObject();
				while (reader.hasNext())
				{
					String name = reader.nextName();
					// Top-level fields other than data are skipped, in whatever order they appear.
					if ("data".equals(name))
					{
						reader.beginArray();
						while (reader.hasNext())
						{
							HolidayShowInfo show = new HolidayShowInfo();
							reader.beginObject();
							while (reader.hasNext())
							{
								String key = reader.nextName();
								if (key.equals("id"))
								{
									// id is read with nextInt and the other known keys with
									// nextString. A JSON null in any of them throws
									// IllegalStateException, which is not caught here.
									show.setId(reader.nextInt());
								}
								else if (key.equals("image_url"))
								{
									show.setImage_url(reader.nextString());
								}
								else if (key.equals("image_md5"))
								{
									show.setImage_md5(reader.nextString());
								}
								else if (key.equals("start_time"))
								{
									show.setStart_time(reader.nextString());
								}
								else if (key.equals("end_time"))
								{
									show.setEnd_time(reader.nextString());
								}
								else if (key.equals("style"))
								{
									show.setStyle(reader.nextString());
								}
								else if (key.equals("clickAction"))
								{
									show.setClickAction(reader.nextString());
								}
								else if (key.equals("updated_at"))
								{
									show.setUpdated_at(reader.nextString());
								}
								else if (key.equals("created_at"))
								{
									show.setCreated_at(reader.nextString());
								}
								else if (key.equals("show_name"))
								{
									show.setShow_name(reader.nextString());
								}
								else
								{
									// Unknown keys are skipped, so extra server fields don't break
									// parsing.
									reader.skipValue();
								}
							}
							reader.endObject();
							// Each object is added even if some keys were absent; those fields
							// keep the defaults of a new HolidayShowInfo.
							shows.add(show);
						}
						reader.endArray();
					}
					else
					{
						reader.skipValue();
					}
				}
				reader.endObject();
			}
			finally
			{
				// Closed in finally so the stream is released even when parsing fails; closing the
				// JsonReader also closes the reader it wraps.
				if (reader != null)
				{
					reader.close();
				}
				if (in != null)
				{
					in.close();
				}
			}
		}
		catch (IOException e)
		{
			// An IOException reaches the caller unchecked instead of a partial list being
			// returned.
			throw sneakyThrow(e);
		}
		return shows;
	}
	
	/**
	 * 不声明即抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
