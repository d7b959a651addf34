/*
 * Holds one static helper that returns its boolean argument unchanged.
 */
package com.raltaria.utils.app;

public class BoolUtil {
    public static boolean identity(boolean v) {
        return v;
    }
}
