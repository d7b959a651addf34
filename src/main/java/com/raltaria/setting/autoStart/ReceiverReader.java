/*
 * Asks the package manager for every BOOT_COMPLETED receiver, including disabled ones, and skips
 * apps flagged as system. It groups the rest by package and works out each receiver's effective
 * enabled state. Each package becomes one TestInfo key whose flag is true only when all of its
 * receivers are open.
 */
package com.raltaria.setting.autoStart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.raltaria.optimize.manifest.IntentFilterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从包管理器读出第三方应用的开机自启接收器。
 */
public class ReceiverReader {
    private final Context context;

    /**
     * listener: 调用方传 null，这里不回调。
     */
    public ReceiverReader(Context context, IntentFilterListener listener) {
        // The listener argument is not stored.
        this.context = context;
    }

    /**
     * 每个有开机接收器的第三方包一个 TestInfo（isOpen = 接收器全部启用），映射到它的接收器。
     */
    public Map<TestInfo, List<ComponentInfo>> loadBootReceivers() {
        PackageManager pm = context.getPackageManager();
        // GET_DISABLED_COMPONENTS includes disabled receivers, so they are listed as closed
        // instead of being left out.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED),
                PackageManager.GET_DISABLED_COMPONENTS);
        Map<String, TestInfo> infos = new HashMap<String, TestInfo>();
        Map<TestInfo, List<ComponentInfo>> map = new HashMap<TestInfo, List<ComponentInfo>>();
        for (ResolveInfo ri : receivers) {
            ActivityInfo ai = ri.activityInfo;
            if ((ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            int state = pm.getComponentEnabledSetting(new ComponentName(ai.packageName, ai.name));
            // The state counts as open if it is explicitly enabled, or if it is default and the
            // manifest enables it; every other state counts as closed.
            boolean open = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && ai.enabled);
            TestInfo ti = infos.get(ai.packageName);
            if (ti == null) {
                // The first receiver seen supplies the TestInfo's class name and starting flag,
                // and the app label is looked up once per package.
                ti = new TestInfo(ai.packageName, ai.name, open, pm.getApplicationLabel(ai.applicationInfo).toString());
                infos.put(ai.packageName, ti);
                map.put(ti, new ArrayList<ComponentInfo>());
            }
            // Example: if a package has one open receiver and one closed receiver, its flag ends
            // as false.
            ti.isOpen = ti.isOpen && open;
            map.get(ti).add(new ComponentInfo(ai.packageName, ai.name, open));
        }
        return map;
    }
}
