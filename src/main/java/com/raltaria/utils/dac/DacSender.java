/*
 * Reports analytics actions as GET requests to a fixed endpoint whose query is the encrypted
 * device info followed by the action text. sendDac sends the current request, then retries stored
 * failures, and only then stores the current URL if it failed, so a new failure waits for the next
 * call. Stored records live in a DACLocalFactory store; sendInBackground runs sendDac on a new
 * thread through DacTask.
 */
package com.raltaria.utils.dac;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltaria.launcher.data.database.DACLocal.DACLocalFactory;
import com.raltaria.launcher.data.database.DACLocal.FailedRecord;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DacSender {
    private DACLocalFactory localStore;
    
    private Context context;
 
    private DacSender(Context context) {
        this.context = context;
        localStore = new DACLocalFactory(context);
    }
    
    public static DacSender create(Context context) {
        // Keeps the application context, so the sender does not hold on to an activity.
        return new DacSender(context.getApplicationContext());
    }
    
    /**
     * Does nothing without stored records or an active network; otherwise it resends each stored
     * URL and deletes a record only after sendRequest reports success, so failed or throwing
     * resends stay stored.
     */
    private void resendPending() {
        try {
            if( context == null ){
                Logger2.logInfo("DACService", "context = null ,not Resend DAC!");
                return;
            }
            ArrayList<FailedRecord> localDacs = localStore.getAll();
            if (localDacs == null || localDacs.size() <= 0) {
                return;
            }
            if( !isNetworkAvailable(context) ){
                Logger2.logInfo("DACService", "Resend DAC failed Durto no network!");
                return;
            }
            Logger2.logInfo("DACService", "Resend DAC!");
            for (FailedRecord record : localDacs) {
                boolean success = false;
                try {
                    success = sendRequest(record.getMsg());
                } catch (Exception e) {
                    Logger2.logInfo("DACService", "Resend DAC Failed." + record.getMsg());
                }
                if( success ) {
                    localStore.deleteById(record.getId());
                }
            }  
        } catch (Exception e) {
            
        }
    }
    
    /**
     * False when there is no active network or the context is null.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null)
                flag = connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }
    
    /**
     * The action text is appended straight after the device query, and the whole string goes
     * through CommonUtils.encrypt before it is placed in the URL.
     */
    public String buildUrl(String action) {
        DacInfo dacInfo = CommonUtils.collectDeviceInfo(context);
        return String.format("http://dac.example/4.html?%s", 
                CommonUtils.encrypt(dacInfo.buildQuery()+action));
    }

    public void sendDac(String action) {
        String url = buildUrl(action);
        boolean success = false;
        try {
            success = sendRequest(url);
        }catch( Exception e ) {
            
        }
        resendPending();
        if( !success && context != null) {
            FailedRecord record = new FailedRecord();
            record.setMsg(url);
            localStore.insert(record);
            Logger2.logInfo("DACService", "sendRequest failed,add current to Database.");
        }
    }
    
    public void sendInBackground(String action) {
        synchronized (action) {
            Thread thread = new Thread(new DacTask(this, action));
            thread.start();
        }
    }
    
    /**
     * Counts any status not starting with 5 as success, so 200 and 404 return true and 503 returns
     * false; an IOException from connecting propagates, and callers treat it as failure.
     */
    public boolean sendRequest(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();
        conn.setRequestMethod("GET");
        Logger2.logInfo("DACService", "Send Request to DAC Server" + url);
        int statusCode = conn.getResponseCode();
        conn.disconnect();
        Logger2.logInfo("DACService", "Send Request to DAC Server" + statusCode);
        String statusString = String.valueOf(statusCode);
        if (statusString != null) {
            String statusPrefix = statusString.substring(0, 1);
            return !statusPrefix.equals("5");
        }
        return true;
    }
}
