package com.raltaria.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Accessors for the stone_update_share file. Every write uses commit(), which writes synchronously
 * and blocks the calling thread.
 */
public class LauncherSP extends BasePreferences {

    private static final String TAG = LauncherSP.class.getSimpleName();

    private final String emptyKey;

    public LauncherSP(Context context) {
        super(context, "stone_update_share");
        emptyKey = "";
    }

    /**
     * 获取preferenced的int值
     *
     * @param key
     * @return the defaultValue is 1
     */
    public int getIntPref(String key) {
        SharedPreferences settings = getPreferences();
        return settings.getInt(key, 1);
    }

    /**
     * 切换桌面样式
     */
    public void setDesktopTheme(int theme) {
        // Only themes 1 to 5 are stored as given. Any other value is stored as 1.
        int op = 1;
        // 默认是1. theme 为1
        if (1 == theme)
            op = 1;
        else if (2 == theme)
            op = 2;
        else if (3 == theme)
            op = 3;
        else if (4 == theme)
            op = 4;
        else if (5 == theme)
            op = 5;
        SharedPreferences settings = getPreferences();
        settings.edit().putInt("desktop_theme", op).commit();
    }

    /**
     * 设置用户是否使用过应用的标识
     *
     * @param flag
     */
    public void setUseFlag(boolean flag) {
        SharedPreferences settings = getPreferences();
        settings.edit().putBoolean("key_use_flag", flag).commit();
    }

    /**
     * 获取是否使用过应用的标识
     *
     * @return
     */
    public boolean isUseFlag() {
        SharedPreferences settings = getPreferences();
        return settings.getBoolean("key_use_flag", true);// 默认值为true
    }

    /**
     * Save a string value to preference.
     *
     * @param key
     * @param value
     * @return boolean
     */
    public boolean saveString(String key, String value) {
        SharedPreferences settings = getPreferences();
        Editor edit = settings.edit();
        // Returns commit()'s result, which is false when the write did not succeed.
        return edit.putString(key, value).commit();
    }

    /**
     * 保存boolean值到preference中
     *
     * @param key   标签名
     * @param value 值
     */
    public boolean saveBoolean(String key, boolean value) {
        SharedPreferences settings = getPreferences();
        Editor edit = settings.edit();
        return edit.putBoolean(key, value).commit();
    }

    /**
     * get the String value of preference
     *
     * @param key the key of value
     * @return the defaultValue is ""
     */
    public String getStringPref(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * 设置是否是第一次安装
     *
     * @param sign 是否是第一次安装
     */
    public void setFirstStart(boolean sign) {
        SharedPreferences settings = getPreferences();
        // The key is spelled "fristStart". Renaming it would make existing data read back as the
        // default true.
        settings.edit().putBoolean("fristStart", sign).commit();
    }

    /**
     * 得到是否是第一次安装
     *
     * @return tag 是否是第一次安装
     */
    public boolean isFirstStart() {
        SharedPreferences lancherSettings = getPreferences();
        return lancherSettings.getBoolean("fristStart", true);
    }

    /**
     * Get a String value with key "key_person_id" from preference.
     *
     * @return
     */
    public String getPersonId() {
        // The default is the text "null", not a null reference, so callers must compare against
        // that string.
        return getPreferences().getString("key_person_id", "null");
    }

    /**
     * Set a boolean value with key "educate_isNeedShow" to preference.
     *
     * @param bool
     */
    public void setEducateNeedShow(boolean bool) {
        SharedPreferences settings = getPreferences();
        settings.edit().putBoolean("educate_isNeedShow", bool).commit();
    }

    /**
     * Get a boolean Preference with the key.
     *
     * @param key the key of preference.
     * @return the boolean value or the defaultValue is false.
     */
    public boolean getBooleanPref(String key) {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean(key, false);
    }

    /**
     * Set a person id to preference.
     *
     * @param person
     */
    public void setPersonId(String person) {
        SharedPreferences settings = getPreferences();
        settings.edit().putString("key_person_id", person).commit();
    }

    /**
     * Get a boolean from preference with key "educate_isNeedShow".
     *
     * @return
     */
    public boolean isEducateNeedShow() {
        // Defaults to true, so the guide counts as needing display until setEducateNeedShow(false)
        // is called.
        return getPreferences().getBoolean("educate_isNeedShow", true);
    }

    /**
     * @return
     * @function: 获取主题皮肤文件存储地址
     */
    public String getSkinPath() {
        return getPreferences().getString("skinpath", "");
    }

    /**
     * Set a theme to preference.
     *
     * @param theme
     */
    public void setTheme(String theme) {
        // Only "video" is kept as given. Every other value, including null, is stored as "game".
        String style = "game";
        if ("game".equals(theme)) {
            style = "game";
        } else if ("video".equals(theme)) {
            style = "video";
        }
        SharedPreferences prefs = getPreferences();
        prefs.edit().putString("theme", style).commit();
    }

    /**
     * Get a theme style or the defaultValue of "game".
     *
     * @return
     */
    public String getTheme() {
        return getPreferences().getString("theme", "game");
    }

    /**
     * @param path
     * @function: 存放当前使用的皮肤文件路径
     */
    public void setSkinPath(String path) {
        getPreferences().edit().putString("skinpath", path).commit();
    }

    /**
     * 得到桌面样式
     *
     * @return
     */
    public int getDesktopTheme() {
        // The default 1 matches the fallback that setDesktopTheme stores for unknown themes.
        return getPreferences().getInt("desktop_theme", 1);
    }

    public boolean setEmptyKeyValue(String value) {
        // Stores under the empty-string key. getEmptyKeyValue reads the same entry and returns ""
        // when it is absent.
        return saveString("", value);
    }

    public String getEmptyKeyValue() {
        return getPreferences().getString("", "");
    }
}
