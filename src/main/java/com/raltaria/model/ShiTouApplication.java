/*
 * Application subclass that holds process-wide static state, such as network flags, person and
 * device info and screen metrics, and does startup work in onCreate. Startup runs in this order:
 * theme lookup, screen metrics, the time receiver, device-info logging, the IP getter, removal of
 * a stale update APK, the crash handler, and last the QR code cache cleaner. The static scale
 * helpers read the metrics that initScreenMetrics fills, and until it runs those fields hold -1.
 */
package com.raltaria.model;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.launcher.utils.IPGetter;
import com.raltaria.preference.LauncherSP;
import com.raltaria.systemUi.reciver.TimeDateReceiver;
import com.raltaria.utils.app.BoolUtil;
import com.raltaria.utils.app.DeviceModelResolver;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.system.SystemUiUtils;

import org.cocos2dx.javascript.CrashHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShiTouApplication extends com.raltaria.setting.models.ShiTouApplication
{
    public final String logTag = ShiTouApplication.class.getSimpleName();
    
    public static boolean onlineWorkPending = true;

    public static boolean wifiOpenedOnBoot = false;

    public static String lastWifiState = "1";

    public static boolean ethConnected = false;

    public static boolean launcherInFront = false;
    
    public static int sceneMode = 1;
    
    public static long startTime = 0;
    
    public static long lastCheckTime = 0;
    
    public static String personId = "";
    
    public static String ssid = "";
    
    public static String deviceModel = "";
    public static String deviceModelString = "";
    public static boolean ipadSorting = false;

    public static ArrayList<IPadAppItemInfo> installedApps = null;

    /**
     * -1 means the metrics have not been read yet. initScreenMetrics does its work only while
     * density is negative, so it fills the fields once.
     */
    public static float density = -1;

    public static float screenHeight = -1;
    public static float dpHeight = -1;
    private static float realHeight = -1;
    public static float screenWidth = -1;
    public static float screenRatio = -1;
    
    private static String sdkVersion = Build.VERSION.SDK;

    /**
     * Maps a height on a 1080-pixel design scale to dp: dpHeight * pixelHeight / 1080. With
     * dpHeight 720 and pixelHeight 540 the ratio is 2, which gives 360. A pixelHeight of 0 makes
     * the ratio infinite and the result 0.
     */
    public static float scaleToDpHeight(int pixelHeight) {
        float ratio = 1080.0f / pixelHeight;
        return dpHeight / ratio;
    }

    /**
     * Same scaling as scaleToDpHeight but against realHeight, which differs from dpHeight only on
     * devices the model resolver flags.
     */
    public static float scaleToRealHeight(int pixelHeight) {
        float ratio = 1080.0f / pixelHeight;
        return realHeight / ratio;
    }

    /**
     * The parameter shadows the static dpHeight field and is a height on the 1080 scale. The
     * result is truncated: screenHeight 720 and 100 give 720 / 10.8 = 66.67, returned as 66.
     */
    public static int scaleToPixelHeight(double dpHeight) {
        return (int) (screenHeight / (1080.0 / dpHeight));
    }

    /**
     * Returns a JSON string with the Wi-Fi MAC under mac and an identifier under device_id, or
     * null if any step throws.
     */
    public static String buildDeviceInfo(Context application) {
        String deviceInfo = null;

        try {
            JSONObject object = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            WifiManager wifiMan = (WifiManager) application.getSystemService(
                   Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddr = wifiInf.getMacAddress();
            object.put("mac", macAddr);

            // device_id uses the telephony device ID when it has one and otherwise keeps the MAC
            // value.
            if(!TextUtils.isEmpty(imei))
            {
                macAddr = imei;
            }

            
            if(BoolUtil.identity(false))
            {
            	if(TextUtils.isEmpty(macAddr))
                {
                	 macAddr = Settings.Secure.getString(application.getContentResolver(),
                             Settings.Secure.ANDROID_ID);
                }
            }
            
            
            object.put("device_id", macAddr);

            deviceInfo = object.toString();

        } catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return deviceInfo;
    }

    public static void initScreenMetrics(Context context) {
        if (ShiTouApplication.density < 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            ShiTouApplication.density = dm.density;
            ShiTouApplication.screenHeight = dm.heightPixels;

            //屏幕分辨率适配
            if (screenHeight >= 672 && screenHeight <= 720) {
                // Heights from 672 to 720 snap to 720, so 700 becomes 720. This happens before
                // dpHeight is computed, so dpHeight uses the snapped value.
                screenHeight = 720F;
            }


            //屏幕分辨率适配
            if (screenHeight >= 1008 && screenHeight <= 1080) {
                // In the same way, 1008 to 1080 snap to 1080; at density 1.5 a 1008-pixel screen
                // gives dpHeight 720.
                screenHeight = 1080F;
            }

            ShiTouApplication.screenWidth = dm.widthPixels;
            ShiTouApplication.dpHeight = ShiTouApplication.screenHeight
                    / ShiTouApplication.density;
            // realHeight starts as the dp height and is overwritten below on flagged devices with
            // the display's pixel height from getHeight.
            realHeight = dpHeight;

            DeviceModelResolver deviceModelResolver = DeviceModelResolver.getInstance(context.getApplicationContext());
            if (deviceModelResolver.isXiaomiDevice()) {
                Display display2 = ((WindowManager) context.getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                display2.getRealSize(new Point(0, 0));
                int pixelRealHeight = display2.getHeight();
                realHeight = pixelRealHeight;
            }
        }
    }

    public void registerTimeReceiver()
    {
        // The receiver's own fields supply the four actions it is registered for.
        IntentFilter intentFilter = new IntentFilter();
        TimeDateReceiver timeDateReceiver = new TimeDateReceiver();
        intentFilter.addAction(timeDateReceiver.dateChangedAction);
        intentFilter.addAction(timeDateReceiver.timeTickAction);
        intentFilter.addAction(timeDateReceiver.timeSetAction);
        intentFilter.addAction(timeDateReceiver.timezoneChangedAction);
        this.registerReceiver(timeDateReceiver,intentFilter);
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        Logger2.logInfo(logTag,"Enter the onCreate()");
        
        SystemUiUtils.getInstance().getDesktopTheme(getApplicationContext(),0);
        ShiTouApplication.initScreenMetrics(this);
        registerTimeReceiver();

        String deviceInfo = this.buildDeviceInfo(this);

        // String.valueOf means the log call never gets null, even when buildDeviceInfo failed.
        Log.e("deviceInfo",String.valueOf(deviceInfo));

        new Thread(new IPGetter(this)).run();

        // 删除版本不高于当前版本的更新apk
        String updateVFile = Environment.getExternalStorageDirectory() + "/shitouUI_update.apk";
        File apkFile = new File(updateVFile);
        if(apkFile.exists() == true)
        {
            int code = 0;
            // A missing or empty stored version code leaves code at 0, so any existing update APK
            // is deleted.
            String pVersionCode = new LauncherSP(this).getStringPref("key_updateapk_versioncode");

            if(pVersionCode != null && !pVersionCode.equals(""))
            {
                code = Integer.parseInt(pVersionCode);
            }

            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);

                // Deletes the APK when its recorded version is not newer than the installed one: a
                // stored 12 with 15 installed deletes it, while a stored 20 keeps it.
                if(code <= info.versionCode) {
                    apkFile.delete();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(), 1);
        // The handler is set only for the thread running onCreate, and only after the earlier
        // startup steps.
        Thread.currentThread().setUncaughtExceptionHandler(crashHandler);

        QrCodeCacheCleaner qrCodeCacheCleaner = new QrCodeCacheCleaner(this);
        qrCodeCacheCleaner.start();
    }
}
