/*
 * Bridges script calls from a Cocos2d-x activity to Android services: image cache downloads, Wi-Fi
 * control, app lists, themes and skins, device model lookup, location data and boot-receiver
 * toggles. Most entry points are static and read the shared statics `js2javacontext`, `js2java`,
 * `manager` and `textUtils`. `getInstance()` and then `setApp()` must run before them, or they
 * reach a null field. Persistent settings go through `CursorResolver` with `ProviderUris` keys,
 * and changes are announced with broadcasts. `autoStartMap` carries state from `getAutoStartList`
 * to `setAutoStartList`.
 */
package com.raltaria.setting.logit;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.raltaria.launcher.download.FileUtils;
import com.raltaria.launcher.models.net.NetworkModel;
import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.launcher.network.WifiServerImpl;
import com.raltaria.launcher.utils.WeatherHelper;
import com.raltaria.model.StoragePaths;
import com.raltaria.optimize.service.HealthBallService;
import com.raltaria.preference.LauncherSP;
import com.raltaria.setting.autoStart.ComponentInfo;
import com.raltaria.setting.autoStart.ReceiverReader;
import com.raltaria.setting.autoStart.TestInfo;
import com.raltaria.setting.autoStart.ToggleService;
import com.raltaria.setting.device.DeviceInfo;
import com.raltaria.setting.models.AppInfo;
import com.raltaria.setting.models.ShiTouApplication;
import com.raltaria.setting.provider.CursorResolver;
import com.raltaria.setting.provider.ProviderUris;
import com.raltaria.setting.theme.ThemeDownloadService;
import com.raltaria.setting.theme.ThemeInfo;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.optimize.SystemMonitor;
import com.raltaria.utils.text.StringUtils;
import com.raltaria.utils.wifi.WifiSavedUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS主动调用JAVA方法在这里实现
 */
public class Js2Java {

    /**
     * Replaced with a new monitor on every `setApp` call.
     */
    static SystemMonitor siUtils;
    final static String TAG = Js2Java.class.getSimpleName();
    public static Js2Java js2java = null;
    public static Java2Js java2js = null;
    /**
     * Activity that supplies the context for every provider query, broadcast, activity start and
     * package lookup here; it is null until `setApp` runs.
     */
    public  static Cocos2dxActivity js2javacontext = null;
    /**
     * Created in `getInstance`; `getTextBytesLength` needs it.
     */
    static StringUtils textUtils = null;
    static Gson gson = new Gson();
    /**
     * Like `fileUtils`, this is recreated on every `setApp` call.
     */
    static WifiSavedUtils shellRunUtils = null;
    static FileUtils fileUtils = null;
    /**
     * Created when the class loads and handed to the `WifiConnector`, so each connector built here
     * shares this one server.
     */
    public static WifiServerImpl server=new WifiServerImpl();
    /**
     * Created lazily, either by `setApp` or by `setSceneShow("netConn")`, and then kept for later
     * calls.
     */
    public static WifiConnector manager =null;


    /**
     * 静态单例方法，获取实例
     */
    public static Js2Java getInstance() {
        // The singleton is created only once, but `textUtils` and `java2js` are replaced with
        // fresh objects on every call.
        textUtils = new StringUtils();
        if (js2java == null) {
            js2java = new Js2Java();
        }
        java2js = new Java2Js();
        return js2java;
    }

    /**
     * 设置新的上下文
     * @param app
     */
    public void setApp(Cocos2dxActivity app){
        js2javacontext=app;
        // A later `setApp` with a different activity keeps the connector that was built with the
        // first context.
        if(manager== null){
            manager = new WifiConnector(js2javacontext,server);
        }
        siUtils = new SystemMonitor();
        shellRunUtils = new WifiSavedUtils();
        fileUtils = new FileUtils();
    }

    /**
     * 下载图片
     * @param url
     */
    public static void downLoadImage(String url){
        Log.e(TAG, url);
        // Needs `getInstance` to have run, because it goes through the singleton instance.
        js2java._downLoadImage(url);
    }

    /**
     * 获取经纬度的天气信息
     * @param latitude
     * @param longitude
     */
    public static String getWeatherByCoordinate(String latitude, String longitude) {
        System.out.println("getWeatherByCoordinate(" + latitude + "," + longitude + ")");
        // Both coordinates are passed on as the strings the caller gave.
        return WeatherHelper.fetchWeatherByLocation(js2javacontext, latitude, longitude);
    }




    /**
     * 结束自身
     */
    public static void finishSelf() {
        // Ends the hosting activity, so later calls that use `js2javacontext` act on a finished
        // activity.
        js2javacontext.finish();
    }


    /**
     * 将图片地址拆分为目录名和文件名，带参数的地址使用缩略图文件名
     *
     * @param requestaddress
     */
    private String[] getLocationTarg(String requestaddress) {
        boolean isMin = false;
        if (requestaddress.contains("?")) {
            isMin = true;
            // Drops the query part, so thumbnails of different sizes share one cache file.
            requestaddress = requestaddress.split("\\?")[0];
        }
        String adds[] = requestaddress.split("/");
        String dir = adds[adds.length - 2];
        String name = adds[adds.length - 1];
        if (isMin) {
            String[] fs = name.split("\\.");
            // Keeps only the first two dot pieces: "a.b.jpg" becomes "a_s.b".
            name = fs[0] + "_s." + fs[1];
        }
        return new String[] { dir, name };
    }

    /**
     * 判断目录名和文件名拼出的路径是否位于图片缓存目录之内
     */
    private static boolean isInImageCache(String dir, String name) {
        // Resolves both paths canonically, so ".." segments or symlinks cannot place the file
        // outside the cache root. For example, dir "pics" with name "a.png" passes, but dir ".."
        // with name "x" resolves beside ImageCache and fails.
        File base = new File(Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache");
        File target = new File(base, dir + "/" + name);
        try {
            // Adding the separator makes the root directory itself, or a sibling whose name merely
            // starts with "ImageCache", fail the check.
            return target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // If the path cannot be resolved, the file is treated as outside the cache.
            return false;
        }
    }

    /**
     * 下载图片
     *
     * @param url
     */
    public void _downLoadImage(String url) {
        ImageDownloadRunnable target = new ImageDownloadRunnable(this);
        String location[] = getLocationTarg(url);
        String dir = location[0];
        String name = location[1];
        // The check runs before any directory is created, so a rejected address leaves the file
        // system unchanged.
        if (!isInImageCache(dir, name)) {
            Log.w(TAG, "invalid image address " + url);
            return;
        }
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache/" + dir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (cacheDir.isFile()) {
            cacheDir.delete();
            cacheDir.mkdirs();
        }
        String path = Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache/" + dir + "/" + name;
        Log.w(TAG, path);
        target.setPaths(url, path);
        // The download runs on its own thread, so this returns before the file exists;
        // `checkImageExist` tells later whether it arrived.
        new Thread(target).start();
    }

    /**
     * 在本地找到传入请求地址所对应的图片，如果没找到返回空
     *
     * @param requestaddress
     *            图片的请求地址，可带 ?宽*高 参数
     * @return 绝对路径
     */
    public static String checkImageExist(String requestaddress) {

        // Uses the same address-to-path mapping as `_downLoadImage`, so a thumbnail request finds
        // the "_s" file that was saved for it.
        String[] location = js2java.getLocationTarg(requestaddress);
        String dir = location[0];
        String name = location[1];
        if (!isInImageCache(dir, name)) {
            // An empty string, not null, means "not cached", whether the address was rejected or
            // the file is missing.
            return "";
        }
        String address = Environment.getExternalStorageDirectory() + "/shitouOS/ImageCache/" + dir + "/" + name;
        if (new File(address).exists()) {
            return address;
        } else {
            return "";
        }
    }

    public static void getNetWorkList() {
        // Refreshes the network list on the connector. Results are not returned here, and
        // `manager` must already exist.
        manager.restartRefreshThread(false);
    }

    public static void forgetTheNet(String networkJson) {
        // Gson maps the JSON fields onto `NetworkModel` by name.
        NetworkModel network = gson.fromJson(networkJson, NetworkModel.class);
        manager.forgetNetwork(network);
    }

    /**
     * 连接WIFI
     * @param networkJson 网络信息的json字符串
     * @param islong
     */
    public static void doConn(String networkJson, boolean islong) {
        NetworkModel network = gson.fromJson(networkJson, NetworkModel.class);
        manager.connectNetwork(network, islong);
    }

    public static void sendBroadcase(String action) {
        Intent intent = new Intent(action);
        // Sends an implicit broadcast with no extras.
        js2javacontext.sendBroadcast(intent);
    }

    /**
     * 使用密码连接WIFI
     * @param netString
     * @param encode
     * @param password
     * @param islong
     */
    public static void doAdd(String netString, int encode, String password, boolean islong) {
        // Only the SSID string, encryption code and password are passed to the connector.
        manager.connectWithPassword(netString, encode, password);
    }

    public static void setSceneShow(String sceneName, boolean show) {
        // Any other scene name is ignored.
        if (sceneName.equals("netConn")) {
            if (manager == null) {
                manager = new WifiConnector(js2javacontext,server);
            }
            // Turns the connector's receiver on or off as the scene is shown or hidden.
            manager.setReceiverEnabled(show, js2javacontext);
        }
    }

    /**
     * 获取字符串的字节长度
     *
     * @param text
     */
    public static int getTextBytesLength(String text) {
        return textUtils.getBytesLength(text);
    }

    /**
     * 获取APP数据
     */
    public static String getPkgDoNotKillList() {
        // Reads the stored package list under the key "pkgMapDoNotKillList" and turns it into the
        // per-app JSON that the script edits.
        List<String> list = CursorResolver.getInstance(js2javacontext).list(ProviderUris.optimizeUri, "pkgMapDoNotKillList");
        List<AppInfo> needApp = js2java.getNeedList(list);
        return gson.toJson(needApp);
    }

    public static void setPkgDoNotKillList(String data) {
        CursorResolver cr = CursorResolver.getInstance(js2javacontext);
        // Expects a JSON array of `AppInfo` objects, the same shape that `getPkgDoNotKillList`
        // returns.
        List<AppInfo> appList = new Gson().fromJson(data, new AppInfoListType().getType());
        int size = appList.size();
        ContentValues cvs = new ContentValues();
        for (int i = 0; i < size; i++) {
            AppInfo temp = appList.get(i);
            // Only apps marked closed are stored, each as a package-name key with value 0. So the
            // stored list holds the packages whose `open` flag is false.
            if (!temp.isOpen()) {
                cvs.put(temp.getPkg(), 0);
            }
        }

        // The old list is deleted first, so packages that were reopened drop out instead of
        // lingering.
        cr.delete(ProviderUris.optimizeUri,"pkgMapDoNotKillList");
        CursorResolver.update(ProviderUris.optimizeUri, cvs, "pkgMapDoNotKillList");
    }

    /**
     * Builds one `AppInfo` for each installed non-system app except this app and one excluded
     * media-player package. `open` is false only when the package is in `list`.
     */
    private List<AppInfo> getNeedList(List<String> list) {

        List<AppInfo> rst = new ArrayList<AppInfo>();
        PackageManager packageManager = js2javacontext.getPackageManager();

        List<ApplicationInfo> packs;
        packs = packageManager.getInstalledApplications(0);
        String iconDir = Environment.getExternalStorageDirectory().toString() + "/shitouOS/icon";
        Logger2.logWarning(TAG, "pr_ " + iconDir);
        int count = packs.size();

        Logger2.logWarning(TAG, "count_ " + count);

        for (int i = 0; i < count; i++) {

            ApplicationInfo p = packs.get(i);
            // Any app carrying `FLAG_SYSTEM` is skipped.
            if ((p.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                Logger2.logWarning(TAG, "true " + p.packageName);
                continue;

            } else if (p.packageName.equals(js2javacontext.getPackageName())
                    || p.packageName.equals("org.cocos2dx.ShiTouMediaPlayer")) {

            } else {
                Logger2.logWarning(TAG, "false " + p.packageName);
                AppInfo temp = new AppInfo();
                // The label is cast to String, so a label that comes back as another
                // `CharSequence` type would throw here.
                temp.setName((String) packageManager.getApplicationLabel(p));
                String pkg = p.packageName;
                temp.setPkg(pkg);
                if (list.contains(pkg)) {
                    temp.setOpen(false);
                } else {
                    temp.setOpen(true);
                }

                // Icons are looked up by file name `<package>.png` under shitouOS/icon on external
                // storage; if the file is missing, the icon is left unset.
                String icpath = iconDir + "/" + pkg + ".png";
                boolean hasIcon  = new File(icpath).exists();
                Logger2.logWarning(TAG,"nena\u3000\u3000"+ hasIcon+" "+icpath);

                    if (hasIcon) {
                        temp.setIcon(icpath);
                    }

                Logger2.logWarning(TAG, temp.toString());
                rst.add(temp);
            }
        }

        return rst;

    }

    public static void launchVideoApp(String pkgName,int searchType, String keyword, String resUrl) {
        // Type 1 opens `resUrl` with a view intent limited to `pkgName` in a new task. Type 2
        // starts the app's launcher entry. Any other value does nothing.
        if(searchType==1){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkgName);
            Uri uri = Uri.parse(resUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            js2javacontext.startActivity(intent);
        }else if(searchType==2){
            launchInstalledApp(pkgName);
        }
    }


    public static void launchInstalledApp(String packName){
        PackageManager pm = js2javacontext.getPackageManager();
        // Returns null when the package has no launcher activity or is not installed; the guard
        // below relies on that.
        Intent intent =pm.getLaunchIntentForPackage(packName);
        // 未安装或没有启动界面的应用无法启动
        if(intent == null)
            return;
        js2javacontext.startActivity(intent);
    }

    /**
     * Starts an explicit component, with view action and extras only when asked. Failures such as
     * a missing activity are logged, not thrown.
     */
    private void startActivity(boolean isView, Bundle bundle, String pkgName, String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkgName, className));
            if (isView) {
                intent.setAction(Intent.ACTION_VIEW);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            js2javacontext.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(TAG, "startActivity", e);
        }
    }

    /**
     * Same as the overload above, but without extras.
     */
    private void startActivity(boolean isView, String pkgName, String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkgName, className));
            if (isView) {
                intent.setAction(Intent.ACTION_VIEW);
            }
            js2javacontext.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(TAG, "startActivity", e);
        }
    }


    /*===================================
     * ROM 方法放置区，注意分类
     *===================================*/

    /**
     *  传入当前的皮肤的ID
     * @param themeId
     * @param path
     */
    public static void setDesktopTheme(int themeId,String path) {
        Logger2.logInfo(TAG,"Enter the setDesktopTheme(" + themeId + ")");
        CursorResolver  cr = CursorResolver.getInstance(js2javacontext);
        ContentValues cvs = new ContentValues();
        cvs.put("desktop_theme", themeId);
        // Writes the theme id and the skin path as two separate updates on the same provider row.
        cr.update(ProviderUris.educatUri, cvs, "");

        /* 把皮肤的路径也存起来 */
        cr = CursorResolver.getInstance(js2javacontext);
        cvs = new ContentValues();
        // A null path is stored as an empty string, which `getSkinPath` also returns as its
        // default.
        path=(path==null?"":path);
        cvs.put("skinpath", path);
        cr.update(ProviderUris.educatUri, cvs, "");

        // Listeners receive the new theme id in the "themeId" extra.
        Intent intent = new Intent("com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED");
        intent.putExtra("themeId", themeId);
        js2javacontext.sendBroadcast(intent);

        // Reports the "hide" pseudo-package and hides the health ball, then reports this app's own
        // package. The two broadcasts keep this order so receivers see a transition back to the
        // launcher.
        intent = new Intent("com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP");
        intent.putExtra("pkgName", "hide");
        js2javacontext.sendBroadcast(intent);
        HealthBallService.hideBall();

        intent = new Intent("com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP");
        intent.putExtra("pkgName", js2javacontext.getPackageName());
        js2javacontext.sendBroadcast(intent);
    }

    public static int getDesktopTheme() {
        Logger2.logInfo(TAG,"Enter the getDesktopTheme" );
        // Defaults to 1 when nothing is stored, and 1 is taken as final. For example, a stored
        // value of 5 is replaced by the `theme_id` in the skin's Configure.json, if that file can
        // be read.
        int theme=(Integer)CursorResolver.getInstance(js2javacontext).query(Integer.class.getSimpleName(),ProviderUris.educatUri, "desktop_theme", 1);
        if (theme == 1) {
        	  Logger2.logInfo(TAG,"getDesktopTheme " + theme);
        } else {

        	Logger2.logInfo(TAG,"getDesktopTheme " + theme);

            //根据皮肤路径找到configure文件
            String path=getSkinPath()+"/Configure.json";

            JSONObject obj=FileUtils.readJsonFile(path);
            if(obj!=null){
                try {
                    // If `theme_id` is missing or not an int, the stored provider value is
                    // returned instead.
                    theme=obj.getInt("theme_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return theme;
    }

    public static String getSkinPath() {
        Logger2.logInfo(TAG,"Enter the getSkinPath");
        // Defaults to "" when no path is stored, so `getDesktopTheme` then looks for
        // "/Configure.json" at the root.
        String skinPath=(String)CursorResolver.getInstance(js2javacontext).query(String.class.getSimpleName(),ProviderUris.educatUri, "skinpath", "");
        Logger2.logInfo(TAG,"getSkinPath " + skinPath);
        return skinPath;
    }

    public static void setTrafficShow(boolean show) {
        CursorResolver cr = CursorResolver.getInstance(js2javacontext);
        ContentValues cvs = new ContentValues();
        // Stored under its own key on the system UI provider, where `getTrafficShow` reads it
        // back.
        cvs.put("traffic_isShow", show);
        cr.update(ProviderUris.systemUiUri, cvs, "traffic_isShow");
    }

    public static boolean getTrafficShow() {
        // Defaults to true when the value was never set.
        return (Boolean)CursorResolver.getInstance(js2javacontext).query(Boolean.class.getSimpleName(),ProviderUris.systemUiUri, "traffic_isShow", true);
    }

    public static void setTheme(String theme) {
        Logger2.logInfo(TAG,"Enter the setTheme(" + theme + ")");
        CursorResolver cr = CursorResolver.getInstance(js2javacontext);
        ContentValues cvs = new ContentValues();
        cvs.put("theme", theme);
        cr.update(ProviderUris.educatUri, cvs, "");
    }

    public static String getTheme() {
        Logger2.logInfo(TAG,"Enter the getTheme" );
        // Defaults to "game" when no theme string is stored.
        String theme =  (String)CursorResolver.getInstance(js2javacontext).query(String.class.getSimpleName(),ProviderUris.educatUri, "theme", "game");
        Logger2.logInfo(TAG,"getTheme " + theme);
        return theme;
    }

    public static void doDownloadTheme(String jsonString) {
        System.out.println("downloadTheme:" + jsonString);
        ThemeInfo info = new ThemeInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // All three keys are required; if any is missing, the exception skips the service
            // start and nothing is downloaded.
            String url = json.getString("download_url");
            int theme_id = json.getInt("theme_id");
            String md5 = json.getString("package_md5");
            info.setId(theme_id);
            info.setUrl(url);
            // The package md5 value is what goes into the info's path field.
            info.setPath(md5);

            // The download runs in `ThemeDownloadService`; this returns as soon as the service is
            // asked to start.
            Intent intent = new Intent(js2javacontext, ThemeDownloadService.class);
            intent.putExtra("themeInfo", info);
            js2javacontext.startService(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断当前机器是否是公版
     */
    public static boolean checkIsPublicVersion() {
        return ShiTouApplication.checkIsPublic();
    }

    public static String getMetaData(String key) {
        String value = "";
        // Without a context this returns "". An absent key gives null; any other value its string form.
        if (js2javacontext != null) {
            try {
                value = Objects.toString(js2javacontext.getPackageManager().getApplicationInfo(js2javacontext.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .get(key), null);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(TAG, "NameNotFoundException ", e);
            }
        }
        return value;
    }

    /**
     * Returns a cached value if one exists. Otherwise it maps the given model key, with its "_pub"
     * and "_dev" forms, to a base name, and uses "-1" when the key is unknown. The result is
     * stored in `DeviceInfo`, so later calls return it directly.
     */
    private String checkIsYunOs(String modelString) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(js2javacontext);
            String yunOsStr = deviceInfo.getYunOs();
            if ("".equals(yunOsStr)) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("magicbox_pub", "magicbox");
                maps.put("magicbox_dev", "magicbox");
                maps.put("inphic_i62_pub", "inphic_i62");
                maps.put("inphic_i62_dev", "inphic_i62");
                maps.put("inphic_i6x4_pub", "inphic_i6x4");
                maps.put("inphic_i6x4_dev", "inphic_i6x4");

                maps.put("inphic_i9e4_dev", "inphic_i9e4");
                maps.put("inphic_i9e4_pub", "inphic_i9e4");
                maps.put("inphic_i92_pub", "inphic_i92");
                maps.put("inphic_i92_dev", "inphic_i92");
                maps.put("kbe_3128m_pub", "kbe_3128m");
                maps.put("kbe_3128m_dev", "kbe_3128m");
                maps.put("xmate_dr31_pub", "xmate_dr31");
                maps.put("xmate_dr31_dev", "xmate_dr31");
                maps.put("ly_3128ql_q3_pub", "ly_3128ql_q3");
                maps.put("ly_3128ql_q3_dev", "ly_3128ql_q3");
                maps.put("ly_3128ql_q5_pub", "ly_3128ql_q5");
                maps.put("ly_3128ql_q5_dev", "ly_3128ql_q5");
                maps.put("10moons_elf6_pub", "10moons_elf6");
                maps.put("10moons_elf6_dev", "10moons_elf6");


                maps.put("ider_bba41_pub", "ider_bba41");
                maps.put("ider_bba41_dev", "ider_bba41");

                maps.put("giec_s805c_pub", "giec_s805c");
                maps.put("giec_s805c_dev", "giec_s805c");

                maps.put("kbe_3128m1_pub", "kbe_3128m1");
                maps.put("kbe_3128m1_dev", "kbe_3128m1");


                yunOsStr = maps.get(modelString);

                // Persisting "-1" keeps the lookup from running again on later calls.
                if (yunOsStr == null) {
                    yunOsStr = "-1";
                }

                deviceInfo.setYunOs(yunOsStr);

            }

           return yunOsStr;

    }


    public static String getModel() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(js2javacontext);
        // A non-empty value stored in `DeviceInfo` wins, so the table below runs only until a
        // model has been saved.
        String modelDataString = deviceInfo.getModel();

        if (!modelDataString.equals("")) {
            Logger2.logWarning(TAG, "model : " + modelDataString);
        } else {
            // The raw `Build.MODEL` string is matched exactly against the keys below, with "_pub"
            // and "_dev" forms of a model mapping to the same base name.
            String model = Build.MODEL;
            Logger2.logWarning(TAG, "model : " + model);

            Map<String, String> maps = new HashMap<String, String>();

            maps.put("xiaomi_1s_pub", "xiaomi1s");
            maps.put("xiaomi_1s_dev", "xiaomi1s");
            maps.put("xiaomi_pub", "xiaomi");
            maps.put("xiaomi_dev", "xiaomi");
            maps.put("letv_c1s_pub", "leshi");
            maps.put("letv_c1s_dev", "leshi");


            maps.put("ppbox_1s_pub", "ppbox");
            maps.put("ppbox_1s_dev", "ppbox");

            maps.put("magicbox_pub", "magicbox");
            maps.put("magicbox_dev", "magicbox");
            maps.put("inphic_i62_pub", "inphic_i62");
            maps.put("inphic_i62_dev", "inphic_i62");
            maps.put("inphic_i6x4_pub", "inphic_i6x4");
            maps.put("inphic_i6x4_dev", "inphic_i6x4");

            maps.put("inphic_i9e4_dev", "inphic_i9e4");
            maps.put("inphic_i9e4_pub", "inphic_i9e4");
            maps.put("inphic_i92_pub", "inphic_i92");
            maps.put("inphic_i92_dev", "inphic_i92");
            maps.put("kbe_3128m_pub", "kbe_3128m");
            maps.put("kbe_3128m_dev", "kbe_3128m");
            maps.put("xmate_dr31_pub", "xmate_dr31");
            maps.put("xmate_dr31_dev", "xmate_dr31");

            maps.put("ly_3128ql_q3_pub", "ly_3128ql_q3");
            maps.put("ly_3128ql_q3_dev", "ly_3128ql_q3");

            maps.put("ly_3128ql_q5_pub", "ly_3128ql_q5");
            maps.put("ly_3128ql_q5_dev", "ly_3128ql_q5");

            maps.put("10moons_elf6_pub", "10moons_elf6");
            maps.put("10moons_elf6_dev", "10moons_elf6");


            maps.put("ider_bba41_pub", "ider_bba41");
            maps.put("ider_bba41_dev", "ider_bba41");

            maps.put("giec_s805c_pub", "giec_s805c");
            maps.put("giec_s805c_dev", "giec_s805c");

            maps.put("dm_1001_dev", "dm_1001");
            maps.put("dm_1001_pub", "dm_1001");

            maps.put("kbe_3128m1_dev", "kbe_3128m1");
            maps.put("kbe_3128m1_pub", "kbe_3128m1");

            maps.put("maile_i7_dev", "maile_i7");
            maps.put("maile_i7_pub", "maile_i7");

            maps.put("maile_m8_dev", "maile_m8");
            maps.put("maile_m8_pub", "maile_m8");


            modelDataString = maps.get(model);

            // Unknown models fall back to the first base name in the table, and that fallback is
            // persisted like a real match.
            if (modelDataString == null) {
                modelDataString = "xiaomi1s";
            }

            Logger2.logWarning(TAG, "init model is " + modelDataString);
            deviceInfo.setModel(modelDataString);
        }

        return modelDataString;

    }


    /**
     * True only for the two model names tested below. Because it calls `getModel`, it also
     * triggers and persists model detection.
     */
    private boolean checkUpdateTypeIsReplace() {


        String modelString = getModel();

        boolean updateTypeIsReplaceAll = false;

        if (modelString.equals("dm_1001") ) {
            updateTypeIsReplaceAll = true;
        }else if(modelString.equals("xmate_dr31")){
            updateTypeIsReplaceAll = true;

        }else {
            updateTypeIsReplaceAll = false;
        }
        Logger2.logWarning(TAG, "updateTypeIsReplace " + updateTypeIsReplaceAll);

        return updateTypeIsReplaceAll;

    }


    /**
     * 启动界面图片地址，当前固定返回空字符串
     *
     * @return String
     */
    public static String getStartView() {
        // The script gets an empty address every time.
        return "";
    }



    /**
     * 获取skin皮肤数据
     */
    public static String getSkinJsonArray() {

        String defpath = StoragePaths.skinDir;

        File dir = new File(defpath);
        // Lists each subfolder of the skin directory whose Configure.json has string-readable
        // `theme_id`, `theme_name` and `thumbnail`. A folder missing any of these is skipped.
        if (dir != null && dir.isDirectory()) {
            File files[] = dir.listFiles();
            JSONArray array = new JSONArray();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    JSONObject obj = FileUtils.readJsonFile(files[i].getAbsolutePath() + "/Configure.json");
                    if (obj != null) {

                        try {
                            String theme_id = obj.getString("theme_id");
                            String theme_name = obj.getString("theme_name");
                            String thumbnail = obj.getString("thumbnail");

                            JSONObject itm = new JSONObject();
                            itm.put("theme_id", theme_id);
                            itm.put("theme_name", theme_name);
                            // Turns the relative thumbnail name into an absolute path inside that
                            // skin's folder.
                            itm.put("thumbnail", files[i].getAbsolutePath() + "/" + thumbnail);
                            // The theme path ends with "/", unlike the path `themeIsInstall`
                            // returns.
                            itm.put("theme_path", files[i].getAbsolutePath() + "/");
                            // Every entry built here carries tag 1.
                            itm.put("tag", 1);

                            array.put(itm);
                        } catch (JSONException e) {
                            continue;
                        }

                    }
                }
            }
            if (array.length() > 0) {
                return array.toString();
            }
        }
        // An empty string, not "[]", means no usable skins were found.
        return "";
    }


    /**
     * 判断某个ID的主题是否存在，存在则返回其路径
     * @param objId
     */
    public static String themeIsInstall(int objId) {
        // Scans the theme directory, not the skin directory, and returns the first folder whose
        // Configure.json `theme_id` matches as an int.
        String defpath = StoragePaths.themeDir;

        File dir = new File(defpath);
        if (dir != null && dir.isDirectory()) {
            File files[] = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    JSONObject obj = FileUtils.readJsonFile(files[i].getAbsolutePath() + "/Configure.json");
                    if (obj != null) {
                        try {
                            int theme_id = obj.getInt("theme_id");
                            if (theme_id == objId) {
                                // The returned absolute path has no trailing separator.
                                return files[i].getAbsolutePath();
                            }
                        } catch (JSONException e) {
                            continue;
                        }

                    }
                }
            }
        }
        // An empty string means no installed theme has that id.
        return "";
    }
    /**
     * 获取地图相关信息
     */
    public static String getGeographyInfo(){
        Logger2.logInfo(TAG,"Enter the getGeographyInfo");
        String geography = "";
        // Reads the six geography values from launcher preferences and returns them as one flat
        // JSON object under the same key names.
        LauncherSP ls = new LauncherSP(js2javacontext);
        String geography_info_zipcode=ls.getStringPref("geography_zipcode");
        String geography_info_province=ls.getStringPref("geography_province");
        String geography_info_city=ls.getStringPref("geography_city");
        String geography_info_area=ls.getStringPref("geography_area");
        String geography_info_latitude=ls.getStringPref("geography_latitude");
        String geography_info_longitude=ls.getStringPref("geography_longitude");
        try {
        	JSONObject geography_info = new JSONObject();
    		geography_info.put("geography_zipcode",geography_info_zipcode);
    		geography_info.put("geography_province",geography_info_province);
    		geography_info.put("geography_city",geography_info_city);
    		geography_info.put("geography_area",geography_info_area);
    		geography_info.put("geography_latitude",geography_info_latitude);
    		geography_info.put("geography_longitude",geography_info_longitude);
			geography = geography_info.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Falls back to "" only if building the JSON fails.
        return geography;
    }
    /**
     * 更新经纬度
     * json数据如下：
     * {"latitude":"39.155421","longitude":"115.657871","province":"北京市","city":"北京市","area":"朝阳区"}
     *
     * @param data
     */
    public static void updateGeographyInfo(String data) {
        System.out.println("updateCoordinate(" + data + ")");
        // An empty string is ignored. A null argument would throw here.
        if (data.length() != 0) {
            try {
                JSONObject joc = new JSONObject(data);
                // All five keys must be present. A missing one throws before any preference is
                // saved, so a partial update is never stored.
                String latitude = joc.getString("latitude");
                String longitude = joc.getString("longitude");
                String province = joc.getString("province");
                String city = joc.getString("city");
                String area = joc.getString("area");
                LauncherSP ls = new LauncherSP(js2javacontext);
                ls.saveString("geography_latitude", latitude);
                ls.saveString("geography_longitude", longitude);
                ls.saveString("geography_province", province);
                ls.saveString("geography_city", city);
                ls.saveString("geography_area", area);
                Intent intent = new Intent();
                intent.setAction("com.raltaria.rom.setting.WHEN_COORDINATE_CHANGED");
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The broadcast goes out only after the saves, so receivers that read the
                // preferences see the new values.
                js2javacontext.sendBroadcast(intent);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a package name to the boot-receiver components found by the last `getAutoStartList`
     * call; `setAutoStartList` only acts on packages held here.
     */
    static Map<String, List<ComponentInfo>> autoStartMap = null;

    public static String getAutoStartList() {
        // Each call rebuilds the cache from a fresh scan, so components from earlier scans do not
        // linger.
        ReceiverReader rr = new ReceiverReader(js2javacontext, null);
        if (autoStartMap != null) {
            autoStartMap.clear();
        } else {
            autoStartMap = new HashMap<String, List<ComponentInfo>>();
        }

        Map<TestInfo, List<ComponentInfo>> map = rr.loadBootReceivers();
        Set<TestInfo> infos = map.keySet();
        // Only the package-level `TestInfo` keys go to the script; their components stay in
        // `autoStartMap`.
        String jsonstr = gson.toJson(infos);

        for (TestInfo info : infos) {

            // Keys by package name, so two `TestInfo` entries with the same package would leave
            // only the last list.
            autoStartMap.put(info.pkgName, map.get(info));
        }

        return jsonstr;

    }

    public static void setAutoStartList(String list) {
        Logger2.logWarning(TAG, "setAutoStartList_ ");

        // Does nothing unless `getAutoStartList` has filled the cache first.
        if (autoStartMap != null && autoStartMap.size() > 0) {

            List<TestInfo> infos = new Gson().fromJson(list, new TestInfoListType().getType());

            int count = infos.size();
            ArrayList<ComponentInfo> rst = new ArrayList<ComponentInfo>();
            for (int i = 0; i < count; i++) {
                TestInfo ti = infos.get(i);
                // Only entries flagged as changed are applied, and packages missing from the cache
                // are skipped.
                if (ti.isChanged) {
                    List<ComponentInfo> components = autoStartMap.get(ti.pkgName);
                    if (components == null || components.size() == 0) {
                        continue;
                    } else {
                        int componentCount = components.size();
                        // Both branches copy the package's new open state onto every one of its
                        // components. The cached objects are changed in place.
                        if (componentCount == 1) {
                            ComponentInfo cf = components.get(0);
                            cf.isOpen = ti.isOpen;
                            rst.add(cf);
                        } else {
                            for (int z = 0; z < componentCount; z++) {
                                ComponentInfo cf = components.get(z);
                                cf.isOpen = ti.isOpen;
                                rst.add(cf);
                            }

                        }

                    }

                }

            }

            if (rst.size() > 0) {
                // Starts the service with the list when it is not running. Otherwise the list is
                // handed to the running service, so one batch is never started twice.
                if (!ToggleService.isRuning()) {
                    Intent intent = new Intent(js2javacontext, ToggleService.class);
                    intent.putParcelableArrayListExtra("map", rst);

                    js2javacontext.startService(intent);
                } else {
                    ToggleService.addComponents(rst);
                }
            }

        }

    }




}
