/*
 * Static logging facade: only the two error methods write to the Android log, under the given tag
 * prefixed with TAG_PREFIX; the verbose, info, warning and debug methods have empty bodies.
 */
package com.raltaria.utils.app;

import android.util.Log;

public final class Logger2 {
    static String TAG_PREFIX = "LauncherUi_"; 
    
    public static void logVerbose(String tag, String msg) {
    }
    
    public static void logVerboseException(String tag, String msg, Exception e) {
    }
    
    public static void logError(String tag, String msg, Throwable e) {
        Log.e(TAG_PREFIX+tag, msg, e);
    }
    
    public static void logInfo(String tag, String msg) {
    }
    
    public static void logWarning(String tag, String msg) {
    }
    
    public static void logDebug(String tag, String msg) {
    }
    
    public static void logErrorMessage(String tag, String msg) {
        Log.e(TAG_PREFIX+tag, msg);
    }
    
}
