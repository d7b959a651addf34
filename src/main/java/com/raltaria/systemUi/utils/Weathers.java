/*
 * Wraps a weather reply: a result code, an error string and the WeatherBody. toString needs the
 * body to be set.
 */
package com.raltaria.systemUi.utils;

public class Weathers
{
	int showapiResCode = 0;
	String showapiResError = "";
	public WeatherBody showapiResBody = null;

	@Override
	public String toString()
	{
		return "Weathers [showapi_res_code=" + showapiResCode + ", showapi_res_error="
				+ showapiResError + ", showapi_res_body=" + showapiResBody.toString() + "]";
	}
}
