/*
 * Holds a location's latitude, longitude and fifteen code strings. toString prints every field,
 * shortening each code name to c plus its number.
 */
package com.raltaria.systemUi.utils;

class CityInfo
{
	double latitude;
	double longitude;
	String code1;
	String code10;
	String code11;
	String code12;
	String code15;
	String code16;
	String code17;
	String code2;
	String code3;
	String code4;
	String code5;
	String code6;
	String code7;
	String code8;
	String code9;

	@Override
	public String toString()
	{
		return "CityInfo [c1=" + code1 + ", c10=" + code10 + ", c11=" + code11 + ", c12=" + code12
				+ ", c15=" + code15 + ", c16=" + code16 + ", c17=" + code17 + ", c2=" + code2
				+ ", c3=" + code3 + ", c4=" + code4 + ", c5=" + code5 + ", c6=" + code6 + ", c7="
				+ code7 + ", c8=" + code8 + ", c9=" + code9 + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
