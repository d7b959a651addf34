/*
 * Holds the content uris and UriMatchers shared by the three providers and their callers. Each
 * matcher knows one authority and path pair, registered under code 1 in the static block, and code
 * 1 is the only one the providers test.
 */
package com.raltaria.provider;

import android.content.UriMatcher;
import android.net.Uri;

public class ProviderUris {
	
	//注册Matcher
	public static final UriMatcher educatMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	//这边只是关联的不同provider的url。
	public static final Uri educatUri = Uri.parse("content://com.raltaria.educat.provider/educatSp");
	
	public static final UriMatcher optimizeMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	public static final Uri optimizeUri = Uri.parse("content://com.raltaria.optimize.provider/optimizeSp");
	
	
	public static final UriMatcher systemUiMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	public static final Uri systemUiUri = Uri.parse("content://com.raltaria.systemUi.provider/systemUiSp");
	
	static{
		// Authority and path must match the Uri constant above; otherwise match returns NO_MATCH
		// (-1) and the provider rejects the request.
		educatMatcher.addURI("com.raltaria.educat.provider", "educatSp", 1);
		optimizeMatcher.addURI("com.raltaria.optimize.provider", "optimizeSp", 1);
		systemUiMatcher.addURI("com.raltaria.systemUi.provider", "systemUiSp", 1);
	}
	
}
