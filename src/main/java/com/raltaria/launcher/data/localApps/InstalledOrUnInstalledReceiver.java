/*
 * Reacts to package install and removal broadcasts by keeping the launcher's local app records,
 * desktop layouts and download records in step. On install it does not write the app record here;
 * it sends the new app's details to a remote check whose result goes to a handler, then removes a
 * leftover downloaded APK and marks that download finished. On removal it deletes the app's
 * records, copies its desktop entries into temp tables and tells the web UI through Java2JsBridge.
 * Any exception is logged and swallowed.
 */
package com.raltaria.launcher.data.localApps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadTempTableFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeTempFactory;
import com.raltaria.launcher.logit.http.app.AppCheckRequest;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameUpdateDowloadProgress;
import com.raltaria.launcher.models.localApps.CheckAppSuper;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.launcher.models.theme.mi.MiHomeItemInfo;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.model.ShiTouApplication;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.util.ArrayList;

public class InstalledOrUnInstalledReceiver extends BroadcastReceiver {

    private String TAG = "InstalledOrUnInstalledReceiver";
    /**
     * Held as a field rather than a local, so it stays on the receiver instance that the check
     * handler was built with.
     */
    LocalAppInfo appInfo = null;
    private ResultCallback<CheckAppSuper> callback = new CheckAppResultHandler(this);
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
	Log.e(TAG, "收到InstalledOrUnInstalled广播！");

	try {
	    this.context = context;
	    String package_name = intent.getDataString();
	    // The data string has the form package:<name>, e.g. package:com.example.app gives
	    // com.example.app; an intent without data makes getDataString null and the resulting
	    // exception is caught below.
	    package_name = package_name.substring("package:".length());
	    // Broadcasts about this launcher's own package are ignored.
	    if (context.getPackageName().equals(package_name) || package_name == "com.raltaria.shitouui"
		    || package_name.equals("com.raltaria.shitouui")) {
		return;
	    }

	    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
		// 新安装完成应用
		LocalAppFactory lFactory = new LocalAppFactory(context);
		// An app already in the local table counts as handled, and nothing else runs for it,
		// including the APK cleanup.
		LocalAppInfo lapp = (LocalAppInfo) lFactory.findByColumn("packageName", package_name);
		if (lapp != null) {
		    Log.d(TAG, package_name + " is installed!");
		    return;
		}
		// Null for filtered packages, such as most system apps, so these get no check and no
		// cleanup.
		appInfo = ObtainLocationApps.getLocalAppInfo(context, package_name);
		if (appInfo == null) {
		    return;
		}
		AppCheckRequest request = new AppCheckRequest();
		request.setCallback(callback);
		// The result is delivered to callback.
		request.execute(appInfo.getPackageName());

		String filePath = CommonUtils.createDownloadDir(context).getPath() + package_name + ".apk";

		if (package_name.equals("org.cocos2dx.ShiTouMediaPlayer")) {
		    filePath = Environment.getExternalStorageDirectory().toString() + "/shitouPlayer_update.apk";
		    File file = new File(filePath);
		    if (file.exists()) {
			file.delete();
		    }
		}
		// 若安装完成的包还存在于下载包路径，在删除该安装包
		File apkFile = new File(filePath);
		// A downloaded APK still on disk marks its download as finished: progress 100 with status
		// 4 goes to the UI and status 4 is stored before the file is deleted; a missing download
		// record makes info null and the exception is caught below.
		if (apkFile.exists()) {
		    DBGameDownloadFactory factory = new DBGameDownloadFactory(context);
		    GameDownloadInfo info = (GameDownloadInfo) factory.findByColumn("packagename", package_name);
		    GameUpdateDowloadProgress entity = new GameUpdateDowloadProgress(info.getGameid(), 100, 4);
		    Java2JsBridge.getInstance().updateDownloadProgress(entity);
		    factory.updateStatus(info.getGameid(), 4);
		    apkFile.delete();
		}
	    }
	    // Tested separately rather than with else, but an intent carries one action, so at most
	    // one branch runs.
	    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
		// 删除应用
		LocalAppFactory factory = new LocalAppFactory(context);
		if (factory != null) {
		    // The stored flag is read before the row is deleted so it can still be passed to the
		    // UI afterwards.
		    LocalAppInfo app = factory.getByPackageName(package_name);
		    if (app != null) {
			factory.deleteByPackageName(package_name);
			factory.getByFlag(app.getFlag());
			Java2JsBridge.getInstance().updateUIByFlag(package_name, app.getFlag());
		    }
		}
		ThemeMiHomeFactory miHomeFactory = new ThemeMiHomeFactory(context);
		ThemeMiHomeTempFactory tempFactory = new ThemeMiHomeTempFactory(context);

		if (miHomeFactory != null) {
		    MiHomeItemInfo mInfo = miHomeFactory.findByPackageName(package_name);
		    if (mInfo != null) {
			// An existing temp copy is updated rather than a second one inserted.
			MiHomeItemInfo item = tempFactory.findByPackageName(package_name);
			if (item != null) {
			    tempFactory.updateRecord(mInfo);
			} else
			    tempFactory.insert(mInfo);
			// The sort number is read while the row still exists, because the row is deleted
			// before the renumbering call uses it.
			int sortNum = mInfo.getSortNum();
			miHomeFactory.deleteByPackageName(package_name);
			miHomeFactory.decrementSortNumsAbove(sortNum);
		    }
		}
		ThemeIPadHomeItemTableFactory iPadHomeFactory = new ThemeIPadHomeItemTableFactory(context);
		ThemeIPadTempTableFactory iPadTempFactory = new ThemeIPadTempTableFactory(context);
		if (iPadHomeFactory != null) {
		    IPadAppItemInfo info = iPadHomeFactory.findByPackageName(package_name);
		    // An entry with a negative page index is left as it is; the download record cleanup and
		    // the UI update below still run.
		    if (info != null && info.getPageIndex() >= 0) {
			IPadAppItemInfo item = null;
			item = iPadTempFactory.findByPackageName(package_name);
			if (item != null) {
			    iPadTempFactory.updateInfo(info);
			} else
			    iPadTempFactory.insert(info);
			int pageIndex = info.getPageIndex();
			int sortNum = info.getSortNum();

			// While the iPad desktop is being sorted, the item is queued in installedApps and stays in
			// the table. Otherwise it is removed from the table at once.
			if (ShiTouApplication.ipadSorting) {
			    if (ShiTouApplication.installedApps == null) {
				ShiTouApplication.installedApps = new ArrayList<>();
			    }
			    ShiTouApplication.installedApps.add(info);
			} else {
			    iPadHomeFactory.removeByPackageName(info.getPackageName());
			}
		    }
		}
		// Runs for every removal, whether or not any desktop entry was found.
		DBGameDownloadFactory downloadFactory = new DBGameDownloadFactory(context);
		downloadFactory.deleteByPackageName(package_name);
		Java2JsBridge.getInstance().updateUI(package_name);
	    }
	} catch (Exception e) {
	    Logger2.logError(TAG, "Exception by onReceive ", e);
	}

    }
}
