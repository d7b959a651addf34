/*
 * Carries out every view change for SystemInfoOverlay on this handler's thread, reading the static
 * views and flags that the overlay's setters write before they post a what code. Codes 1, 2, 3 and
 * 7 update the usb icon, the network icon, the date and the weather text; code 5 attaches the bar
 * to the window; codes 8 and 6 hide and show it. Date ticks and shows also refresh the network
 * icon, and when Wi-Fi has signal but the weather text is empty they retry the weather request.
 */
package com.raltaria.systemUi.logic;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raltaria.receiver.NetReceiver;

/**
 * 浮层消息处理Handler。
 *
 */
final class SystemInfoHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // 更新usb插入状态。
            if (null != SystemInfoOverlay.usbView) {
                // usb is read from the static field rather than the message, so several quick
                // posts all show the latest value set.
                if (SystemInfoOverlay.usb) {
                    SystemInfoOverlay.usbView.setVisibility(View.VISIBLE);
                } else {
                    SystemInfoOverlay.usbView
                            .setVisibility(View.INVISIBLE);
                }
            }
            break;
        case 2:
            // 更新网络类型图标。
            if (null != SystemInfoOverlay.netView) {
                Drawable d = (Drawable) msg.obj;
                SystemInfoOverlay.netView.setBackgroundDrawable(d);
            }

            break;
        case 3:
            // 更新时间。
            String dateText = (String) msg.obj;
            if (null != dateText) {
                if (null != SystemInfoOverlay.dateView) {
                    SystemInfoOverlay.dateView.setText(dateText);
                }
                updateNetStatus();
            }
            break;
        case 5:

            SystemInfoOverlay.addToWindow();
            break;
        case 7:
            String text = (String) msg.obj;

            // Only tmpView is checked, but setInfoText also reads netView or dateView; initViews
            // creates all of these views together.
            if (null != SystemInfoOverlay.tmpView) {
                SystemInfoOverlay.setInfoText(text);
            }
            break;
        case 8:
            // layout is not null-checked here; hide and show post 8 and 6 only once layout
            // exists.
            SystemInfoOverlay.layout.setVisibility(View.INVISIBLE);
            break;
        case 6: {
            updateNetStatus();
            SystemInfoOverlay.layout.setVisibility(View.VISIBLE);
        }
            break;
        default:
            break;
        }

    }

    /**
     * 更新网络图标；有网络且没有天气文本时重新请求天气。
     */
    private void updateNetStatus() {
        if (SystemInfoOverlay.useWifi) {
            if (null != SystemInfoOverlay.context) {
                int rssi = NetReceiver.getWifiRssi(SystemInfoOverlay.context);
                // The -200 threshold matches the weakest-signal cutoff in getWifiDrawable. At or
                // below it, no weather retry is made.
                if (null != SystemInfoOverlay.tmpView && rssi > -200) {
                    if (SystemInfoOverlay.tmpView.getText().toString()
                            .equals("")) {
                        SystemInfoOverlay.requestWeather(SystemInfoOverlay.context,
                                null, null);
                    }
                }

                SystemInfoOverlay.setWifiLevel(rssi);
            }
        }
    }
}
