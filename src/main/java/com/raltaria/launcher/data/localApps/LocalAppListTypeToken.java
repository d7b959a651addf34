/*
 * Gson type token for ArrayList<LocalAppInfo>; subclassing TypeToken keeps the generic type at
 * runtime, and the token also holds the factory that created it.
 */
package com.raltaria.launcher.data.localApps;

import com.raltaria.launcher.models.localApps.LocalAppInfo;

import java.util.ArrayList;

class LocalAppListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<LocalAppInfo>>{
    final CheckLocalAppFactory factory;

    LocalAppListTypeToken(CheckLocalAppFactory factory)
    {
	super();
	this.factory = factory;
    }
}
