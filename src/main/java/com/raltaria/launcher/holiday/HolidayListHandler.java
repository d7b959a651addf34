/*
 * Handles the reply to the holiday list request. On success it passes the server list to
 * HolidayShowManager.updateCache, and on failure it only logs, which leaves the cache as it is
 * until the next periodic fetch.
 */
package com.raltaria.launcher.holiday;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;

/**
 * 节日节点列表请求回调，用服务器返回的数据更新缓存
 */
class HolidayListHandler extends ResultCallback<ArrayList<HolidayShowInfo>> {
    final HolidayShowManager manager;

    HolidayListHandler(HolidayShowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure() {
        Logger2.logInfo(HolidayShowManager.TAG, "Enter the HttpFailHandler ");
    }

    @Override
    public void onSuccess(ArrayList<HolidayShowInfo> sInfo) {
        // size() is read before updateCache runs its null check, so success is expected to deliver
        // a list object.
        Logger2.logInfo(HolidayShowManager.TAG, "Enter the HttpSucessHandler " + sInfo.size());

        manager.updateCache(sInfo);
    }
}
