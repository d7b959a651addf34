/*
 * Forwards home-key presses to the owning HomeWatcher's listener. It accepts either a
 * close-system-dialogs broadcast whose "reason" extra is "homekey" or a broadcast carrying the
 * watcher's own homeAction.
 */
package com.raltaria.receiver.BootCompleted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltaria.utils.app.Logger2;

class HomeEventReceiver extends BroadcastReceiver {
	final HomeWatcher watcher;
    HomeEventReceiver(HomeWatcher watcher) {
		super();
		this.watcher = watcher;
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logInfo(watcher.tag, "enter the HomeEventReceiver.onReceive  action :" + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");  
            // TextUtils.equals tolerates a missing reason extra (null); a "recentapps" reason is
            // matched but triggers nothing.
            if (TextUtils.equals(reason, "homekey")) {  
                // The listener is read on each broadcast, so setListener can come before or after
                // startWatch; while it is null, presses are dropped.
                if (watcher.listener != null) {  
                    watcher.listener.onHomePressed();  
                }  
            } else if (TextUtils.equals(reason, "recentapps")) {  
            }  
        }
      //自定义Home键广播
        else if(action.equals(watcher.homeAction)){
        	if (watcher.listener != null) {  
                watcher.listener.onHomePressed();  
            }  
        }        
    }
}
