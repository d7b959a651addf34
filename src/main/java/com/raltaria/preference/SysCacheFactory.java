/*
 * Keeps system-level values in the stone_sys_cache file. It provides a random UUID that is created
 * on the first request and reused afterwards. It also stores start time, play time and power-off
 * type strings exactly as given.
 */
package com.raltaria.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.UUID;

/**
 * 一些系统级别的缓存
 */
public class SysCacheFactory extends BasePreferences {

    public SysCacheFactory(Context context) {
        super(context, "stone_sys_cache");
    }

    public String getOrCreateUuid() {
        SharedPreferences prefs = getPreferences();
        String uuid = prefs.getString("random_uuid", "");
        // When no id is stored the read falls back to its default, which triggers creating and
        // committing a new random UUID, so later calls return the stored one.
        if (uuid.length() == 0) {
            Editor editor = prefs.edit();
            uuid = UUID.randomUUID().toString();
            editor.putString("random_uuid", uuid);
            editor.commit();
        }
        return uuid;
    }

    public void setStartTime(String time) {
        SharedPreferences prefs = getPreferences();
        prefs.edit().putString("stone_sys_starttime", time).commit();
    }

    public String getStartTime() {
        SharedPreferences prefs = getPreferences();
        // Returns null rather than an empty string when nothing has been saved; the play time and
        // power-off type getters behave the same way.
        return prefs.getString("stone_sys_starttime", null);
    }

    public void setPlayTime(String time) {
        SharedPreferences prefs = getPreferences();
        prefs.edit().putString("stone_sys_playtime", time).commit();
    }

    public String getPlayTime() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString("stone_sys_playtime", null);
    }

    public void setPowerOffType(String powerOffType) {
        SharedPreferences prefs = getPreferences();
        prefs.edit().putString("stone_sys_power_off_type", powerOffType).commit();
    }

    public String getPowerOffType() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString("stone_sys_power_off_type", null);
    }

}
