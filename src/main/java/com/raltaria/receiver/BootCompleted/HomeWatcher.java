/*
 * Owns one HomeEventReceiver and an IntentFilter for close-system-dialogs plus a custom home
 * action, and registers or unregisters that receiver on the supplied Context. The receiver reads
 * the package-private tag, listener and homeAction fields directly, so these are shared state
 * between the two classes. Call setListener, then startWatch, and pair it with stopWatch on the
 * same Context.
 */
package com.raltaria.receiver.BootCompleted;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.raltaria.utils.app.Logger2;

public class HomeWatcher {
	final String tag = getClass().getSimpleName();  
    private Context context;  
    private IntentFilter filter;  
    private HomeEventReceiver receiver;  
    HomeWatchListener listener;  
    /**
     * Field initialisers run before the constructor body, so addActions captures this value;
     * reassigning it later changes what the receiver matches but not the registered filter.
     */
    String homeAction = "com.youku.remote.KEY_HOME";
    
    public HomeWatcher(Context context) {  
        this.context = context;  
        receiver = new HomeEventReceiver(this);
        filter = new IntentFilter();  
        addActions(filter);  
    }  
  
    /** 
     * 添加action，如果以后有什么监听可以再这里添加。
     */  
    private void addActions(IntentFilter filter) {  
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
        filter.addAction(homeAction);
    }  
  
    public void startWatch() {  
        if (receiver != null) {  
            try {  
                // Any registration failure is logged and swallowed, so the caller cannot tell
                // whether watching started.
                context.registerReceiver(receiver, filter);  
            } catch (Exception e) {  
            	Logger2.logError(tag, "Exception by HomeWatcher startWatch.", e);  
            }  
        }  
    }  
  
    public void stopWatch() {  
        if (receiver != null) {  
            try {  
                context.unregisterReceiver(receiver);  
            } catch (IllegalArgumentException e) {  
                // Stopping twice, or before startWatch, is tolerated only when the platform's
                // message contains this text; any other IllegalArgumentException propagates.
                if (e.getMessage().contains("Receiver not registered")) {  
                    // 未注册时忽略
                } else {  
                    throw e;  
                }  
            }  
        }  
    }  
  
    public void setListener(HomeWatchListener listener) {  
        this.listener = listener;  
    }  
}
