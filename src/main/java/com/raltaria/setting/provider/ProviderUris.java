/*
 * Holds the content URIs of three settings providers and a UriMatcher per authority. Each matcher
 * maps its one path to code 1 and anything else to NO_MATCH.
 */
package com.raltaria.setting.provider;

import android.content.UriMatcher;
import android.net.Uri;

public class ProviderUris {
	private static final UriMatcher educatMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final UriMatcher optimizeMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final UriMatcher systemUiMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	public static final Uri educatUri = Uri.parse("content://com.raltaria.educat.provider/educatSp");
	public static final Uri optimizeUri = Uri.parse("content://com.raltaria.optimize.provider/optimizeSp");
	public static final Uri systemUiUri = Uri.parse("content://com.raltaria.systemUi.provider/systemUiSp");
	
	static {
		// Each authority and path must stay identical to the matching Uri constant above;
		// otherwise matching that Uri returns NO_MATCH.
		educatMatcher.addURI("com.raltaria.educat.provider", "educatSp", 1);
		optimizeMatcher.addURI("com.raltaria.optimize.provider", "optimizeSp", 1);
		systemUiMatcher.addURI("com.raltaria.systemUi.provider", "systemUiSp", 1);
	}
}
