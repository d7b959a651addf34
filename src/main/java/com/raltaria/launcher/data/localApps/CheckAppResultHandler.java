/*
 * Handles the result of the check made after an app is installed. Each outcome sets a category
 * flag on the receiver's shared appInfo, stores it in the local app table, adds the app to the Mi
 * home and iPad home layouts, and sends the app as JSON to the JavaScript side through
 * Java2JsBridge. The flag must be set before saveMiHomeItem runs, because that method picks the Mi
 * type from it. A toast with the app label ends both callbacks.
 */
package com.raltaria.launcher.data.localApps;

import android.util.Log;

import com.google.gson.Gson;
import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadTempTableFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeTempFactory;
import com.raltaria.launcher.models.localApps.CheckAppSuper;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;
import com.raltaria.launcher.models.localApps.VideoInfo;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.launcher.models.theme.mi.MiHomeItemInfo;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.model.ShiTouApplication;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用安装后检测其类型并写入数据库的处理逻辑
 */
class CheckAppResultHandler extends ResultCallback<CheckAppSuper>
{
    /**
     * Supplies the context and the installed app's info; both callbacks read and change
     * receiver.appInfo directly.
     */
    final InstalledOrUnInstalledReceiver receiver;

    CheckAppResultHandler(InstalledOrUnInstalledReceiver receiver)
    {
        this.receiver = receiver;
    }

    /**
     * 检测请求失败时的处理逻辑
     */
    @Override
    public void onFailure()
    {
        Logger2.logWarning("InstalledOrUnInstalledReceiver", "HttpFailHandler");
        // A failed check still records the app with no category, so it still appears in both home
        // layouts and on the JavaScript side.
        receiver.appInfo.setFlag(LocalAppInfo.FLAG_NONE);
        new LocalAppFactory(receiver.context).add(receiver.appInfo);
        saveMiHomeItem();
        saveIPadItem();
        Gson serializer = new Gson();
        String appJson = serializer.toJson(receiver.appInfo);
        Java2JsBridge.getInstance().sendLocalInstallApp(appJson);
        CommonUtils.sendToast(receiver.context, 1, receiver.appInfo.getAppLabel());
    }

    /**
     * 
     * @param installedAppInfoFilter
     *            判断这个应用视频还是游戏应用，或者是否是不存在的应用
     */
    @Override
    public void onSuccess(CheckAppSuper installedAppInfoFilter)
    {
        Logger2.logWarning("InstalledOrUnInstalledReceiver", "sucessFull");
        // A null result skips all storage and only shows the toast below. A check type other than
        // 0, 1 or 2 stores nothing, and neither does a type 1 or 2 result whose class doesn't
        // match its type.
        if (installedAppInfoFilter != null)
        {
            // 视频应用
            if (installedAppInfoFilter.getCheckType() == 1)
            {
                // Type 1 is acted on only when the object really is a VideoInfo.
                if (installedAppInfoFilter instanceof VideoInfo)
                {
                    receiver.appInfo.setFlag(LocalAppInfo.FLAG_VIDEO);
                    new LocalAppFactory(receiver.context).add(receiver.appInfo);
                    saveMiHomeItem();
                    saveIPadItem();
                    Gson serializer = new Gson();
                    String appJson = serializer.toJson(receiver.appInfo);
                    Java2JsBridge.getInstance().sendLocalInstallApp(appJson);
                }

            }
            // 游戏应用
            else if (installedAppInfoFilter.getCheckType() == 2)
            {
                if (installedAppInfoFilter instanceof LocationGameInfomation)
                {
                    {
                        Log.i("InstalledOrUnInstalledReceiver", "game");
                        receiver.appInfo.setFlag(LocalAppInfo.FLAG_GAME);
                        new LocalAppFactory(receiver.context).add(receiver.appInfo);
                        saveMiHomeItem();
                        saveIPadItem();
                        Gson serializer = new Gson();
                        String appJson = serializer.toJson(receiver.appInfo);
                        Java2JsBridge.getInstance().sendLocalInstallApp(appJson);
                    }
                }
            }
            else if (installedAppInfoFilter.getCheckType() == 0)
            {
                // Type 0 needs no subclass check and is stored as an ordinary app.
                receiver.appInfo.setFlag(LocalAppInfo.FLAG_OTHER);
                new LocalAppFactory(receiver.context).add(receiver.appInfo);
                saveMiHomeItem();
                saveIPadItem();

                Gson serializer = new Gson();
                String appJson = serializer.toJson(receiver.appInfo);
                Java2JsBridge.getInstance().sendLocalInstallApp(appJson);
            }
        }
        // Runs for every outcome, including the null and unmatched cases above.
        CommonUtils.sendToast(receiver.context, 1, receiver.appInfo.getAppLabel());
    }

    // 存储miHome item
    private void saveMiHomeItem()
    {
        // Adds the app to the Mi layout at most once. An existing entry ends the method, an entry
        // parked in the temp table is restored, and otherwise a new entry is appended.
        ThemeMiHomeFactory miHomeFactory = new ThemeMiHomeFactory(receiver.context);
        if (miHomeFactory.findByPackageName(receiver.appInfo.getPackageName()) != null)
        {
            return;
        }

        ThemeMiHomeTempFactory miHomeTempFactory = new ThemeMiHomeTempFactory(receiver.context);
        MiHomeItemInfo itemInfo = miHomeTempFactory.findByPackageName(receiver.appInfo.getPackageName());
        if (itemInfo != null)
        {
            // Called with the parked item's old sort number before the insert, so the item goes
            // back to its old position. The temp row is then deleted so a later install can't
            // restore it a second time.
            miHomeFactory.incrementSortNumsFrom(itemInfo.getSortNum());
            miHomeFactory.insert(itemInfo);
            miHomeTempFactory.deleteByPackageName(itemInfo.getPackageName());
            return;
        }

        itemInfo = new MiHomeItemInfo();
        itemInfo.set_id(0);
        // Math.random() is in [0,1), so the color is 1 to 13; for example, 0.99 gives (int)12.87 +
        // 1 = 13.
        int color = (int)(Math.random() * 13.0) + 1;
        itemInfo.setBgColor(color);
        if (receiver.appInfo.getFlag() == LocalAppInfo.FLAG_VIDEO)
        {
            itemInfo.setMiType(MiHomeItemInfo.MITYPE_VIDEO);
        }
        else if (receiver.appInfo.getFlag() == LocalAppInfo.FLAG_GAME)
        {
            itemInfo.setMiType(MiHomeItemInfo.MITYPE_MYGAME);
        }
        else
        {
            itemInfo.setMiType(0);
        }

        itemInfo.setPackageName(receiver.appInfo.getPackageName());
        // The sort number equals the current record count; for example, with 5 items already
        // stored the new one gets 5, which places it last if the existing numbers run 0 to 4.
        int countRecords = miHomeFactory.countRecords();
        itemInfo.setSortNum(countRecords);
        miHomeFactory.insert(itemInfo);
    }

    // 存储pad item
    private void saveIPadItem()
    {
        ThemeIPadHomeItemTableFactory iPadHomeFactory = new ThemeIPadHomeItemTableFactory(receiver.context);
        IPadAppItemInfo iPadAppItemInfo = iPadHomeFactory.findByPackageName(receiver.appInfo.getPackageName());
        // 页码为负的已有项不做处理
        if (iPadAppItemInfo == null || iPadAppItemInfo.getPageIndex() >= 0)
        {
            // An entry still marked as installing is completed in place with the real label and
            // package name instead of being added again.
            if (iPadAppItemInfo != null && iPadAppItemInfo.getStatus() == IPadAppItemInfo.STATUS_INSTALLING)
            {
                iPadAppItemInfo.setStatus(IPadAppItemInfo.STATUS_INSTALLED);
                iPadAppItemInfo.setLable(receiver.appInfo.getAppLabel());
                iPadAppItemInfo.setPackageName(receiver.appInfo.getPackageName());
                iPadHomeFactory.updateItem(iPadAppItemInfo);
            }
            else if (!ShiTouApplication.ipadSorting)
            {
                // Outside iPad sorting, the item is written to the database now. While sorting, it is only
                // queued in memory.
                ThemeIPadTempTableFactory iPadTempFactory = new ThemeIPadTempTableFactory(receiver.context);
                IPadAppItemInfo itemInfo = iPadTempFactory.findByPackageName(receiver.appInfo.getPackageName());
                // 缓存表中存在该应用时移回主表
                if (itemInfo != null)
                {
                    // A temp item with no parent id is a top-level icon: sort numbers on its page
                    // are raised from its slot before it is re-added, and its temp row is deleted.
                    // An item with a parent id is added back without any shifting, and its temp
                    // row is kept.
                    if (itemInfo.getParentId() == null || itemInfo.getParentId().length() == 0)
                    {
                        iPadHomeFactory.increaseSortNum(itemInfo.getSortNum(), itemInfo.getPageIndex());
                        iPadHomeFactory.addItem(itemInfo);
                        iPadTempFactory.deleteById(itemInfo.getId());
                    }
                    else
                    {
                        iPadHomeFactory.addItem(itemInfo);
                    }
                }
                else try
                {
                    itemInfo = new IPadAppItemInfo();
                    itemInfo.setId(UUID.randomUUID().toString());
                    itemInfo.setLable(receiver.appInfo.getAppLabel());
                    itemInfo.setPackageName(receiver.appInfo.getPackageName());
                    // Math.random() is below 1, so the color lump is 1 to 10.
                    itemInfo.setColorLump((int)(Math.random() * 10.0) + 1);
                    itemInfo.setParentId(null);
                    itemInfo.setType(IPadAppItemInfo.TYPE_APP);
                    itemInfo.setStatus(IPadAppItemInfo.STATUS_INSTALLED);
                    // The new icon takes its page and sort number from getLastSlot. If either key
                    // is missing, a JSONException is thrown, caught below, and the item is not
                    // saved.
                    JSONObject lastObj = iPadHomeFactory.getLastSlot();
                    int pageIndex = lastObj.getInt("page_index");
                    int sortNum = lastObj.getInt("sort_num");
                    itemInfo.setPageIndex(pageIndex);
                    itemInfo.setSortNum(sortNum);
                    iPadHomeFactory.addItem(itemInfo);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // While sorting, only the label and package name are recorded; no id, page or sort
                // number is set. The list is created on first use.
                IPadAppItemInfo itemInfo = new IPadAppItemInfo();
                itemInfo.setLable(receiver.appInfo.getAppLabel());
                itemInfo.setPackageName(receiver.appInfo.getPackageName());
                if (ShiTouApplication.installedApps == null)
                {
                    ShiTouApplication.installedApps = new ArrayList<>();
                }
                ShiTouApplication.installedApps.add(itemInfo);
            }
        }
    }
}
