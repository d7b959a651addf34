package com.raltaria.setting.autoStart;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;

/**
 * 按 isOpen 启用或禁用每个组件（extra "map"）。真机上需要系统权限（CHANGE_COMPONENT_ENABLED_STATE）。
 */
public class ToggleService extends Service {
    private static final String TAG = ToggleService.class.getSimpleName();
    private static ToggleService service;

    public static boolean isRuning() {
        return service != null;
    }

    /**
     * 交给正在运行的服务处理。
     */
    public static void addComponents(ArrayList<ComponentInfo> list) {
        service.toggle(list);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<ComponentInfo> list = intent.getParcelableArrayListExtra("map");
        toggle(list);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void toggle(ArrayList<ComponentInfo> list) {
        PackageManager pm = getPackageManager();
        for (ComponentInfo ci : list) {
            try {
                pm.setComponentEnabledSetting(new ComponentName(ci.packageName, ci.className),
                        ci.isOpen ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (SecurityException e) {
                Logger2.logError(TAG, "no permission to toggle " + ci.className, e);
            }
        }
    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
