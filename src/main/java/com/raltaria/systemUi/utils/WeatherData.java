package com.raltaria.systemUi.utils;

/**
 * 当天天气：气温 (不带单位) 与天气描述
 */
public class WeatherData {
	public String temperature;
	public String description;

	public WeatherData(String temperature, String description) {
		this.temperature = temperature;
		this.description = description;
	}
}
