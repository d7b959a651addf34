/*
 * Keeps a local cache of holiday show entries in step with the server and downloads their images.
 * It also picks which cached entry to show. The cycle starts with beginRequest, which runs
 * refreshImages and then starts HolidayRequestThread, and that thread calls fetchFromServer every
 * requestInterval. Each server reply reaches updateCache through HolidayListHandler, which first
 * removes stale rows and then inserts or updates the rest, starting image downloads.
 * ImageDownloadHandler then writes the local image path back into the cache. Callers use
 * getNeedShowInfo or canShow and then markShowed. All dates are yyyyMMdd strings compared as text,
 * which orders them in time only if the server uses the same fixed-width format.
 */
package com.raltaria.launcher.holiday;

import android.content.Context;

import com.raltaria.launcher.data.database.holidayShow.HolidayShowInfoCachFactory;
import com.raltaria.launcher.data.localApps.HolidayImageDownloader;
import com.raltaria.launcher.data.localApps.StartShowListTask;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.util.ArrayList;

/**
 * 节日节点图片更新工具类
 */
public class HolidayShowManager {
    static final String TAG = HolidayShowManager.class.getSimpleName();
    /**
     * One instance per process; the Context given on the first getInstance call is the one used
     * from then on.
     */
    private static HolidayShowManager instance = null;

    private Context context;
    HolidayShowInfoCachFactory cacheFactory;
    /**
     * Read by HolidayRequestThread as its sleep time: 60 × 60 × 1000 = 3,600,000 ms, which is one
     * hour.
     */
    long requestInterval = 60L * 60L * 1000L;

    private HolidayShowManager() {
    }

    private HolidayShowManager(Context context) {
        this.context = context;
        cacheFactory = new HolidayShowInfoCachFactory(this.context);
    }


    public static HolidayShowManager getInstance(Context context) {
        // The null check sits outside the synchronized block, and later calls ignore their context
        // argument once the instance exists.
        if (instance == null) {
            synchronized (HolidayShowManager.class) {
                instance = new HolidayShowManager(context);
            }
        }

        return instance;
    }


    /**
     * Null or empty paths are skipped, and a failed delete is only logged.
     */
    private void deleteFile(String path) {
        if (path != null && !path.equals("")) {
            boolean result = new File(path).delete();
            Logger2.logInfo(TAG, "remove GarbageData " + path + " delete " + result);
        }
    }

    /**
     * 更新缓存
     */
    void updateCache(ArrayList<HolidayShowInfo> sShowInfo) {
        //如果缓存中的数据不在服务器数据中，认为已经过期删除
        if (sShowInfo == null) {
            return;
        }

        // An empty list clears the cache in deleteStaleEntries.
        deleteStaleEntries(sShowInfo);

        HolidayShowInfo sInfo;
        HolidayShowInfo dInfo;
        // A new server entry is inserted only if its end date has not passed, and an existing
        // entry is changed only while its showed flag is 0 and its start, end or image URL
        // differs; entries already shown are never touched.
        for (int i = 0; i < sShowInfo.size(); i++) {
            sInfo = sShowInfo.get(i);
            if (sInfo == null) {
                continue;
            }

            // Matches on the server id, not on the row key _id that deleteStaleEntries uses to
            // delete.
            dInfo = cacheFactory.findById(sInfo.getId());
            if (dInfo == null) {
                //如果缓存中不存在，结束时间晚于当前时间的话，插入数据库
                if (isNotExpired(sInfo.getEnd_time())) {
                    cacheFactory.insert(sInfo);
                    downloadImage(sInfo);
                }
            } else {
                if (dInfo.getShowed() == 0) {
                    //保存在缓存中,但是未显示过的节目
                    if (!sInfo.getStart_time().equals(dInfo.getStart_time())
                            || !sInfo.getEnd_time().equals(dInfo.getEnd_time())
                            || !sInfo.getImage_url().equals(dInfo.getImage_url())) {

                        Logger2.logInfo(TAG, "upadte data");
                        //如果已经保存在缓存中的节目发生变化，更新数据
                        cacheFactory.updateInfo(dInfo.getId(), sInfo);
                        downloadImage(sInfo);
                    }
                }
            }
        }
    }


    /**
     * 是否在指定时间段内
     */
    private boolean isInTimeRange(String start_time, String end_time) {
        // Both ends are inclusive: a start or end equal to today's yyyyMMdd string still counts as
        // in range.
        String nowTime = CommonUtils.formatDate("yyyyMMdd");
        Logger2.logInfo(TAG, "nowTime:" + nowTime + "  start_time:" + start_time + "  end_time:" + end_time);
        if (nowTime.compareTo(start_time) >= 0 && nowTime.compareTo(end_time) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除无效的数据，如果服务器数据中不存在缓存的数据，就认为数据已经无效
     */
    private void deleteStaleEntries(ArrayList<HolidayShowInfo> sInfo) {
        //如果服务器返回数据为空就清空缓存
        if (sInfo == null || sInfo.size() == 0) {
            //删除缓存中的数据
            cacheFactory.clear();
            return;
        }
        // A cached row survives only if the server list holds the same id with an end date that
        // has not passed; otherwise its image file is deleted and the row is removed by its _id.
        ArrayList<HolidayShowInfo> dInfo = cacheFactory.getAll();

        if (dInfo == null || dInfo.size() == 0) {
            return;
        }

        for (int i = 0; i < dInfo.size(); i++) {
            HolidayShowInfo cachedInfo = dInfo.get(i);
            boolean exists = false;

            // Server entries that have expired are skipped before the id is compared, so a cached
            // entry matching only an expired server entry is still deleted.
            for (int j = 0; j < sInfo.size(); j++) {
                HolidayShowInfo serverInfo = sInfo.get(j);

                //查询当前数据的有效期，如果已经过期就删除
                if (!isNotExpired(serverInfo.getEnd_time())) {
                    continue;
                } else if (cachedInfo.getId() == serverInfo.getId()) {
                    exists = true;
                    break;
                } else {
                    continue;
                }
            }

            if (!exists) {
                Logger2.logInfo(TAG, "server not have " + cachedInfo.getShow_name() + " to delete db ");
                String image_path = cachedInfo.getImage_path();
                deleteFile(image_path);
                cacheFactory.deleteByKey(cachedInfo.get_id());
            }
        }


    }

    /**
     * 如果图片存在返回true 否则false
     */
    private boolean imageExists(String image_path) {
        if (image_path != null && !image_path.equals("")) {

            return new File(image_path).exists();
        } else
            return false;
    }


    /***
     * 下载节目图片
     */
    private void downloadImage(HolidayShowInfo sInfo) {
        // Each call creates its own downloader and callback, so the image path reaches the cache
        // only through ImageDownloadHandler.onSuccess.
        HolidayImageDownloader downloader = new HolidayImageDownloader();
        downloader.setCallback(new ImageDownloadHandler(this));

        downloader.execute(sInfo);
    }

    private boolean isNotExpired(String end_time) {
        String nowTime = CommonUtils.formatDate("yyyyMMdd");
        // An end date equal to today is still treated as not expired; it counts as expired only
        // once today's string sorts after it.
        if (end_time.compareTo(nowTime) < 0) {
            return false;
        }
        return true;
    }

    final void fetchFromServer() {
        StartShowListTask httpTask = new StartShowListTask();
        httpTask.setCallback(new HolidayListHandler(this));
        // The task takes no arguments, so an explicit null array is passed.
        httpTask.execute((Object[]) null);
    }

    /**
     * 获取当前需要展示的节目，如果没有符合展示条件的节目就返回null
     */
    public HolidayShowInfo getNeedShowInfo() {

        Logger2.logInfo(TAG, "Enter the getNeedShowInfo");
        //获取没有显示过的节目
        ArrayList<HolidayShowInfo> dInfos = cacheFactory.getUnshowed();

        if (dInfos == null) {
            Logger2.logInfo(TAG, "showInfos is null");
            return null;
        }

        HolidayShowInfo info;
        //判断当前是否符合展示的条件
        for (int i = 0; i < dInfos.size(); i++) {
            info = dInfos.get(i);
            if (info == null) {
                Logger2.logInfo(TAG, "showInfo is null");
                continue;
            }
            if (canShow(info))
                return info;
            else
                continue;
        }

        return null;
    }


    /**
     * Both checks must pass: today must lie within the entry's dates, and its image file must
     * exist locally.
     */
    public boolean canShow(HolidayShowInfo info) {
        if (!isInTimeRange(info.getStart_time(), info.getEnd_time())) {
            Logger2.logInfo(TAG, info.getShow_name() + " not in time range");
            //如果当前时间不在限定的时间范围内或图片不存在就不显示
            return false;
        } else {
            Logger2.logInfo(TAG, info.getShow_name() + " in time range");
        }

        if (!imageExists(info.getImage_path())) {
            Logger2.logInfo(TAG, info.getShow_name() + " image not exists");
            return false;
        } else {
            Logger2.logInfo(TAG, info.getShow_name() + " image exists");
        }
        return true;
    }

    public void refreshImages() {
        ArrayList<HolidayShowInfo> dInfo = cacheFactory.getAll();

        //如果数据库为空就退出
        if (dInfo == null || dInfo.size() == 0) {
            return;
        }
        HolidayShowInfo sInfo;
        for (int i = 0; i < dInfo.size(); i++) {
            sInfo = dInfo.get(i);
            if (sInfo == null) {
                continue;
            }
            String image_path = sInfo.getImage_path();
            // An expired entry loses only its image file here; its row stays until the next
            // updateCache removes it.
            if (isNotExpired(sInfo.getEnd_time())) {
                //没有过期且图片不存在的重新下载图片
                if (!imageExists(image_path)) {
                    downloadImage(sInfo);
                }
            } else {
                deleteFile(image_path);
            }
        }
    }

    public void markShowed(HolidayShowInfo info) {
        // Writes whatever showed value the info already holds, so the caller must set that flag
        // before calling.
        cacheFactory.updateShowed(info.getId(), info.getShowed());
    }

    /**
     * Set after the first beginRequest, so later calls do nothing and start no second thread.
     */
    private boolean requested = false;

    /**
     * 开始对服务器进行周期请求，用来更新缓存和对缓存中的数据进行清理
     */
    public void beginRequest() {
        Logger2.logInfo(TAG, "Enter the beginRequest()");
        if (!requested) {

            // Runs on the calling thread before the request thread starts, so missing images of
            // unexpired entries are downloaded again even before the first server reply.
            this.refreshImages();
            //开始对服务器数据进行周期请求
            HolidayRequestThread requestThread = new HolidayRequestThread(this);

            requestThread.start();

            requested = true;
        }
    }
}
