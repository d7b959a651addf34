/*
 * Reconciles the launcher's installed apps with the list returned by the server. Each local app
 * matched by package name is flagged FLAG_VIDEO, unmatched non-system apps become FLAG_OTHER, and
 * every local app is saved to the local app table. Then it clears the use flag, fills the Mi
 * layout with the apps from queryNotFlag5, and creates the one-time system app folder in the iPad
 * layout. Finally it adds the same apps to the iPad layout.
 */
package com.raltaria.launcher.data.localApps;

import android.util.Log;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.preference.LauncherSP;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 
 * 将本机上的LocalAppInfo与服务器返回的列表对比，并写入数据库
 * 
 */
class LocalAppSyncHandler extends ResultCallback<ArrayList<LocalAppInfo>>
{
    /**
     * Supplies the context for all database and preference access.
     */
    final ObtainLocationApps apps;

    LocalAppSyncHandler(ObtainLocationApps apps)
    {
        this.apps = apps;
    }

    @Override
    public void onFailure()
    {
        // On failure nothing is written, and both preferences keep their values.
        Log.i("httpEventHandler", "fail");
    }

    @Override
    public void onSuccess(ArrayList<LocalAppInfo> serverList)
    {
        Log.i("httpEventHandler", "success");
        List<LocalAppInfo> localList = ObtainLocationApps.getLauncherApps(apps.context);
        for (int i = 0; i < localList.size(); i++)
        {
            // 服务器列表为空时内层循环不执行，本地应用都按不在列表中的应用保存
            if (serverList.isEmpty())
            {
                // System apps keep FLAG_SYSTEM; every other app becomes FLAG_OTHER.
                if (localList.get(i).getFlag() != LocalAppInfo.FLAG_SYSTEM)
                {
                    localList.get(i).setFlag(LocalAppInfo.FLAG_OTHER);
                }
                new LocalAppFactory(apps.context).add(localList.get(i));
            }
            for (int j = 0; j < serverList.size(); j++)
            {
                // A match always sets FLAG_VIDEO, even for a system app, and break keeps the app
                // from being saved twice. An app counts as absent only when the last index is
                // reached without a match; for example, with 3 server apps that branch can fire
                // only at j == 2.
                if (localList.get(i).getPackageName().equals(serverList.get(j).getPackageName()))
                {
                    // 服务器列表中存在的应用
                    localList.get(i).setFlag(LocalAppInfo.FLAG_VIDEO);
                    new LocalAppFactory(apps.context).add(localList.get(i));
                    break;
                }
                else if (j == serverList.size() - 1)
                {
                    // 服务器列表中不存在的应用
                    if (localList.get(i).getFlag() != LocalAppInfo.FLAG_SYSTEM)
                    {
                        localList.get(i).setFlag(LocalAppInfo.FLAG_OTHER);
                    }
                    new LocalAppFactory(apps.context).add(localList.get(i));
                }
            }
        }

        // Cleared only after every local app has been saved.
        new LauncherSP(apps.context).setUseFlag(false);
        LocalAppFactory localAppFactory = new LocalAppFactory(apps.context);
        ArrayList<LocalAppInfo> localAppArray = localAppFactory.queryNotFlag5();
        // The same list from queryNotFlag5 feeds both the Mi layout here and the iPad layout at
        // the end.
        new ThemeMiHomeFactory(apps.context).insertMissingApps(localAppArray);
        ThemeIPadHomeItemTableFactory localIPadHomeFactory = new ThemeIPadHomeItemTableFactory(apps.context);
        // This preference makes folder creation happen only once. It is saved as true below even
        // when no grouped apps exist, so a later sync never creates the folder.
        boolean isCreated = new LauncherSP(apps.context).getBooleanPref("key_ipad_systemAppFolder_isCreated");
        if (!isCreated)
        {
            ArrayList<LocalAppInfo> systemAppsGroup = localAppFactory.getGroupedApps();
            if (systemAppsGroup != null && systemAppsGroup.size() > 0)
            {
                // Each grouped app gets this id as its parent id, which puts it inside the folder;
                // the folder and every app in it use page 0 and sort number 0.
                String parentID = UUID.randomUUID().toString();
                IPadAppItemInfo groupFolder = new IPadAppItemInfo();
                groupFolder.setColorLump(0);
                groupFolder.setIconPath("");
                groupFolder.setId(parentID);
                groupFolder.setLable("系统应用");
                groupFolder.setPackageName("");
                groupFolder.setPageIndex(0);
                groupFolder.setParentId(null);
                groupFolder.setSortNum(0);
                groupFolder.setType(IPadAppItemInfo.TYPE_FOLDER);
                localIPadHomeFactory.addItem(groupFolder);
                for (int i = 0; i < systemAppsGroup.size(); i++)
                {
                    LocalAppInfo app = systemAppsGroup.get(i);
                    IPadAppItemInfo groupApp = new IPadAppItemInfo();
                    groupApp.setId(UUID.randomUUID().toString());
                    int colorLump = (int)(Math.random() * 10.0) + 1;
                    groupApp.setColorLump(colorLump);
                    groupApp.setPackageName(app.getPackageName());
                    groupApp.setSortNum(0);
                    groupApp.setPageIndex(0);
                    groupApp.setLable(app.getAppLabel());
                    groupApp.setType(IPadAppItemInfo.TYPE_APP);
                    groupApp.setParentId(parentID);
                    localIPadHomeFactory.addItem(groupApp);
                }
            }
        }
        new LauncherSP(apps.context).saveBoolean("key_ipad_systemAppFolder_isCreated", true);
        // Runs on every successful sync, whether or not the folder was created.
        localIPadHomeFactory.addLocalApps(localAppArray);        
    }
}
