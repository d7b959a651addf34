/*
 * Holds one day's forecast in day and night halves, each with temperature, weather text, picture,
 * wind direction and wind power. It also holds the day label, the sunBeginEnd string and a weekday
 * number. toString prints every field with snake_case labels.
 */
package com.raltaria.systemUi.utils;

/**
 * 天气信息，白天，夜间
 */
public class Weather
{
	String day;
	public String dayAirTemperature;
	public String dayWeather;
	String dayWeatherPic;
	String dayWindDirection;
	String dayWindPower;
	String nightAirTemperature;
	String nightWeather;
	String nightWeatherPic;
	String nightWindDirection;
	String nightWindPower;
	String sunBeginEnd;
	int weekday;

	@Override
	public String toString()
	{
		return "Weather [day=" + day + ", day_air_temperature=" + dayAirTemperature
				+ ", day_weather=" + dayWeather + ", day_weather_pic=" + dayWeatherPic
				+ ", day_wind_direction=" + dayWindDirection + ", day_wind_power=" + dayWindPower
				+ ", night_air_temperature=" + nightAirTemperature + ", night_weather="
				+ nightWeather + ", night_weather_pic=" + nightWeatherPic + ", night_wind_direction="
				+ nightWindDirection + ", night_wind_power=" + nightWindPower + ", sun_begin_end="
				+ sunBeginEnd + ", weekday=" + weekday + "]";
	}
}
