/*
 * Receives the server's classification of one local app and saves that app's record to the local
 * database with a matching flag. Each callback is bound to one LocalAppInfo. On success, the check
 * type chooses the flag, and then the record replaces any stored row with the same package name.
 * On failure, the record is written the same way with its flag unchanged. A null success result
 * writes nothing.
 */
package com.raltaria.receiver;

import android.content.Context;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.models.localApps.CheckAppSuper;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;
import com.raltaria.launcher.models.localApps.VideoInfo;
import com.raltaria.utils.app.Logger2;

class AppCheckCallback extends ResultCallback<CheckAppSuper> {
    final NetReceiver receiver;
    /**
     * The app record this check is for; onSuccess changes this object's flag before it is saved,
     * so the caller's object is what gets written.
     */
    final LocalAppInfo info;
    final Context context;

    AppCheckCallback(NetReceiver receiver, LocalAppInfo info, Context context) {
        this.receiver = receiver;
        this.info = info;
        this.context = context;
    }

    @Override
    public void onFailure() {
        Logger2.logWarning("InstalledOrUnInstalledReceiver", "HttpFailHandler");
        LocalAppFactory localAppFactory = new LocalAppFactory(context);
        LocalAppInfo factoryByPackageName = localAppFactory.getByPackageName(info.getPackageName());
        if (factoryByPackageName == null) {
            Logger2.logWarning(NetReceiver.TAG + "_HttpFailHandler","local == null");
            localAppFactory.insert(info);
        } else {
            Logger2.logWarning(NetReceiver.TAG + "_HttpFailHandler","local != null");
            // An existing row for the package is removed before inserting, so the stored row
            // matches this object instead of the older record.
            localAppFactory.deleteByPackageName(info.getPackageName());
            localAppFactory.insert(info);
        }
    }

    @Override
    public void onSuccess(CheckAppSuper checkAppSuper) {
        if (checkAppSuper != null) {
            // Types 1 and 2 set a flag only when the result's runtime class also matches; a
            // mismatched class or an unlisted type leaves the flag as it was, and the record is
            // still saved below.
            if (checkAppSuper.getCheckType() == 1) {
                if (checkAppSuper instanceof VideoInfo) {
                    Logger2.logWarning(NetReceiver.TAG + "_HttpSucessHandler", "video");
                    info.setFlag(LocalAppInfo.FLAG_VIDEO);
                }
            } else if (checkAppSuper.getCheckType() == 2) {
                if (checkAppSuper instanceof LocationGameInfomation) {
                    Logger2.logWarning(NetReceiver.TAG + "_HttpSucessHandler", "game");
                    info.setFlag(LocalAppInfo.FLAG_GAME);
                }
            } else if (checkAppSuper.getCheckType() == 0) {
                Logger2.logWarning(NetReceiver.TAG + "_HttpSucessHandler", "other");
                info.setFlag(LocalAppInfo.FLAG_OTHER);
            }
            LocalAppFactory localAppFactory = new LocalAppFactory(context);
            LocalAppInfo factoryByPackageName = localAppFactory.getByPackageName(info.getPackageName());
            if (factoryByPackageName == null) {
                Logger2.logWarning(NetReceiver.TAG + "_HttpSucessHandler", "local == null");
                localAppFactory.insert(info);
            } else {
                Logger2.logWarning(NetReceiver.TAG + "_HttpSucessHandler", "local != null");
                localAppFactory.deleteByPackageName(info.getPackageName());
                localAppFactory.insert(info);
            }
        }
    }
}
