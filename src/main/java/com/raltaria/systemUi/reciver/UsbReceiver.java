/*
 * Keeps the status-bar USB icon and toasts in step with removable media events. A mount event
 * always shows the icon. An eject event asks hasUsbDevice whether any attached device still
 * reports a per-interface class, and hides the icon only when none does. Both events show a type-4
 * toast, and other actions are only logged.
 */
package com.raltaria.systemUi.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.raltaria.systemUi.logic.AddToastUtil;
import com.raltaria.systemUi.logic.SystemInfoOverlay;
import com.raltaria.utils.app.Logger2;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 接受状态栏 Usb 消息
 */
public class UsbReceiver extends BroadcastReceiver
{
    /**
     * Fetched from the context on first use by hasUsbDevice, then reused by every later call.
     */
    static UsbManager usbManager = null;

    /**
     * Returns true as soon as one attached device has class USB_CLASS_PER_INTERFACE. It returns
     * false if none does or if the device list is null. isReceiver_ is only logged.
     */
    public static boolean hasUsbDevice(boolean isReceiver_, Context context)
    {
    	Logger2.logWarning("UsbReceiver", "isReceiver_ " + isReceiver_);
        if (usbManager == null)
        {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        HashMap<String, UsbDevice> list = usbManager.getDeviceList();
        if (list != null)
        {
            Logger2.logWarning("UsbReceiver", "~~~~~~~~~~list_size : " + list.size());
            Iterator<String> deviceIterator = list.keySet().iterator();

            while (deviceIterator.hasNext())
            {
                UsbDevice device = list.get(deviceIterator.next());
                int deviceClass = device.getDeviceClass();
                Logger2.logWarning("UsbReceiver", "~~~~~~~~~~deviceClass : " + deviceClass);
                if (deviceClass == UsbConstants.USB_CLASS_PER_INTERFACE)
                {
                    return true;
                }
            }
        }
        else
        {
            Logger2.logWarning("UsbReceiver", "list is null");
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String path = intent.getDataString();
        Logger2.logWarning("UsbReceiver", "usb__~action_ " + action);
        Logger2.logWarning("UsbReceiver", "usb__~dataString_ " + path);
        if (action.equals(Intent.ACTION_MEDIA_EJECT))
        {
            // Another device may still be attached when one is ejected, so the icon is hidden only
            // if no per-interface device remains.
            boolean hasUsbNow = hasUsbDevice(true, context);
            if (!hasUsbNow)
            {
                Logger2.logWarning("UsbReceiver", "没有u盘");
                SystemInfoOverlay.setUsbVisible(false);
            }
            AddToastUtil.showToast(context, 4, "U盘已弹出");
        }
        else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
        {
            Logger2.logWarning("UsbReceiver", "有u盘");
            SystemInfoOverlay.setUsbVisible(true);
            AddToastUtil.showToast(context, 4, "U盘已插入");
        }
    }
}
