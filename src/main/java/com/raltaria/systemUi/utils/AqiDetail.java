/*
 * Plain holder for one area's air-quality readings: index, pollutant amounts, primary pollutant
 * and quality label. toString lists them with snake_case labels under a NowDetail header.
 */
package com.raltaria.systemUi.utils;

class AqiDetail
{
	int aqi;
	String area;
	String areaCode;
	double co;
	int no2;
	int o3;
	int o3Avg8h;
	int pm10;
	int pm25;
	String primaryPollutant;
	String quality;
	int so2;

	@Override
	public String toString()
	{
		return "NowDetail [aqi=" + aqi + ", area=" + area + ", area_code=" + areaCode + ", co="
				+ co + ", no2=" + no2 + ", o3=" + o3 + ", o3_8h=" + o3Avg8h + ", pm10=" + pm10
				+ ", pm2_5=" + pm25 + ", primary_pollutant=" + primaryPollutant + ", quality="
				+ quality + ", so2=" + so2 + "]";
	}
}
