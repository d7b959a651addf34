/*
 * Handles the end of an image download. On success it stores the downloaded file's path in the
 * cache under the entry's id, then starts a StartShowIncrementTask with that id. On failure it
 * only logs, so the entry keeps no image path and canShow rejects it while the file is missing.
 */
package com.raltaria.launcher.holiday;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.localApps.StartShowIncrementTask;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.app.Logger2;

/**
 * 节日临时图片下载后回调类
 */
class ImageDownloadHandler extends ResultCallback<HolidayShowInfo> {
    final HolidayShowManager manager;

    ImageDownloadHandler(HolidayShowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure() {
        Logger2.logInfo(HolidayShowManager.TAG, "Enter the doDownloadImage.HttpFailHandler ");
    }

    @Override
    public void onSuccess(HolidayShowInfo sInfo) {
        Logger2.logInfo(HolidayShowManager.TAG, "Enter the doDownloadImage.HttpSucessHandler " + sInfo.getImage_path());

        // Reaches the manager's package-private cacheFactory directly; the id links this download
        // to the row that updateCache inserted or updated.
        manager.cacheFactory.updateImagePath(sInfo.getId(), sInfo.getImage_path());
        StartShowIncrementTask task = new StartShowIncrementTask();
        // The id is boxed to Integer because the task's execute takes object arguments.
        task.execute(Integer.valueOf(sInfo.getId()));
    }
}
