/*
 * Handles the server's answer to the settings-app update check started in
 * NetReceiver.checkUpdates. A result is handed to UpdateUtils for download, and a failure only
 * logs that no upgrade is needed.
 */
package com.raltaria.receiver;

import android.content.Context;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.download.UpdateInfo;
import com.raltaria.launcher.download.UpdateUtils;
import com.raltaria.utils.app.Logger2;

final class SettingCallback extends ResultCallback<UpdateInfo> {
    final Context context;

    SettingCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure() {
        Logger2.logWarning(NetReceiver.TAG, "设置 无需升级");
    }

    @Override
    public void onSuccess(UpdateInfo info) {
        UpdateUtils updateUtils = new UpdateUtils();
        updateUtils.downloadUpdate(context, info);
    }
}
