/*
 * Sends one analytics event via MobclickAgent.onEvent with attributes taken from alternating key,
 * value strings; an odd count throws.
 */
package com.raltaria.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventReporter {
    
    public static void reportEvent(Context context, String event, String... codes) {
        HashMap<String, String> map = new HashMap<>(codes.length/2);
        for( int i = 0; i < codes.length; i += 2 ) {
            map.put(codes[i], codes[i+1]);
        }
        MobclickAgent.onEvent(context, event, map);
    }
}
