/*
 * Keeps a set of package names under one key in the stone_optimize_share file, which SystemUiRSP
 * opens as well.
 */
package com.raltaria.preference;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class OptimizeRSP extends BasePreferences {

    private static final String TAG = OptimizeRSP.class.getSimpleName();

    public OptimizeRSP(Context context) {
        super(context, "stone_optimize_share");
    }

    /**
     * 获取不被杀掉的列表
     *
     * @return
     */
    public Set<String> getDoNotKillList() {
        return getPreferences().getStringSet("pkgMapDoNotKillList", new HashSet<String>());
    }

    /**
     * 从preference中删除指定的键
     *
     * @param pkgName
     */
    public void removePkg(String pkgName) {
        // Removes a top-level key named after the package. It does not remove an entry from the
        // set stored under pkgMapDoNotKillList.
        getPreferences().edit().remove(pkgName).commit();
    }

    public void setDoNotKillList(Set<String> doNotKillList) {
        getPreferences().edit().putStringSet("pkgMapDoNotKillList", doNotKillList).commit();
    }

}
