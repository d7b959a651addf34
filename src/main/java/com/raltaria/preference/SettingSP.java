/*
 * Holds a context together with a settings preferences file name and several key names; none of
 * them are read or written here.
 */
package com.raltaria.preference;

import android.content.Context;

public class SettingSP {

    private Context context;

    private final String logTag = "dev_ SharedPreferencesUtils";
    private final String updateStateKey = "st_sharedPref_setting_update_state";
    private final String updateMd5Key = "st_sharedPref_setting_update_downloaded_md5";
    private final String wifiSaveKey;

    // 石头settingmodule下的sharedPreference
    private String shareName = "stone_setting_share";

    /**
     * Only the context comes from the caller; the file name and keys are fixed.
     */
    public SettingSP(Context context) {
        this.context = context;
        this.wifiSaveKey = "st_sp_setting_wifi_save";
    }

}
