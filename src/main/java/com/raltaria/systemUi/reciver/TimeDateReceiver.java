/*
 * Rebuilds the status-bar date text whenever a broadcast reaches this receiver. It formats the
 * current moment in the default time zone and hands the string to SystemInfoOverlay. The action is
 * logged, but every action triggers the same refresh.
 */
package com.raltaria.systemUi.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaria.systemUi.logic.SystemInfoOverlay;
import com.raltaria.utils.app.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 接受状态栏 日期 时间 消息
 */
public class TimeDateReceiver extends BroadcastReceiver
{
    private final static String logTag = TimeDateReceiver.class.getSimpleName();
    public String timeTickAction = Intent.ACTION_TIME_TICK;
    public String dateChangedAction = Intent.ACTION_DATE_CHANGED;
    public String timeSetAction = Intent.ACTION_TIME_CHANGED;
    public String timezoneChangedAction = Intent.ACTION_TIMEZONE_CHANGED;
    boolean enabled = false;

    /**
     * A new formatter is built on each call, so it uses whatever default zone is current. For
     * example, 14:05 on the 3rd day of month 03 comes out as 03月03日, then 14 : 05, then the
     * weekday name with 周 turned into 星期.
     */
    public static String formatDateTime()
    {
        TimeZone timeZone = TimeZone.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   HH : mm   E");
        sdf.setTimeZone(timeZone);
        String date = sdf.format(new Date()).replaceAll("周", "星期");
        Logger2.logWarning(logTag, date);
        return date;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger2.logWarning(logTag, action);
        SystemInfoOverlay.setDateText(formatDateTime());
    }
}
