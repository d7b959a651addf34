/*
 * Base for the preference wrappers. It holds a context and a file name, opens the private
 * SharedPreferences file on the first getPreferences call, and reuses it afterwards.
 */
package com.raltaria.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装Preferences，作为其他Preferences使用的父类.
 */
public class BasePreferences {

    private Context context;
    private SharedPreferences prefs;
    private String prefsName;

    protected BasePreferences(Context context, String prefsName) {
        this.prefsName = prefsName;
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        if (null == prefs) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
