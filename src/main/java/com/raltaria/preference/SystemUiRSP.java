/*
 * Stores the traffic display switch in the stone_optimize_share file and passes each successfully
 * saved value on to AddTrafficInfoUtils.
 */
package com.raltaria.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltaria.systemUi.logic.AddTrafficInfoUtils;

public class SystemUiRSP extends BasePreferences {

    private static final String TAG = SystemUiRSP.class.getSimpleName();

    public SystemUiRSP(Context context) {
        super(context, "stone_optimize_share");
    }

    /**
     * 保存流量显示开关，保存成功后通知AddTrafficInfoUtils
     * @param isShow
     */
    public void setTrafficShow(boolean isShow) {
        SharedPreferences prefs = getPreferences();
        // AddTrafficInfoUtils is told only when commit reports success, so a failed write leaves
        // it unchanged.
        if (prefs.edit().putBoolean("traffic_isShow", isShow).commit()) {
            AddTrafficInfoUtils.setTrafficVisible(isShow);
        }
    }

    public boolean isTrafficShow() {
        return getPreferences().getBoolean("traffic_isShow", true) ;
    }
}
