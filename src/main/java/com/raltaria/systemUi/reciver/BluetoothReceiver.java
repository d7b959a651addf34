/*
 * Shows a toast when the system reports a Bluetooth link coming up or going down, after logging
 * the received action. Any other action is only logged.
 */
package com.raltaria.systemUi.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaria.systemUi.logic.AddToastUtil;
import com.raltaria.utils.app.Logger2;

/**
 * 接受状态栏蓝牙消息
 */
public class BluetoothReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger2.logWarning("BluetoothReceiver", action);
        // Both Bluetooth branches pass toast type 3 to AddToastUtil.
        if (action.equals("android.bluetooth.device.action.ACL_CONNECTED"))
        {
            AddToastUtil.showToast(context, 3, "蓝牙已连接");
        }
        else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
        {
            AddToastUtil.showToast(context, 3, "蓝牙已断开");
        }
    }
}
