/*
 * Serves as the Java side of the Cocos2d-x JavaScript layer. Script code calls these static
 * methods with strings, numbers or JSON text and gets strings, ints or booleans back, while
 * Java2JsBridge (java2js) carries asynchronous results such as system scores and menu refreshes
 * back to the script. Nearly every method reads the hosting activity from js2javacontext, so
 * setApp must run before them, and the image-cache methods also need the singleton that
 * getInstance creates. Database factories for downloads and recommendations are built lazily and
 * cached in static fields, while most theme and local-app factories are built fresh on each call.
 * Wi-Fi objects, the optimize helper with its request counters, and the iPad sorting state in
 * ShiTouApplication are shared through static fields across calls.
 */
package com.raltaria.model;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.raltaria.launcher.activity.DialogActivity;
import com.raltaria.launcher.holiday.HolidayShowManager;
import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.game.RecommendGameFactory;
import com.raltaria.launcher.data.database.game.RecommendGameHomeFactory;
import com.raltaria.launcher.data.database.game.RecommendVideoFactory;
import com.raltaria.launcher.data.database.game.RecommendVideoHomeFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.mac.ThemeMacHomeFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.data.localApps.ObtainLocationApps;
import com.raltaria.launcher.logit.dowload.DownloadService;
import com.raltaria.launcher.logit.dowload.FileDownloadTask;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameUpdateDowloadProgress;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.localApps.RecommendGameData;
import com.raltaria.launcher.models.localApps.RecommendVideoData;
import com.raltaria.launcher.models.log.JsLogObj;
import com.raltaria.launcher.models.net.NetInfo;
import com.raltaria.launcher.models.net.NetworkModel;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.launcher.models.theme.mac.MacHomeItemInfo;
import com.raltaria.launcher.models.theme.mi.MiHomeItemInfo;
import com.raltaria.launcher.network.WifiConnector;
import com.raltaria.launcher.network.WifiServerImpl;
import com.raltaria.launcher.utils.WeatherHelper;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.optimize.service.AutoCalcuScoreService;
import com.raltaria.optimize.service.HealthBallService;
import com.raltaria.preference.LauncherSP;
import com.raltaria.provider.CursorResolver;
import com.raltaria.provider.ProviderUris;
import com.raltaria.receiver.LauncherReceiver;
import com.raltaria.setting.service.UpdateApkDownloadService;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.PackageUtils;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.app.SystemInfoUtil;
import com.raltaria.utils.optimize.OptimizeThreadUtils;
import com.raltaria.utils.system.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.cocos2dx.javascript.GameBridge;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供js调用的java代码
 */
public class Js2Java {

	protected static final String TAG = Js2Java.class.getSimpleName();
	
	/**
	 * Singleton created by getInstance. The static methods downLoadImage and checkImageExist call
	 * instance methods through this field, so getInstance must have run before either of them is
	 * used.
	 */
	public static Js2Java js2java = null;
	
	/* 获取java上下文环境*/
	public static Cocos2dxActivity js2javacontext = null;
	/*是否显示健康分数*/
	public static boolean isShowScoreView = false;
	
	//游戏下载表引用
	private static DBGameDownloadFactory gameDB = null;
	//推荐游戏表引用
	private static RecommendGameFactory recommendGameDB = null;
	//推荐视频页推荐视频表引用
	private static RecommendVideoFactory recommendVideoDB = null;
	//首页推荐视频表引用
	private static RecommendVideoHomeFactory recommendVideoHomeDB = null;
	//首页推荐游戏表引用
	private static RecommendGameHomeFactory recommendGameHomeDB = null;
	
	//用于java调用js方法的桥接工具类
	public static Java2JsBridge java2js = null;
	//获取wifi连接
	private static WifiConnector manager = null;
	//wifi连接回调类
	private static WifiServerImpl netCallBack = null;

	/**
	 * Holds the same object as js2javacontext, cast to GameBridge. setApp therefore needs an
	 * activity that implements GameBridge, otherwise the cast throws ClassCastException; finish
	 * and isShowing go through this reference.
	 */
	private static GameBridge activityImpl=null;
	
	//ethWait开始等待的时间
	public static long waitStartTime = 0l;

	//ethWait的等待线程
	static Thread waitThread = null;
	//优化工具类
	private static OptimizeThreadUtils optimizeUtils = null;
	/*优化列表获取的优化*/
	static int gettingId = 0;
	/**
	 * threadId and gettingId count upward, one step before each optimize run or list request, so
	 * each call hands OptimizeThreadUtils an id that differs from the one before it.
	 */
	static int threadId = 0;
	
	//获取WIFI
	private static WifiManager mWifiM = null;
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static Js2Java getInstance(){
		if(js2java == null){
			js2java = new Js2Java();
		}
		return js2java;
	}
	
	/**
	 * setApp:(设置环境容器) 
	 * @param context
	 * @param java2js
	 * @return void
	 */
	public void setApp(Cocos2dxActivity context,Java2JsBridge java2js){
		// These fields are static, so assigning them through this updates the context and bridge
		// that every static method in the class reads.
		this.js2javacontext = context;
		this.java2js = java2js;
		activityImpl=(GameBridge)context;
	}
	
	/**
	 * savePersonId:(保存用户id) 
	 * @param content
	 * @return void
	 */
	public static void savePersonId(final String content){
		// The write runs on a new thread in WriteFileTask, so this method returns before the
		// content reaches the file; the synchronized block covers only starting that thread, not
		// the write.
		final String configPath = StoragePaths.configFile;
		synchronized (configPath){
			new Thread(new WriteFileTask(content)).start();
		}
	}

	/**
	 * optimize:(优化) 
	 * @return void
	 */
	public static void optimize(final int type) {
		Logger2.logInfo(TAG, "Enter the optimize(" + type + ")");
		// A request is dropped without notice when initOptimizeUtils has not run yet or a run is
		// still in progress; type only appears in the log and does not change what runs.
		if(optimizeUtils != null && !optimizeUtils.isOptimizing()){
			threadId ++;
			optimizeUtils.startOptimize(threadId);
		}
	}

	/**
	 * 优化结束时调 结束java手动停止程序
	 * setIsFinish:(setisfinish) 
	 * @return void
	 */
	public static void setIsFinish() {
		Logger2.logInfo(TAG, "Enter the setIsFinish()");
		// optimizeUtils is dereferenced with no null check, so initOptimizeUtils must have been
		// called before the script reports that optimizing has finished.
		optimizeUtils.stopOptimize();
	}

	/**
	 * 节日展示时设置是否显示健康分数
	 * setIsShowScoreByHoliday
	 * @return void
	 */
	public static void setIsShowScoreByHoliday(boolean isShow) {

		// The overlay flag is the inverse of the argument: isShow true sets hidden to false.
		LauncherReceiver.setOverlayHidden(js2javacontext, !isShow);
	}


	/**
	 * 设置是否显示健康分数并通知
	 * setIsShowScoreView
	 * @return void
	 */
	public static void setIsShowScoreView(boolean isShowScoreView) {
		Logger2.logInfo(TAG, "Enter the setIsShowScoreView " + isShowScoreView);
		Js2Java.isShowScoreView = isShowScoreView;
		// One broadcast carries the choice in its pkgName extra. When showing, it first sends the
		// resume broadcast and then names the launcher's own package. When hiding, it sends the
		// literal "hide" and also hides the health ball directly.
		Intent intent = new Intent("com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP");

		if (Js2Java.isShowScoreView) {
			js2javacontext.sendBroadcast(new Intent("com.raltaria.shitouUi.ONRESUME"));
			intent.putExtra("pkgName", js2javacontext.getPackageName());
		} else {
			intent.putExtra("pkgName", "hide");
			HealthBallService.hideBall();
		}
		js2javacontext.sendBroadcast(intent);
	}

	/**
	 * 设置教育页进入状态
	 * setIsNeedShowEducate:(set) 
	 * @return void
	 */
	public static void setIsNeedShowEducate(boolean isNeedShow) {
		//通知Launcher已进入首页
		js2javacontext.sendBroadcast(new Intent("com.raltaria.shitouUi.ONRESUME"));
		// The boolean is written into the provider row at educatUri, and isNeedShowEducate reads
		// it back from there.
		ContentValues values = new ContentValues();
		values.put("educate_isNeedShow", isNeedShow);
		CursorResolver.getInstance(js2javacontext).update(ProviderUris.educatUri, values, "educate_isNeedShow");
	}
	/**
	 * 是否显示教育页
	 * isNeedShowEducate
	 * @return String
	 */
	public static String isNeedShowEducate() {
		Logger2.logInfo(TAG, "Enter the isNeedShowEducate");
		// The provider query is typed by the simple class name "String" and falls back to "true"
		// when no value is stored, so a fresh install reports that the education page is needed.
		return (String) CursorResolver.getInstance(js2javacontext).query(String.class.getSimpleName(),
				ProviderUris.educatUri,"educate_isNeedShow", "true");
	}


	/**
	 * 教育页结束，显示健康分数
	 * educateEnd:(end) 
	 * @return void
	 */
	public static void educateEnd() {
		Logger2.logInfo(TAG, "educateEnd ");
		setIsShowScoreView(true);
	}

	/**
	 * 开机引导结束
	 * startGuideEnd:(end) 
	 * @return void
	 */
	public static void startGuideEnd() {
		Logger2.logInfo(TAG, "startGuideEnd ");
		// Clears the first-start flag in LauncherSP; after this isFristStart returns "false".
		LauncherSP sp = new LauncherSP(js2javacontext);
		sp.setFirstStart(false);
	}
	/**
	 * 获取优化列表
	 * getSystemOptimizeList:(优化回调) 
	 * @return void
	 */
	public static void getSystemOptimizeList() {
		// The list arrives asynchronously through OptimizeThreadUtils, tagged with the new
		// gettingId; nothing happens when initOptimizeUtils has not run.
		if(optimizeUtils != null){
			gettingId ++;
			optimizeUtils.loadOptimizeList(gettingId);
		}
	}
	/**
	 * 设置初始化优化类
	 * initOptimizeUtils:(初始化优化) 
	 * @return void
	 */
	public void initOptimizeUtils() {
		// Replaces any earlier helper with one bound to the current js2javacontext, so setApp has
		// to run first.
		optimizeUtils = null;
		optimizeUtils = new OptimizeThreadUtils(js2javacontext);
	}
	
    public static double calculate(double memory){
    	// Rounds to two decimals by scaling, rounding to a long and dividing: 3.14159 gives
    	// round(314.159)=314, and 314/100.0 = 3.14. Binary representation can push a half
    	// downward: 1.005*100 is just under 100.5, so it rounds to 1.0.
    	return Math.round(memory * 100)/100.0;
    }
	
	public static void calculateSystemInfo(){
		AutoCalcuScoreService.getSystemInfo(js2javacontext,false);
	}
	
	/**
	 * js 读取json文件的接口，内容只输出到日志
	 * getJsonFormSdcard:(定义描述)
	 * @param path
	 * @return String
	 */
	public static String getJsonFormSdcard(String path){
		try {
			// The file text only goes to the log, and the script always receives an empty string;
			// a read failure is printed and still returns "".
			Log.w("Js2Java.getJsonFormSdcard:", FileUtils.readFile(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * js去获取系统信息
	 * getSystemInfo:(define) 
	 * @return void
	 */
	public static void getSystemInfo() {
		// The score and status list are pushed to the script through java2js rather than returned,
		// so the call is one-way.
		int score = AutoCalcuScoreService.getScore();
		Logger2.logWarning(TAG, "healthScore_ "+score);
		List<OptimizeStatus> list = AutoCalcuScoreService.getStatusList();
		java2js.updateSystemInfo(list, score);
	}

	/**
	 * js获取系统信息数据
	 *
	 */
	public static String getSystemInfoData() {
		SystemInfoUtil infoUtil = new SystemInfoUtil(js2javacontext);
		List<String> list = infoUtil.getInfoList();
		// Serializes the util's list of strings as a JSON array of strings.
		return new Gson().toJson(list);

	}

	/**
	 * 获取系统版本信息
	 *
	 */
	public static String getVersionInfo() {
		// Returns "" when the package lookup or JSON building fails; otherwise an object with
		// versionCode and versionName. isExistUpdateApk and isExistPlayerUpdateApk parse this
		// string as their base object.
		String result = "";
		try {
			PackageManager manager = js2javacontext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(js2javacontext.getPackageName(), 0);
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("versionCode",versionCode);
			jsonObject.put("versionName",versionName);
			result = jsonObject.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * js去获取天气缓存信息
	 *
	 */
	public static void getWeatherInfo() {
		WeatherHelper.prefetchWeather(js2javacontext);
	}
	/**
	 * finish:(define) 
	 * @return void
	 */
	public static void finish() {
		// Delegates to the activity through its GameBridge view.
		activityImpl.disableFirstRun();
	}
	/**
	 * isShowing:(show) 
	 * @return boolean
	 */
	public static boolean isShowing() {
		// The answer comes from the activity's optimize-ready state.
		return activityImpl.isOptimizeReady();
	}

	/**
	 * 保存推荐游戏值
	 * saveRecommendGameData:(save) 
	 * @param content
	 * @return void
	 */
	public static void saveRecommendGameData(String content){
		// Gson returns null for null or empty content, and then nothing changes. The existing rows
		// are cleared only when the parsed list is non-empty, so an empty array "[]" keeps the
		// previous recommendations.
		ArrayList<RecommendGameData> datas = new Gson().fromJson(content,new RecommendGameTypeToken().getType());
		String path;
		if(datas != null){
			if(datas.size() > 0){
				getRecommendGameFactory().clearAll();
			}
			path = Environment.getExternalStorageDirectory() + "/shitouOS/CacheImg/";
			for(int i=0; i< datas.size(); i++){
				RecommendGameData data = datas.get(i);
				String img = data.getImg();
				String suffix = img.substring(img.length() - 4,img.length());
				// For content_type 1 the file is named by content_id; for any other type it is
				// named by the type number itself, so two items of type 2 with png images both map
				// to ".../CacheImg/2.png".
				if(data.getContent_type() == 1){
					data.setPath(path + data.getContent_id() + suffix);
					Log.i("saveRecommendGameData"+i, data.getPath());
					// An item whose computed path resolves outside the cache directory is skipped
					// entirely: no download and no database row.
					if(!isInsideDir(path, data.getPath())){
						continue;
					}
					// The download runs asynchronously, so the row is inserted below while the
					// image may still be missing on disk.
					downLoadImg(data.getImg(),data.getPath());
				}else {
					data.setPath(path + data.getContent_type() + suffix);
					Log.i("saveRecommendGameData"+i, data.getPath());
					if(!isInsideDir(path, data.getPath())){
						continue;
					}
					downLoadImg(data.getImg(),data.getPath());
				}
				getRecommendGameFactory().insert(data);
			}
		}
	}

	/**
	 * 保存首页推荐游戏值
	 * saveRecommendGameHomeData:(save)
	 * @param content
	 * @return void
	 */
	public static void saveRecommendGameHomeData(String content){
		// Same flow as saveRecommendGameData but targeting the home-page table; both log under the
		// same tag.
		ArrayList<RecommendGameData> datas = new Gson().fromJson(content,new RecommendGameTypeToken().getType());
		String path;
		if(datas != null){
			if(datas.size() > 0){
				getRecommendGameHomeFactory().clearAll();
			}
			path = Environment.getExternalStorageDirectory() + "/shitouOS/CacheImg/";
			for(int i=0; i< datas.size(); i++){
				RecommendGameData data = datas.get(i);
				String img = data.getImg();
				String suffix = img.substring(img.length() - 4,img.length());
				if(data.getContent_type() == 1){
					data.setPath(path + data.getContent_id() + suffix);
					Log.i("saveRecommendGameData"+i, data.getPath());
					if(!isInsideDir(path, data.getPath())){
						continue;
					}
					downLoadImg(data.getImg(),data.getPath());
				}else {
					data.setPath(path + data.getContent_type() + suffix);
					Log.i("saveRecommendGameData"+i, data.getPath());
					if(!isInsideDir(path, data.getPath())){
						continue;
					}
					downLoadImg(data.getImg(),data.getPath());
				}
				getRecommendGameHomeFactory().insert(data);
			}
		}
	}
    
    private static void downLoadImg(String url,String path){
    	// Hands the URL and target path to DownloadFileTask together with the singleton, so
    	// getInstance is invoked here if it has not run yet.
    	new DownloadFileTask(getInstance()).execute(url,path);
    }

	/**
	 * Both paths are canonicalized, which resolves ".." and symbolic links, before the prefix
	 * test.
	 */
	private static boolean isInsideDir(String base, String path){
		try {
			String baseDir = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator suffix makes the base directory itself fail the test and keeps sibling
			// names out. Base "/sdcard/shitouOS/CacheImg/" canonicalizes to
			// "/sdcard/shitouOS/CacheImg", and a path ".../CacheImg/../x.png" becomes
			// "/sdcard/shitouOS/x.png", so the result is false. Any IOException also returns
			// false.
			return target.startsWith(baseDir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载图片，完成后回调
	 * downloadImg
	 * @param key
	 * @param url
	 * @param path
	 * @return void
	 */
	public static void downloadImg(String key, String url, String path){
		Logger2.logInfo(TAG, "Enter the downloadImg(" + url + ")");
		// The listener is created with the caller's key, so completion is reported under that key
		// rather than under the URL.
		new FileDownloadTask(new ImageDownloadListener(key)).execute(url, path);
	}
	
    /**
     * 获取推荐游戏工厂对象
     * getRecommendGameFactory:(recommend) 
     * @return RecommendGameFactory
     */
    private static RecommendGameFactory getRecommendGameFactory() {
		// Built once on first use with the context current at that moment and kept in the static
		// field; a later setApp does not rebuild it.
		if (recommendGameDB == null) {
			recommendGameDB = new RecommendGameFactory(js2javacontext);
		}
		return recommendGameDB;
	}

	/**
	 * Same lazy construction and caching as getRecommendGameFactory, for the home-page table.
	 */
	private static RecommendGameHomeFactory getRecommendGameHomeFactory() {
		if (recommendGameHomeDB == null) {
			recommendGameHomeDB = new RecommendGameHomeFactory(js2javacontext);
		}
		return recommendGameHomeDB;
	}
    /**
     * 获取推荐游戏列表
     * getRecommendGameJson:(game) 
     * @param data
     * @return String
     */
    public static String getRecommendGameJson(String data){
    	ArrayList<RecommendGameData> recommendList = new ArrayList<RecommendGameData>();
    	// Returns every stored row as a JSON array; the data argument does not affect the query.
    	recommendList =getRecommendGameFactory().getAll();
    	String json = new Gson().toJson(recommendList);
    	Log.i("getRecommendGameJson", json);
    	return json;
    }

	/**
	 * 获取首页推荐游戏列表
	 * getRecommendGameHomeJson:(game)
	 * @param data
	 * @return String
	 */
	public static String getRecommendGameHomeJson(String data){
		ArrayList<RecommendGameData> recommendList = new ArrayList<RecommendGameData>();
		recommendList =getRecommendGameHomeFactory().getAll();
		String json = new Gson().toJson(recommendList);
		Log.i("getRecommendGameHomeJson", json);
		return json;
	}

	/**
	 * 保存推荐视频值
	 * saveRecommendVideoData:(video) 
	 * @param content
	 * @return void
	 */
	public static void saveRecommendVideoData(String content){
		// Unlike the game variants, the path is built before the null check and the file name
		// comes from the URL instead of from ids.
		ArrayList<RecommendVideoData> datas = new Gson().fromJson(content,new RecommendVideoTypeToken().getType());
		String path = Environment.getExternalStorageDirectory() + "/shitouOS/CacheImg/";
		if(datas != null){
			if(datas.size() > 0){
				getRecommendVideoFactory().clearAll();
			}
			for(int i=0; i< datas.size(); i++){
				RecommendVideoData data = datas.get(i);
				String img = data.getImg();
				String fileName = img.substring(img.lastIndexOf("/") + 1, img.length());
				// 图片url最后一个"/"后面的内容用来作为存储在本地的文件名
				data.setPath(path + fileName);
				Log.i("saveRecommendGameData"+i, data.getPath());
				if(!isInsideDir(path, data.getPath())){
					continue;
				}
				downLoadImg(data.getImg(),data.getPath());
				// The row is inserted right after the download is queued, without waiting for the
				// file.
				getRecommendVideoFactory().insert(data);
			}
		}
	}

	/**
	 * 保存首页推荐视频值
	 * saveRecommendVideoHomeData:(video)
	 * @param content
	 * @return void
	 */
	public static void saveRecommendVideoHomeData(String content){
		// Mirrors saveRecommendVideoData but writes to the home-page video table; it clears that
		// table only when the parsed list is non-empty.
		Log.d(TAG,"Enter the saveRecommendVideoHomeData "+content);
		ArrayList<RecommendVideoData> datas = new Gson().fromJson(content,new RecommendVideoTypeToken().getType());
		String path = Environment.getExternalStorageDirectory() + "/shitouOS/CacheImg/";
		if(datas != null){
			if(datas.size() > 0){
				getRecommendVideoHomeFactory().clearAll();
			}
			for(int i=0; i< datas.size(); i++){
				RecommendVideoData data = datas.get(i);
				String img = data.getImg();
				String fileName = img.substring(img.lastIndexOf("/") + 1, img.length());
				// 图片url最后一个"/"后面的内容用来作为存储在本地的文件名
				data.setPath(path + fileName);
				Log.i("saveRecommendGameData"+i, data.getPath());
				if(!isInsideDir(path, data.getPath())){
					continue;
				}
				downLoadImg(data.getImg(),data.getPath());
				getRecommendVideoHomeFactory().insert(data);
			}
		}
	}
    
    /**
     * 获取推荐视频工厂对象
     * getRecommendVideoFactory:(recommend) 
     * @return RecommendVideoFactory
     */
    private static RecommendVideoFactory getRecommendVideoFactory() {
		// Lazily built and cached like the other recommendation factories.
		if (recommendVideoDB == null) {
			recommendVideoDB = new RecommendVideoFactory(js2javacontext);
		}
		return recommendVideoDB;
	}

	/**
	 * 获取首页推荐视频工厂对象
	 * getRecommendVideoHomeFactory:(recommend)
	 * @return RecommendVideoHomeFactory
	 */
	private static RecommendVideoHomeFactory getRecommendVideoHomeFactory() {
		// Lazily built and cached like the other recommendation factories.
		if (recommendVideoHomeDB == null) {
			recommendVideoHomeDB = new RecommendVideoHomeFactory(js2javacontext);
		}
		return recommendVideoHomeDB;
	}
    /**
     * 获取推荐视频列表
     * getRecommendVideoJson:(video) 
     * @param data
     * @return String
     */
    public static String getRecommendVideoJson(String data){
    	// Returns every stored video row as a JSON array; the data argument is not read.
    	ArrayList<RecommendVideoData> recommendList = new ArrayList<RecommendVideoData>();
    	recommendList =getRecommendVideoFactory().getAll();
    	String json = new Gson().toJson(recommendList);
    	Log.i("getRecommendVideoJson", json);
    	return json;
    } 

	/**
	 * 获取首页推荐视频列表
	 * getRecommendVideoHomeJson:(video)
	 * @param data
	 * @return String
	 */
	public static String getRecommendVideoHomeJson(String data){
		// Returns every home-page video row as a JSON array; the log tag is shared with
		// getRecommendVideoJson.
		ArrayList<RecommendVideoData> recommendList = new ArrayList<RecommendVideoData>();
		recommendList =getRecommendVideoHomeFactory().getAll();
		String json = new Gson().toJson(recommendList);
		Log.i("getRecommendVideoJson", json);
		return json;
	}

	/**
	 * Empties all four recommendation tables, both the home-page tables and the
	 * recommendation-page tables.
	 */
	public static void cleanHomeCache(){
		getRecommendGameHomeFactory().clearAll();
		getRecommendVideoFactory().clearAll();
		getRecommendVideoHomeFactory().clearAll();
		getRecommendGameFactory().clearAll();
	}
	
	/**
	 * 获取应用程序MetaData值
	 * getApplicationMetaDataByInt:(Metadata) 
	 * @param keyString
	 * @return int
	 */
	public static int getApplicationMetaDataByInt(String keyString) {
		// Returns -1 before any lookup when setApp has not supplied a context; once the lookup
		// succeeds, Bundle.getInt yields 0 for a missing key or a non-integer value.
		if(js2javacontext == null){
			return -1;
		}
		int value = -1;
		try {
			value = js2javacontext.getPackageManager()
					.getApplicationInfo(js2javacontext.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getInt(keyString);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError(TAG, "NameNotFoundException ", e);
		}
		return value;
	}

	public static String getMetaData(String keyString) {
		if(js2javacontext == null){
			return "";
		}
		String value = "";
		try {
			// Objects.toString with a null default means a missing key returns null, not the ""
			// used for the no-context case.
			value = Objects.toString(js2javacontext.getPackageManager()
					.getApplicationInfo(js2javacontext.getPackageName(),
							PackageManager.GET_META_DATA).metaData.get(keyString), null);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError(TAG, "NameNotFoundException ", e);
		}
		return value;
	}

	/**
	 * 根据设备型号获取对应的机型名称，未知型号默认为xiaomi1s
	 * getModel
	 * @return String
	 */
	public static String getModel() {
		// Build.MODEL is looked up in a fixed table in which each "_pub" name and its "_dev" twin
		// map to the same short name.
		String model = Build.MODEL;
		Logger2.logWarning(TAG, "model is " + model);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("xiaomi_1s_pub", "xiaomi1s");
		map.put("xiaomi_1s_dev", "xiaomi1s");
		map.put("xiaomi_pub", "xiaomi");
		map.put("xiaomi_dev", "xiaomi");
		map.put("letv_c1s_pub", "leshi");
		map.put("letv_c1s_dev", "leshi");
		map.put("ppbox_1s_pub", "ppbox");
		map.put("ppbox_1s_dev", "ppbox");
		map.put("magicbox_pub", "magicbox");
		map.put("magicbox_dev", "magicbox");
		map.put("inphic_i62_pub", "inphic_i62");
		map.put("inphic_i62_dev", "inphic_i62");
		map.put("inphic_i6x4_pub", "inphic_i6x4");
		map.put("inphic_i6x4_dev", "inphic_i6x4");
		map.put("inphic_i9e4_pub", "inphic_i9e4");
		map.put("inphic_i9e4_dev", "inphic_i9e4");
		map.put("inphic_i92_pub", "inphic_i92");
		map.put("inphic_i92_dev", "inphic_i92");
		map.put("kbe_3128m_pub", "kbe_3128m");
		map.put("kbe_3128m_dev", "kbe_3128m");
		map.put("xmate_dr31_pub", "xmate_dr31");
		map.put("xmate_dr31_dev", "xmate_dr31");
		map.put("ly_3128ql_q3_pub", "ly_3128ql_q3");
		map.put("ly_3128ql_q3_dev", "ly_3128ql_q3");
		map.put("ly_3128ql_q5_pub", "ly_3128ql_q5");
		map.put("ly_3128ql_q5_dev", "ly_3128ql_q5");
		map.put("10moons_elf6_pub", "10moons_elf6");
		map.put("10moons_elf6_dev", "10moons_elf6");
		map.put("ider_bba41_pub", "ider_bba41");
		map.put("ider_bba41_dev", "ider_bba41");
		map.put("giec_s805c_pub", "giec_s805c");
		map.put("giec_s805c_dev", "giec_s805c");
		map.put("tmb2200ra_pub", "tmb2200ra");
		map.put("tmb2200ra_dev", "tmb2200ra");
		map.put("dm_1001_dev", "dm_1001");
		map.put("dm_1001_pub", "dm_1001");
		map.put("kbe_3128m1_dev", "kbe_3128m1");
		map.put("kbe_3128m1_pub", "kbe_3128m1");
		map.put("maile_i7_dev", "maile_i7");
		map.put("maile_i7_pub", "maile_i7");
		map.put("maile_m8_dev", "maile_m8");
		map.put("maile_m8_pub", "maile_m8");
		// A model not in the table falls back to the same name the first two entries map to.
		String name = map.get(model);
		if(name == null){
			name = "xiaomi1s";
		}
		Logger2.logWarning(TAG, "model is " + name);
		return name;
	}

    /**
     * 启动系统设置界面
     * startSystemSetting:(start) 
     * @return void
     */
    public static void startSystemSetting(){
		try{
			Intent intent = new Intent();
			// Opens the stock Settings activity by explicit component. When that activity does not
			// exist, the catch scans third-party packages whose name contains "setting" and
			// launches the first one that has a launch intent; if none matches, nothing opens.
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
			intent.setAction("android.intent.action.VIEW");
			js2javacontext.startActivity(intent);
		}catch(ActivityNotFoundException e){
			/* 说明设备为非原生态设备 */
			PackageManager pkManager = js2javacontext.getPackageManager();
			List<PackageInfo> packageInfos = PackageUtils.getThirdPartyPackages(js2javacontext);
			Intent settingsIntent=null;
			for(int i = 0; i < packageInfos.size(); i ++){
				PackageInfo temp = packageInfos.get(i);
				if(temp.packageName.contains("setting")){
					settingsIntent = pkManager.getLaunchIntentForPackage(temp.packageName);
					if(settingsIntent != null){
						js2javacontext.startActivity(settingsIntent);
						return;
					}
				}
			}
		}
    }
    
    /**
     * 重新连接获取网络数据
     * getNetWorkList:(network) 
     * @return void
     */
    public static void getNetWorkList(){
    	// The connector and its callback are created once and shared with setSceneShow, so both
    	// methods work on the same WifiConnector.
    	if(manager == null){
    		if(netCallBack ==  null){
    			netCallBack = new WifiServerImpl();
    		}
    		manager = new WifiConnector(js2javacontext,netCallBack);
    	}
    	manager.restartRefreshThread(false);
    }
    
	public static int getBooleanValueByPreference(String keyString){
		// The script gets an inverted encoding: stored true becomes 0 and false becomes 1.
		return new LauncherSP(js2javacontext).getBooleanPref(keyString) ? 0 : 1;
	}
	
	public static void setBooleanValuePreference(String keyString,int value){
		// Matches getBooleanValueByPreference: 0 stores true and any other value stores false, so
		// set(k, 0) followed by get(k) returns 0.
		new LauncherSP(js2javacontext).saveBoolean(keyString, value == 0 ? true : false);
	}
	
	public static int getIntValueByPreference(String keyString){
		return new LauncherSP(js2javacontext).getIntPref(keyString);
	}
	
	public static String getValueByPreference(String keyString){
		return new LauncherSP(js2javacontext).getStringPref(keyString);
	}
	
	public static boolean setValueByPreference(String keyString,String value){
		return new LauncherSP(js2javacontext).saveString(keyString, value);
	}

	public static String isFristStart(){
		// Returned as the strings "true" and "false" rather than a boolean.
		return new LauncherSP(js2javacontext).isFirstStart() ? "true" : "false";
	}

	public static void setDeskTheme(int theme, String themeName){
		LauncherSP sp = new LauncherSP(js2javacontext);
		sp.setDesktopTheme(theme);
		// The theme number and its display name are stored in two separate preference entries.
		sp.saveString("desktop_theme_name", themeName);
	}

	public static Integer getDesktopTheme(){
		// Read from the provider at educatUri under "desktop_theme", with Integer 1 when no value
		// is stored.
		return (Integer) CursorResolver.getInstance(js2javacontext).query(Integer.class.getSimpleName(),
				ProviderUris.educatUri, "desktop_theme", Integer.valueOf(1));
	}
	
    /**
     * 开启wifi
     * openWifi:(open) 
     * @return void
     */
    public static void openWifi(){
    	Logger2.logInfo(TAG, "openWifi");
    	// Same as setWifiIsOpen(true).
    	WifiConnector.setWifiEnabled(js2javacontext, true);
    }

    /**
     * 设置wifi开关
     * setWifiIsOpen
     * @return void
     */
    public static void setWifiIsOpen(boolean isOpen){
    	WifiConnector.setWifiEnabled(js2javacontext, isOpen);
    }
    
    /**
     * 判断wifi是否打开
     * checkWifiIsOpen:(open) 
     * @return boolean
     */
    public static boolean checkWifiIsOpen(){
    	return WifiConnector.isWifiEnabled();
    }
    
    /**
     * 判断是否有网络连接
     * checkIsHaveNet:(是否有网络连接)
     * @return boolean
     */
    public static boolean checkIsHaveNet(){
    	// Ethernet is checked first; Wi-Fi is tested only when no wired link is up, using a
    	// WifiManager cached in mWifiM.
    	if(isEthConned(js2javacontext)){
    		return true;
    	}else {
    		if(mWifiM == null){
    			mWifiM = (WifiManager)js2javacontext.getSystemService(Context.WIFI_SERVICE);
    		}
    		return isWifiConned(mWifiM,js2javacontext);
    	}
    }

    /**
     * 获取当前连接的wifi名称
     * getConnedSsid
     * @return String
     */
    public static String getConnedSsid(){
    	if(mWifiM == null){
    		mWifiM = (WifiManager)js2javacontext.getSystemService(Context.WIFI_SERVICE);
    	}
    	WifiInfo connectionInfo = mWifiM.getConnectionInfo();
    	// The SSID text is whatever WifiInfo reports; "" is returned only when there is no
    	// connection info object.
    	return connectionInfo != null ? connectionInfo.getSSID() : "";
    }
    
    /**
     * This public overload takes no arguments and asks WifiConnector; the private two-argument
     * overload below checks the supplicant state instead.
     */
    public static boolean isWifiConned(){
    	return WifiConnector.isWifiAvailable(js2javacontext);
    }
    
    /**
     * 判断有线网络是否连接
     * isEthConned:(define) 
     * @return boolean
     */
    public static boolean isEthConned(){
    	return WifiConnector.isEthernetConnected(js2javacontext);
    }
    
	/**
	 * wifi是否已完成连接
	 * @param wifiManager
	 * @param context
	 * @return boolean
	 */
	private static boolean isWifiConned(WifiManager wifiManager, Context context) {
		//使用wifimanager
		WifiInfo tempInfo = wifiManager.getConnectionInfo();
		// SupplicantState.COMPLETED means association and authentication have finished; it does
		// not show that an IP address has been assigned.
		return tempInfo.getSupplicantState() == SupplicantState.COMPLETED;
	}
	
    private static boolean isEthConned(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
    		.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the legacy per-type API with TYPE_ETHERNET and treats only State.CONNECTED as
        // connected.
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // 设备没有有线网卡时为 null，即未连接
	    return wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }
    /**
     * 根据netinfo信息连接wifi
     * doConn:(conn) 
     * @param nw
     * @return void
     */
    public static void doConn(String nw, boolean isNeedntReSave){
    	Log.d(TAG, "doConn("+nw+"==isNeedntReSave:"+isNeedntReSave+")");
    	// The network JSON is parsed with Gson into NetworkModel and passed on unchanged, together
    	// with the re-save flag.
    	NetworkModel nwtk = new Gson().fromJson(nw, NetworkModel.class);
    	WifiConnector.connectNetwork(nwtk,isNeedntReSave);
    }
    
    /**
     * checkIsConning:(check) 
     * @return String
     */
    public static String checkIsConning(){
    	// Reports the SSID WifiConnector considers current.
    	return WifiConnector.getCurrentSsid();
    }
    
    /**
     * 验证输入的ip、DNS或网关，322时转换子网掩码
     * checkSetInfo:(check) 
     * @param info
     * @param type
     * @return String 错误提示，合法时为空
     */
    public static String checkSetInfo(String info,int type){
    	// Returns "" for valid input, otherwise an error message. The subnet type is the
    	// exception: it always returns the normalized mask text.
    	String result = "";
    	String inip = info;
    	String err_msg = "";
    	int len = inip.length();
    	if(type == NetInfo.NETINFO_SUBNET){
    		// A subnet value goes through tenToSubnet and back through subnetToTen, and the
    		// round-tripped text is returned as the result, so callers of this type get the
    		// normalized mask instead of an error message.
    		inip = NetInfo.subnetToTen(NetInfo.tenToSubnet(inip));
    		result = inip;
    	}else {
        	// The error message depends on the type: IP and DNS1 each have their own, and every
        	// other type, including DNS2, gets the gateway message.
        	if(type == NetInfo.NETINFO_IP){
        		err_msg = "请输入有效的Ip地址";
        	}else if(type == NetInfo.NETINFO_DNS1){
        		err_msg = "请输入有效的DNS服务器";
        	}else {
        		err_msg = "请输入有效的网关";
        	}
        	// Empty input is an error only for an IP address; empty DNS or gateway fields return
        	// "" and count as valid.
        	if(len == 0){
        		if(type == NetInfo.NETINFO_IP){
        			result = "不可为空";
        		}
        	}else{
        		if(len > 15){
            		result = err_msg;
            	}else {
            		String [] are = inip.split("\\.");
            		int le = are.length;
            		if(le == 4){
            			for(int k = 0; k < le ; k++){
            				try {
            					int start = Integer.valueOf(are[k]);
            					if(start < 0 || start > 255){
            						result = err_msg;
                					break;
            					}
            				} catch (NumberFormatException e) {
								Logger2.logError(TAG, "checkSetInfo_ip "+ info, e);
            					result = err_msg;
            					break;
            				}
            			}
            		}else{
            			result = err_msg;
            		}
            	}
        	}
    	}
    	return result;
    }
    
    /**
     * checkSsidIsConn:(check) 
     * @param ip
     * @return boolean
     */
    public static boolean checkSsidIsConn(String ip){
    	// Compares the argument to the connected SSID; the argument must be non-null because
    	// equals is called on it.
    	return ip.equals(WifiConnector.getConnectedSsid(js2javacontext));
    }
    
    /**
     * 忘记wifi
     * forgetTheNet:(forget) 
     * @param nw
     * @return void
     */
    public static void forgetTheNet(String nw){
    	NetworkModel nwtk = new Gson().fromJson(nw, NetworkModel.class);
    	// The JSON is parsed into NetworkModel and that model is handed to WifiConnector to
    	// forget.
    	WifiConnector.forgetNetwork(nwtk);
    }
    
    /**
     * 取出wifi详细信息
     * getTheNetInfo:(nework) 
     * @param nw
     * @return String
     */
    public static String getTheNetInfo(String nw){
    	NetworkModel nwtk = new Gson().fromJson(nw, NetworkModel.class);
    	// Only the SSID and capability type from the JSON are used to look up the saved
    	// configuration, which is returned as NetInfo JSON.
    	NetInfo info = WifiConnector.getSavedNetInfo(js2javacontext,nwtk.getSsid(), nwtk.getCapaType());
    	return new Gson().toJson(info);
    }
    
	/**
	 * 修改ip地址信息
	 */
	public static void setTheNetInfo(String info){
		NetInfo netInfo = new Gson().fromJson(info, NetInfo.class);
		// java2js is passed along so results of applying the settings can be reported back to the
		// script.
		WifiConnector.applySavedNetInfo(netInfo, js2javacontext, java2js);
	}
	
    /**
     * setSceneShow:(switch) 
     * @param scene
     * @param isShow
     * @return void
     */
    public static void setSceneShow(String scene, boolean isShow){
    	// Every double quote is stripped, so a JSON-encoded "\"netConn\"" matches; any other scene
    	// name is ignored.
    	scene = scene.contains("\"") ?scene.replaceAll("\"", ""): scene;
    	if(scene.equals("netConn")){
    		if(netCallBack ==  null){
    			netCallBack = new WifiServerImpl();
    		}
    		if(manager == null){
        		manager = new WifiConnector(js2javacontext,netCallBack);
    		}
    		// Uses the connector shared with getNetWorkList and creates it first if needed; isShow
    		// turns the connector's receiver on or off.
    		manager.setReceiverEnabled(isShow,js2javacontext);
    	}
    }

    /**
     * 有线连接提示
     * @return void
     */
    public static void hintEthIsConn() {
        // The toast task is posted to the activity's UI thread, so this can be called from the
        // script thread.
        js2javacontext.runOnUiThread(new WiredConnectedToastTask());
    }
    
    /**
     * ethWait:(wait) 
     * @return void
     */
    public static void ethWait() {
    	// Each call moves waitStartTime to now. Only the first call starts a thread, and
    	// waitThread is never reset here, so later calls just refresh the shared timestamp.
    	waitStartTime = System.currentTimeMillis();
    	if (waitThread == null) {
    		waitThread = new Thread(new WaitOverThread());
    		waitThread.start();
    	}
    }
	
    public static void writeJsLog(String jsonJsLogObj) {
    	Logger2.logInfo(TAG, "Enter the writeJsLog :" + jsonJsLogObj);
    	// The script sends a JSON log record; it is parsed into JsLogObj and written
    	// asynchronously.
    	JsLogObj jsLogObj = new Gson().fromJson(jsonJsLogObj, JsLogObj.class);
    	Logger2.logInfo(TAG, jsLogObj.toString());
    	CommonUtils.writeLogAsync(jsLogObj);
    }
	public static void pauseDownload(final String gameId) {
		Logger2.logInfo(TAG, "pauseDownload(" + gameId + ")");
		// DownloadService is reached through its own singleton accessor bound to the activity
		// context.
		DownloadService service = DownloadService.getInstance(js2javacontext);
		service.pauseDownload(gameId);
	}

	/**
	 * 整体版本升级检测下载apk
	 * @param jsonDownloadInfo Json数据
	 */
	public static void downloadUpdateApk(String jsonDownloadInfo){
		System.out.println("jsonDownloadInfo:"+jsonDownloadInfo);
		Intent intent = new Intent(js2javacontext, UpdateApkDownloadService.class);
		intent.putExtra("downloadInfo",jsonDownloadInfo);
		// The raw JSON text goes to UpdateApkDownloadService unchanged in the "downloadInfo"
		// extra; the service handles parsing and downloading.
		js2javacontext.startService(intent);
	}

	/**
	 * 安装UI升级Apk
	 */
	public static void installUpdateApk(){
		// Installs only when the update file exists at this fixed external-storage path; otherwise
		// the call does nothing.
		String filePath = Environment.getExternalStorageDirectory().toString() + "/shitouUI_update.apk";
		File path = new File(filePath);
		if(path.exists()){
			PackageUtils.installPackage(js2javacontext, filePath);
		}
	}

	/**
	 * 安装Player升级Apk
	 */
	public static void installPlayerUpdateApk(){
		// Same as installUpdateApk, with the player update file name.
		String filePath = Environment.getExternalStorageDirectory().toString() + "/shitouPlayer_update.apk";
		File path = new File(filePath);
		if(path.exists()){
			PackageUtils.installPackage(js2javacontext, filePath);
		}
	}
	/**
	 * 判断升级包是否存在
	 * @return 返回Json数据(当前版本,升级包版本号,版本名称,版本描述,型号名称)
	 */
	public static String isExistUpdateApk(){
		// Returns JSON only when the update file exists and a non-empty version code was saved. It
		// starts from getVersionInfo's object and adds the saved latest-version fields. If
		// getVersionInfo returned "", new JSONObject("") throws JSONException and the method falls
		// through to "".
		String filePath = Environment.getExternalStorageDirectory().toString() + "/shitouUI_update.apk";
		File path = new File(filePath);
		if(path.exists()){
			LauncherSP sp = new LauncherSP(js2javacontext);
			String versionCodeStr = sp.getStringPref("key_updateapk_versioncode");
			String versionNameStr = sp.getStringPref("key_updateapk_versionname");
			String description = sp.getStringPref("key_updateapk_description");
			String versionModel = sp.getStringPref("key_updateapk_model");
			if(versionCodeStr != null && versionCodeStr.length() > 0){
				try {
					JSONObject jsObj = new JSONObject(getVersionInfo());
					jsObj.put("version_code_latest",versionCodeStr);
					jsObj.put("version_name_latest",versionNameStr);
					jsObj.put("version_description",description);
					jsObj.put("version_model",versionModel);
					return jsObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 判断Player升级包是否存在
	 * @return 返回Json数据(当前版本,升级包版本号,版本名称,版本描述,型号名称)
	 */
	public static String isExistPlayerUpdateApk(){
		// Same as isExistUpdateApk, but it checks the player update file and reads the
		// player-specific preference keys.
		String filePath = Environment.getExternalStorageDirectory().toString() + "/shitouPlayer_update.apk";
		File path = new File(filePath);
		if(path.exists()){
			LauncherSP sp = new LauncherSP(js2javacontext);
			String versionCodeStr = sp.getStringPref("key_updateapk_shitouplayer_versioncode");
			String versionNameStr = sp.getStringPref("key_updateapk_shitouplayer_versionname");
			String description = sp.getStringPref("key_updateapk_shitouplayer_description");
			String versionModel = sp.getStringPref("key_updateapk_shitouplayer_model");
			if(versionCodeStr != null && versionCodeStr.length() > 0){
				try {
					JSONObject jsObj = new JSONObject(getVersionInfo());
					jsObj.put("version_code_latest",versionCodeStr);
					jsObj.put("version_name_latest",versionNameStr);
					jsObj.put("version_description",description);
					jsObj.put("version_model",versionModel);
					return jsObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 获取当前时间
	 * @return 返回JSON数据(月,日,星期,时,分)
	 */
	public static String getDateTime(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH starts at 0, hence the +1. DAY_OF_WEEK runs from Sunday=1 to Saturday=7,
		// so after the -1 Sunday is 0 and Saturday is 6.
		int yueFen = calendar.get(Calendar.MONTH) + 1;
		int riFen = calendar.get(Calendar.DAY_OF_MONTH);
		int currentDay =calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		JSONObject timeObj = new JSONObject();
		try {
			timeObj.put("month",yueFen);
			timeObj.put("day",riFen);
			timeObj.put("week",currentDay);
			timeObj.put("hour",currentHour);
			timeObj.put("minute",currentMinute);
			return timeObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 记录稍后更新的日期(年月日)
	 */
	public static void setUpdateLaterOn(int type){
		// Type 1 stores under the UI update key, type 2 under the player key, and any other type
		// builds the date but stores nothing.
		Calendar calendar = Calendar.getInstance();
		int nianFen = calendar.get(Calendar.YEAR);
		int yueFen = calendar.get(Calendar.MONTH) + 1;
		int riFen = calendar.get(Calendar.DAY_OF_MONTH);
		JSONObject timeObj = new JSONObject();
		String timeStr = "";
		try {
			timeObj.put("year",nianFen);
			timeObj.put("month",yueFen);
			timeObj.put("day",riFen);
			timeStr = timeObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LauncherSP sp = new LauncherSP(js2javacontext);
		if(type == 1){
			sp.saveString("key_updateapk_later", timeStr);
		}else if(type == 2){
			sp.saveString("key_updateapk_shitouplayer_later", timeStr);
		}
	}

	/**
	 * 是否需要显示升级信息，当天已选择稍后更新则不显示
	 * @return 1需要，0不需要
	 */
	public static int isNeedShowUpdateInfo(int type){
		// Returns 0 only when the stored year, month and day all equal today's, so a value saved
		// by setUpdateLaterOn earlier today gives 0 and the same value read the next day gives 1.
		int isNeedShow = 1;
		String timeSharedStr = "";
		LauncherSP sp = new LauncherSP(js2javacontext);
		if(type == 1){
			timeSharedStr = sp.getStringPref("key_updateapk_later");
		}else if(type == 2){
			timeSharedStr = sp.getStringPref("key_updateapk_shitouplayer_later");
		}
		try {
			// No stored value, including any type other than 1 or 2, skips the comparison and
			// leaves the default 1; malformed JSON is printed and also returns 1.
			if(timeSharedStr.length() > 0){
				JSONObject timeObj = new JSONObject(timeSharedStr);
				int year = timeObj.getInt("year");
				int month = timeObj.getInt("month");
				int day = timeObj.getInt("day");
				Calendar calendar = Calendar.getInstance();
				int nowYear = calendar.get(Calendar.YEAR);
				int nowMonth = calendar.get(Calendar.MONTH) + 1;
				int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
				if((year == nowYear)&&(month == nowMonth)&&(day == nowDay)){
					isNeedShow = 0;
				}else{
					isNeedShow = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isNeedShow;
	}

	/**
	 * 复制文件，之后删除同名的应用私有文件
	 * fileMove
	 * @param src
	 * @param dest
	 */
	public static void fileMove(String src, String dest){
		// Nothing happens when src does not exist. Otherwise the bytes are copied with
		// FileChannel.transferTo, and both streams and both channels are closed in finally whether
		// or not the copy succeeded.
		File file = new File(src);
		if(file.exists()){
			FileInputStream fis = null;
			FileOutputStream fos = null;
			FileChannel in = null;
			FileChannel out = null;
			boolean copied = false;
			try {
				fis = new FileInputStream(file);
				fos = new FileOutputStream(new File(dest));
				in = fis.getChannel();
				out = fos.getChannel();
				in.transferTo(0, in.size(), out);
				copied = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(fis != null){
						fis.close();
					}
					if(in != null){
						in.close();
					}
					if(fos != null){
						fos.close();
					}
					if(out != null){
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 复制失败时保留原文件
			if(copied)
				Cocos2dxActivity.getContext().deleteFile(file.getName());
			// Context.deleteFile only takes a bare name and removes the file of that name in the
			// app's private files directory, so the source is deleted only when it lives there.
			System.out.println();
		}
	}
	
	/**
	 * 根据游戏Id，获取游戏下载信息
	 * findGameById:(文件名) 
	 * @param gameId
	 * @return String
	 */
	public static String findGameById(final String gameId){
		// Looks up the row by the "gameid" column and returns it as JSON, or "" when no row
		// matches.
		GameDownloadInfo info = (GameDownloadInfo)getGameDownloadDb().findByColumn("gameid", gameId);
		if(info != null){
			return toJson(info);
		}
		return "";
	}
	
	/**
	 * 根据游戏Id，获取游戏分数
	 * findGameScoreById:(df) 
	 * @param id
	 * @return int
	 */
	public static int findGameScoreById(int id){
		Logger2.logInfo(TAG, "findGameScoreById("+id+")");
		int score = getGameDownloadDb().getScoreById(""+id);
		Logger2.logVerbose(TAG, "score = "+score);
		return score;
	}
	
	/**
	 * 根据游戏Id，获取游戏下载状态和进度
	 * findGameStatusById
	 * @param gameId
	 * @return String
	 */
	public static String findGameStatusById(int gameId){
		Logger2.logInfo(TAG, "findGameStatusById("+gameId+")");
		int status = getGameDownloadDb().getStatusById(""+gameId);
		Logger2.logVerbose(TAG, "status = "+status);
		int percent = 0;
		// Status 1 takes its percent live from DownloadService, status 8 is reported as 100, and
		// any other status reports 0.
		if(status == 1){
			DownloadService service = DownloadService.getInstance(js2javacontext);
			percent = service.getTaskPercent(""+gameId);
		}else if(status == 8){
			percent = 100;
		}
		GameUpdateDowloadProgress p= new GameUpdateDowloadProgress(""+gameId, percent, status);
		return toJson(p);
	}

	/**
	 * 获取下载列表
	 * getAllTask:获取全部 
	 * @return String
	 */
	public static String getAllTask(){
		// cleanAndGetAll supplies the list. Rows with status 1 get their percent refreshed from
		// DownloadService before the list is serialized, and a null list yields "[]".
		ArrayList<GameDownloadInfo> all = getGameDownloadDb().cleanAndGetAll();
		String json="[]";
		if (all != null) {
			final int size = all.size();
			final DownloadService service = DownloadService.getInstance(js2javacontext);
			for (int i = 0; i < size; i++) {
				final GameDownloadInfo info = all.get(i);
				int status = info.getStatus();
				if(status == 1){
					int percent = service.getTaskPercent(info.getGameid());
					info.setPercent(percent);
				}
			}
			json = new Gson().toJson(all);
		}
		return json;
	}
	
	/**
	 * 新建下载任务
	 * newTask
	 * @param task
	 * @return void
	 */
	public static void newTask(final String task){
		Logger2.logInfo(TAG, "task:"+task);
		GameDownloadInfo info = new Gson().fromJson(task, GameDownloadInfo.class);
		Logger2.logInfo(TAG, info.toString());
		// The player package skips the download table completely. Any other game is inserted with
		// status 2 and percent 0 when no row matches its id; an existing row only contributes its
		// stored percent. In every case the task is then added to DownloadService, which is
		// refreshed.
		if(!info.getPackagename().equals("org.cocos2dx.ShiTouMediaPlayer")){
			gameDB = getGameDownloadDb();
			GameDownloadInfo isHave = (GameDownloadInfo) gameDB.findByColumn("gameId", info.getGameid());
			if(isHave == null){
				info.setStatus(2);
				info.setPercent(0);
				info.setGameid(info.getGameid());
				gameDB.insert(info);
			}else {
				info.setPercent(isHave.getPercent());
			}
		}
		DownloadService service = DownloadService.getInstance(js2javacontext);
        service.addTask(info);
        service.refresh();
	}
	
	/**
	 * 根据packageName查看该包是否存在
	 * checkAppIsExist
	 * @return int
	 */
	public static int checkAppIsExist(final String packageName){
		Logger2.logInfo(TAG, "checkAppIsExist "+packageName);
		// Existence is decided by the local app table, not the package manager: 1 when a row has
		// this package name, otherwise -1.
		int result = -1;
		LocalAppFactory appDB = new LocalAppFactory(js2javacontext);
		LocalAppInfo info = (LocalAppInfo) appDB.findByColumn("packageName", packageName);
		
		if(info == null){
			Logger2.logInfo(TAG, " not exist !");
			result = -1;
		}else {
			Logger2.logInfo(TAG, "exist !");
			result = 1;
		}
		return result;
	}

	/**
	 * 根据packageName打开软件
	 * launchInstalledApp
	 * @return void
	 */
	public static void launchInstalledApp(final String packageName) {
		Logger2.logInfo(TAG, packageName);
		PackageInfo packageInfo = null;
		PackageManager manager = js2javacontext.getPackageManager();
		// For four fixed packages the package manager is asked first. When one is not installed,
		// DialogActivity opens instead of launching, and one of the four is identified to the
		// dialog by its launch action string, the same string launchVideoApp uses.
		if(packageName.equals("com.moretv.android") || packageName.equals("hdpfans.com") || packageName.equals("com.mgyun.root.bdb303") || packageName.equals("org.cocos2dx.ShiTouMediaPlayer")){
			try{
				packageInfo = manager.getPackageInfo(packageName, 0);
			}catch(PackageManager.NameNotFoundException e){
				Logger2.logError(TAG, "NameNotFoundException .",e);
			}
			if(packageInfo == null){
				Intent intent = new Intent(js2javacontext, DialogActivity.class);
				// 电视猫在对话框里以它的启动 action 标识
				intent.putExtra("packageName", packageName.equals("com.moretv.android") ? "moretv.action.applaunch" : packageName);
				js2javacontext.startActivity(intent);
				return;
			}
		}
		// getLaunchIntentForPackage returns null for packages that are missing or have no launcher
		// activity, and then the call ends silently.
		Intent newIntent = manager.getLaunchIntentForPackage(packageName);
		// 未安装或没有启动界面的应用无法启动
		if(newIntent == null)
			return;
		js2javacontext.startActivity(newIntent);
		//点击直接remove数据库对名字显示控制
		new ThemeMiHomeFactory(js2javacontext).incrementHitCount(packageName);
		// The hit count is only incremented after startActivity returns, so a launch that throws
		// is not counted.
		Logger2.logInfo(TAG, "start activity end");
	}
	
	/**
	 * Type 1 builds an intent from action and data: the launch action string gets a bundle with
	 * Data and ReturnMode 0, and any other value is used as the target package of a VIEW intent on
	 * the parsed URI. Type 2 treats action as a package name for launchInstalledApp, and any other
	 * type does nothing.
	 */
	public static void launchVideoApp(final String action,int type, final String mark, final String data) {
		if(type == 1){
			try{
				Intent toIntent;
				if("moretv.action.applaunch".equals(action)){
					toIntent = new Intent();
					toIntent.setAction("moretv.action.applaunch");
					Bundle bundle = new Bundle();
					bundle.putString("Data", data);
					bundle.putInt("ReturnMode", 0);
					toIntent.putExtras(bundle);
				}else{
					toIntent = new Intent("android.intent.action.VIEW");
					toIntent.setPackage(action);
					Uri uri = Uri.parse(data);
					toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					toIntent.setData(uri);
				}
				js2javacontext.startActivity(toIntent);
			}catch (Exception e) {
				// Any failure while building or starting the intent lands here, and the dialog
				// opens only for the same four identifiers launchInstalledApp checks; failures for
				// anything else are swallowed.
				if(action.equals("moretv.action.applaunch") || action.equals("hdpfans.com") || action.equals("com.mgyun.root.bdb303") || action.equals("org.cocos2dx.ShiTouMediaPlayer")){
					Intent intent = new Intent(js2javacontext, DialogActivity.class);
					intent.putExtra("packageName", action);
					js2javacontext.startActivity(intent);
				}
			}
		}else if(type == 2){
			launchInstalledApp(action);
		}
	}

	/**
	 * Lazily built and cached; newTask also assigns gameDB through this method.
	 */
	private static DBGameDownloadFactory getGameDownloadDb(){
		if(gameDB == null){
			gameDB = new DBGameDownloadFactory(js2javacontext);
		}
		return gameDB;
	}
	
    /**
     * 指定包名是否是系统应用
     * isSystemApp:(define)
     * @param pkgName
     * @return int
     */
    public static int isSystemApp(String pkgName){
        int result = 0;
        PackageManager pm = js2javacontext.getPackageManager();
        try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			// Tests the FLAG_SYSTEM bit of the installed package; a package that is not found is
			// printed and reported as 0.
			if((packageInfo.applicationInfo.flags  & ApplicationInfo.FLAG_SYSTEM) !=0){  
				result = 1;
			}  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return result;
    }
    
	/**
	 * 卸载应用，已不在本地应用表中的只从iPad桌面删除
	 * unInstalledApp
	 * @return void
	 */
	public static void unInstalledApp(String packageName) {
		// A package that is still on the iPad desktop but no longer in the local app table is only
		// removed from that table, and the script is told to refresh through updateUI; no system
		// uninstall starts.
		if (packageName != null && packageName.length() > 0) {
			ThemeIPadHomeItemTableFactory iPadFactory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			IPadAppItemInfo iPadInfo = iPadFactory.findByPackageName(packageName);
			LocalAppFactory lf = new LocalAppFactory(js2javacontext);
			LocalAppInfo localInfo = lf.getByPackageName(packageName);
			if (localInfo == null && iPadInfo != null) {
				iPadFactory.removeByPackageName(iPadInfo.getPackageName());
				Java2JsBridge.getInstance().updateUI(packageName);
				return;
			}
		}
    	// Every other case, including a null or empty name, opens the system uninstall screen for
    	// a "package:" URI built from the name.
    	Uri uri = Uri.parse("package:" + packageName);
    	final String systemConst = "android.intent.action.DELETE";
		Intent intent = new Intent(systemConst, uri);
		js2javacontext.startActivity(intent);
	}
	
	public static void removeDownloadWaitTask(String gameId){
		Logger2.logInfo(TAG, "removeDownloadWaitTask("+gameId+")");
		DownloadService service = DownloadService.getInstance(js2javacontext);
        service.removeTask(gameId);
	}

	public static String toJson(Object js){
    	// A new Gson is built on each call; a null argument serializes as "null".
    	return new Gson().toJson(js);
    }

	/**
	 * 获取节日展示信息
	 * getHolidayShow
	 * @return String
	 */
	public static String getHolidayShow(){
		Logger2.logInfo(TAG, "Enter the getHolidayShow");
		// Returns "" when the manager has nothing to show, otherwise the holiday info as JSON.
		HolidayShowInfo info = HolidayShowManager.getInstance(js2javacontext).getNeedShowInfo();
		if(info == null){
			Logger2.logInfo(TAG, "not have holidayShow");
			return "";
		}
		Logger2.logInfo(TAG, "have holidayShow " + info.getShow_name());
		return toJson(info);
	}

	/**
	 * 更新节日展示为已展示
	 * updateHolidayShowed
	 * @param json
	 */
	public static void updateHolidayShowed(String json){
		Logger2.logInfo(TAG, "Enter the updateHolidayShowed");
		HolidayShowInfo info = new Gson().fromJson(json, HolidayShowInfo.class);
		// The JSON sent by the script is parsed back into HolidayShowInfo before being marked as
		// shown.
		HolidayShowManager.getInstance(js2javacontext).markShowed(info);
	}

	/**
	 * 缓存图片
	 * downLoadImage:(cache)
	 * @param path
	 * @return void
	 */
	public static void downLoadImage(String path){
		Log.e(TAG, path);
		// Goes through the js2java singleton, so getInstance must have run earlier.
		js2java._downLoadImage(path);
	}
	
	/**
	 * 缓存图片
	 * _downLoadImage:(cache) 
	 * @param path
	 * @return void
	 */
	public void  _downLoadImage(String path){
		// The cache path comes from getLocationTarg: the URL's last directory name becomes a
		// folder under ImageCache and the file name becomes the picture name.
		DownloadImageRunnable run = new DownloadImageRunnable(this);
		String[] dirAndPic = getLocationTarg(path);
		String dirName = dirAndPic[0];
		String pic = dirAndPic[1];
		//创建文件夹
		String baseDir = Environment.getExternalStorageDirectory()+"/shitouOS/ImageCache/";
		String str = baseDir+dirName;
		// Stops before touching the disk when the derived path would resolve outside ImageCache,
		// for example when the directory segment is "..".
		if(!isInsideDir(baseDir, str+"/"+pic)){
			return;
		}
		File file = new File(str);
		if(!file.exists()){
			file.mkdirs();
		}else{
			// A plain file occupying the folder name is deleted so the directory can be created in
			// its place.
			if(file.isFile()){
				file.delete();
				file.mkdirs();
			}
		}
		str += "/"+pic;
		Log.w(TAG, str);
		// The download itself runs on a new thread, so the method returns before the file is
		// written.
		run.setDownloadPaths(path, str);
		Thread th = new Thread(run);
		th.start();
	}
	
	private String[] getLocationTarg(String path){
		String[] dirAndPic = new String[2];
		boolean isFour = false;
		if(path.contains("?")){
			path = path.split("\\?")[0];
			isFour = true;
		}
		String[] segments = path.split("/");
		String dirName = segments[segments.length -2];
		String pic = segments[segments.length -1];
		if(isFour)
			pic = pic.split("\\.")[0]+"_s."+pic.split("\\.")[1];
		dirAndPic[0] = dirName;
		dirAndPic[1] = pic;
		return dirAndPic;
	}
	
	/**
	 * 检查缓存中是否有该路径 存在返回该路径 不存在返回空路径
	 * checkImageExist:(check) 
	 * @param path
	 * @return String
	 */
	public static String checkImageExist(String path){
		// Uses the same URL-to-path mapping as _downLoadImage, so it finds exactly the file that
		// method writes; it returns "" when the path leaves ImageCache or the file is missing.
		String[] dirAndPic = js2java.getLocationTarg(path);
		String dirName = dirAndPic[0];
		String pic = dirAndPic[1];
		String baseDir = Environment.getExternalStorageDirectory()+"/shitouOS/ImageCache/";
		String capath = baseDir+dirName+"/"+pic;
		if(!isInsideDir(baseDir, capath)){
			return "";
		}
		File file = new File(capath);
		boolean b = file.exists();
		if(!b)
			capath = "";
		return capath;
	}

	//本地应用列表，uninstall时去掉系统应用
	public static String LocalAppToJson(String type) {
		// For "uninstall", system packages are collected first and removed in a second pass, so
		// the list is never changed while it is being walked. Every other type removes only the
		// media player entry, walking the indexes backward so each removal does not shift entries
		// that are still to be checked.
		Gson gson = new Gson();
		ArrayList<LocalAppInfo> mInstalledApps = new LocalAppFactory(js2javacontext).getAll();
		if ("uninstall".equals(type)) {
			ArrayList<LocalAppInfo> systemApps = new ArrayList<LocalAppInfo>();
			int size = mInstalledApps.size();
			for (int i = 0; i < size; i++) {
				LocalAppInfo info = mInstalledApps.get(i);
				if (PackageUtils.isSystemPackage(js2javacontext, info.getPackageName())) {
					systemApps.add(info);
				}
			}
			for (int i = 0; i < systemApps.size(); i++) {
				mInstalledApps.remove(systemApps.get(i));
			}
		} else {
			for (int i = mInstalledApps.size() - 1; i >= 0; i--) {
				if(mInstalledApps.get(i).getPackageName().equals("org.cocos2dx.ShiTouMediaPlayer"))
					mInstalledApps.remove(i);
			}
		}
		// Missing icons are written before serialization, so the icon paths in the JSON can point
		// to files that already exist.
		ObtainLocationApps.saveMissingIcons(js2javacontext, mInstalledApps);
		String json = gson.toJson(mInstalledApps);
		Log.i("LocalAppToJson", json);
		return json;
	}
	
	//游戏列表
	public static String ObjectsToGameJson(String noUse) {
		LocalAppFactory lf = new LocalAppFactory(js2javacontext);
		// Only rows flagged as games are returned.
		ArrayList<LocalAppInfo> mInstalledApps = lf.getByFlag(LocalAppInfo.FLAG_GAME);
		
        ObtainLocationApps.saveMissingIcons(js2javacontext, mInstalledApps);
        
        Gson gson = new Gson();
		String json = gson.toJson(mInstalledApps);
		Log.i("ObjectsToGameJson", json);
		return json;
	}
	
	//其他应用及系统应用列表
	public static String ObjectsToOtherAppJson(String noUse) {
		LocalAppFactory lf = new LocalAppFactory(js2javacontext);
		ArrayList<LocalAppInfo> mInstalledApps = lf.getByFlag(LocalAppInfo.FLAG_OTHER);
		// Rows with flag 4 are appended after the FLAG_OTHER rows; a null result simply adds
		// nothing.
		ArrayList<LocalAppInfo> systemApps = lf.getByFlag(4);
		if(systemApps != null){
			for(int i=0; i< systemApps.size(); i++){
				mInstalledApps.add(systemApps.get(i));
			}
		}
		//mediaPlayer
		for (int i = mInstalledApps.size() - 1; i >= 0; i--) {
			if(mInstalledApps.get(i).getPackageName().equals("org.cocos2dx.ShiTouMediaPlayer"))
				mInstalledApps.remove(i);
		}
		js2javacontext.getPackageManager();
		ObtainLocationApps.saveMissingIcons(js2javacontext, mInstalledApps);
		Gson gson = new Gson();
		String json = gson.toJson(mInstalledApps);
		Log.i("ObjectsToOtherAppJson", json);
		return json;
	}

	//影音中心
	public static String ObjectsToVideoJson(String noUse) {
		LocalAppFactory lf = new LocalAppFactory(js2javacontext);
		// Only rows flagged as video apps are returned.
		ArrayList<LocalAppInfo> mInstalledApps = lf.getByFlag(LocalAppInfo.FLAG_VIDEO);
		ObtainLocationApps.saveMissingIcons(js2javacontext, mInstalledApps);
		Gson gson = new Gson();
		String json = gson.toJson(mInstalledApps);
		Log.i("ObjectsToVideoJson", json);
		return json;
	}

	//小米主题：根据包名获取应用
	public static String getAppByPackageName(String packageName) {
		Gson gson = new Gson();
		LocalAppFactory lf = new LocalAppFactory(js2javacontext);
		ThemeMiHomeFactory miFactory = new ThemeMiHomeFactory(js2javacontext);
		LocalAppInfo localInfo = lf.getByPackageName(packageName);
		// An existing theme row keeps its own settings; otherwise a new item carrying only the
		// package name is made. Label and icon always come from the local app table.
		MiHomeItemInfo item = miFactory.findByPackageName(localInfo.getPackageName());
		if(item == null){
			item = new MiHomeItemInfo();
			item.setPackageName(localInfo.getPackageName());
		}
		item.setAppLable(localInfo.getAppLabel());
		item.setIconPath(localInfo.getPath());
		return gson.toJson(item);
	}

	//小米主题：获取全部应用
	public static String getAppsToJsonForMiTheme() {
		Gson gson = new Gson();
		ArrayList<MiHomeItemInfo> items = new ArrayList<MiHomeItemInfo>();
		LocalAppFactory lf = new LocalAppFactory(js2javacontext);
		ThemeMiHomeFactory miFactory = new ThemeMiHomeFactory(js2javacontext);
		// Builds one item per local app except the media player, reusing any existing theme row;
		// it returns "" rather than "[]" when no items result.
		for (LocalAppInfo localInfo : (ArrayList<LocalAppInfo>) lf.getAll()) {
			if(!localInfo.getPackageName().equals("org.cocos2dx.ShiTouMediaPlayer")){
				MiHomeItemInfo item = miFactory.findByPackageName(localInfo.getPackageName());
				if(item == null){
					item = new MiHomeItemInfo();
					item.setPackageName(localInfo.getPackageName());
				}
				item.setAppLable(localInfo.getAppLabel());
				item.setIconPath(localInfo.getPath());
				items.add(item);
			}
		}
		return items.size() > 0 ? gson.toJson(items) : "";
	}

	/**
	 * Changes only an existing theme row; a missing package is ignored, and "" is returned either
	 * way.
	 */
	public static String updateMiType(String packageName, int miType) {
		ThemeMiHomeFactory factory = new ThemeMiHomeFactory(js2javacontext);
		MiHomeItemInfo item = factory.findByPackageName(packageName);
		if(item != null){
			item.setMiType(miType);
			factory.updateRecord(item);
		}
		return "";
	}

	/**
	 * Same pattern as updateMiType, for the sort number.
	 */
	public static String updateSortNum(String packageName, int sortNum) {
		ThemeMiHomeFactory factory = new ThemeMiHomeFactory(js2javacontext);
		MiHomeItemInfo item = factory.findByPackageName(packageName);
		if(item != null){
			item.setSortNum(sortNum);
			factory.updateRecord(item);
		}
		return "";
	}

	/**
	 * Expects an array of objects holding sortNum and packageName; a JSONException stops the loop,
	 * and updates applied to earlier entries stay in place.
	 */
	public static void updateSortNum(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ThemeMiHomeFactory factory = new ThemeMiHomeFactory(js2javacontext);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				factory.setSortNumByPackage(item.getInt("sortNum"), item.getString("packageName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public static String isExistInMenu(String packageName){
    	Log.e("isExistInMenu", packageName);
    	// Answers with the strings "true" and "false", which addAppToMacThemeMenu compares
    	// against.
    	return new ThemeMacHomeFactory(js2javacontext).findByPackageName(packageName) == null ? "false" : "true";
    }

	/**
	 * js获取mac桌面配置信息
	 */
	public static String getMacThemeMenuToJson(){
		Logger2.logDebug("Js2Java.getMacThemeMenuToJson:", "Entry Method");
		Gson gson = new Gson();
		ThemeMacHomeFactory factory = new ThemeMacHomeFactory(js2javacontext);
		LocalAppFactory localAppFactory = new LocalAppFactory(js2javacontext);
		ArrayList<MacHomeItemInfo> infos = factory.getAll();

		// Entries whose package is missing from the local app table are dropped from the list and
		// from the table, except four fixed identifiers that are always kept. After a removal, i--
		// makes the next element, which has shifted into slot i, still get checked: for [A,
		// B(missing), C], removing B at i=1 sets i to 0, the loop moves it to 1, and C is checked.
		for(int i=0; i< infos.size(); i++){
			String packageName = infos.get(i).getPackageName();
			if(packageName.equals("yingyongshichang")||packageName.equals("youxizhongxin")||packageName.equals("org.cocos2dx.ShiTouOptimize")||packageName.equals("org.cocos2dx.ShiTouMediaPlayer")){

			}else{
				LocalAppInfo localAppInfo = localAppFactory.getByPackageName(packageName);
				if(localAppInfo == null){
					infos.remove(i);
					factory.deleteByPackageName(packageName);
					i--;
				}
			}
		}
		String json = gson.toJson(infos);
		Logger2.logWarning("Js2Java.getMacThemeMenuToJson:", json);
		return json;
	}

	public static int getCount() {
		return new ThemeMacHomeFactory(js2javacontext).countRecords();
	}

    /**
     * Returns "success" without changes when the package is already in the menu. The limit check
     * lets an insert proceed at up to 8 rows, so the table holds at most 9: with 8 rows it
     * inserts, with 9 it returns "full" after refreshing the menu.
     */
    public static String addAppToMacThemeMenu(final String info) {
    	JSONObject jsonInit = null;
    	String packageName = "";
    	try {
    		jsonInit = new JSONObject(info);
			packageName = jsonInit.getString("packageName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        final String isExist = isExistInMenu(packageName);
        
    	if(isExist.equals("true") || isExist == "true"){
    		return "success";
    	}
    	
    	String status = "";
    	LocalAppFactory lf = new LocalAppFactory(js2javacontext);
    	LocalAppInfo localInfo = lf.getByPackageName(packageName);
    	
    	// Fields come from the local app table when the package is there; otherwise they come from
    	// the incoming JSON, with version code 0 and an empty signature.
    	if(localInfo != null){
    		ThemeMacHomeFactory factory = new ThemeMacHomeFactory(js2javacontext);
    		if(factory.countRecords() > 8){
    			java2js.refreshMacThemeMenu();
    			status = "full";
    		}else{
        		MacHomeItemInfo info1 = new MacHomeItemInfo(0, localInfo.getPath(), localInfo.getPackageName(), 
        				localInfo.getAppLabel(), localInfo.getVersionCode(), localInfo.getSignature(), localInfo.getFlag());
    	        try {
    	        	factory.insert(info1);
    	        	java2js.refreshMacThemeMenu();
    	        	status = "success";
    	        } catch (final Exception e) {
    	        	status = "fail";
    				e.printStackTrace();
    			}
    		}
    	}else{
    		//本地应用表中没有，使用传入的json数据
    		ThemeMacHomeFactory factory = new ThemeMacHomeFactory(js2javacontext);
    		if(factory.countRecords() > 8){
    			java2js.refreshMacThemeMenu();
    			status = "full";
    		}else{
    	        try {
    	        	// When the input could not be parsed, jsonInit is still null here, and the
    	        	// resulting exception is caught below and reported as "fail".
    	        	MacHomeItemInfo info1 = new MacHomeItemInfo(jsonInit.getInt("_id"), jsonInit.getString("path"), jsonInit.getString("packageName"), 
    	        			jsonInit.getString("appLabel"), 0, "", jsonInit.getInt("flag"));
    	        	factory.insert(info1);
    	        	java2js.refreshMacThemeMenu();
    	        	status = "success";
    	        } catch (final Exception e) {
    	        	status = "fail";
    				e.printStackTrace();
    			}
    		}
    	}
        return status;
    }
    
	public static void delAppFromMacThemeMenuApp(final String info) {
        // Deletes by package name, then always asks the script to redraw the menu.
        new ThemeMacHomeFactory(js2javacontext).deleteByPackageName(info);
        java2js.refreshMacThemeMenu();
     }

	/* 根据PackageName获取IPadAppItemInfo */
	public static String ipadGetAppInfoByPackageName(String packageName) {
		String json = "";
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			LocalAppFactory lFactory = new LocalAppFactory(js2javacontext);
			// The icon path is replaced from the local app table when that app exists. Any
			// exception returns "". A missing iPad row together with a missing local app
			// serializes to "null", because Gson writes null that way.
			IPadAppItemInfo info = factory.findByPackageName(packageName);
			LocalAppInfo lInfo = lFactory.getByPackageName(packageName);
			if(lInfo != null){
				info.setIconPath(lInfo.getPath());
			}
			Gson gson = new Gson();
			json = gson.toJson(info);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return json;
	}

	/* 根据Id获取IPadAppItemInfo */
	public static String ipadGetAppInfoById(String id) {
		String json = "";
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			LocalAppFactory lFactory = new LocalAppFactory(js2javacontext);
			// Same as ipadGetAppInfoByPackageName, looked up by id; a missing row leads into the
			// catch and returns "".
			IPadAppItemInfo info = factory.findById(id);
			LocalAppInfo lInfo = lFactory.getByPackageName(info.getPackageName());
			if(lInfo != null){
				info.setIconPath(lInfo.getPath());
			}
			Gson gson = new Gson();
			json = gson.toJson(info);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return json;
	}

	/* 获取特定页面的应用/文件夹列表 */
	public static String ipadGetAppsByPageIndex(int pageIndex) {
		String json = "";
		ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
		LocalAppFactory lFactory = new LocalAppFactory(js2javacontext);
		// Icon paths are filled in from the local app table; an empty page returns "" instead of
		// "[]".
		ArrayList<IPadAppItemInfo> iFolderList = factory.getItemsOnPage(pageIndex);
		if(iFolderList != null && iFolderList.size() > 0) {
			for (int i = 0; i < iFolderList.size(); i++) {
				LocalAppInfo lInfo = lFactory.getByPackageName(iFolderList.get(i).getPackageName());
				if(lInfo != null){
					String path = lInfo.getPath();
					iFolderList.get(i).setIconPath(path);
				}
			}
			Gson gson = new Gson();
			json = gson.toJson(iFolderList);
		}

		return json;
	}

	/* 获取文件夹图标显示的应用列表 */
	public static String ipadGetFolderIconInfo(String folderId) {
		String json = "";
		ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
		LocalAppFactory lFactory = new LocalAppFactory(js2javacontext);
		// Uses the factory's limited child list for the folder preview and fills icons the same
		// way as the page listing.
		ArrayList<IPadAppItemInfo> info = factory.getChildrenLimited(folderId);
		if(info != null && info.size() > 0) {
			for (int i = 0; i < info.size(); i++) {
				LocalAppInfo lInfo = lFactory.getByPackageName(info.get(i).getPackageName());
				if(lInfo != null){
					String path = lInfo.getPath();
					info.get(i).setIconPath(path);
				}
			}
			Gson gson = new Gson();
			json = gson.toJson(info);
		}

		return json;
	}

	/* 获取文件夹中应用列表 */
	public static String ipadGetAppsByFolderId(String folderId) {
		String json = "";
		ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
		LocalAppFactory lFactory = new LocalAppFactory(js2javacontext);
		// The full child list of the folder, with icon paths filled in from the local app table.
		ArrayList<IPadAppItemInfo> iFolderList = factory.getChildren(folderId);
		if(iFolderList != null && iFolderList.size() > 0) {
			for (int i = 0; i < iFolderList.size(); i++) {
				LocalAppInfo lInfo = lFactory.getByPackageName(iFolderList.get(i).getPackageName());
				if(lInfo != null){
					String path = lInfo.getPath();
					iFolderList.get(i).setIconPath(path);
				}
			}
			Gson gson = new Gson();
			json = gson.toJson(iFolderList);
		}

		return json;
	}

	/* 获取文件夹列表 */
	public static String ipadGetFolderList() {
		String json = "";
		ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
		// Returns the factory's type-one rows as JSON, or "" when there are none.
		ArrayList<IPadAppItemInfo> iFolderList = factory.getTypeOneItems();
		if(iFolderList != null && iFolderList.size() > 0) {
			Gson gson = new Gson();
			json = gson.toJson(iFolderList);
		}

		return json;
	}

	/* 获取总页面数量 */
	public static int ipadGetPageCount() {
		// The page count is whatever the factory reports as the next page index.
		return new ThemeIPadHomeItemTableFactory(js2javacontext).getNextPageIndex();
	}

	/* 根据页面索引更新存储当前游戏列表应用位置 */
	public static int ipadSaveSortResult(String result) {
		try {
			// The input is an array of pages, each an array of item ids; each id gets the page
			// index and slot of its position. [["a","b"],["c"]] puts a at (0,0), b at (0,1) and c
			// at (1,0).
			JSONArray myArray = new JSONArray(result);
			ThemeIPadHomeItemTableFactory iPadCacheItemFactory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			long t1=System.currentTimeMillis();
			for (int i = 0; i < myArray.length(); i++) {
				JSONArray array = myArray.getJSONArray(i);
				for (int j = 0; j < array.length(); j++) {
					String id = array.getString(j);
					iPadCacheItemFactory.updateItemPosition(id,i,j);
				}
			}
			//把排序期间缓存的应用更新到iPad桌面表
			ShiTouApplication.ipadSorting = false;
			if(ShiTouApplication.installedApps != null){
				IPadAppItemInfo iPadAppItemInfo;
				for(int i=0; i< ShiTouApplication.installedApps.size(); i++){
					iPadAppItemInfo = ShiTouApplication.installedApps.get(i);
					if(iPadAppItemInfo.getId() == null){
						iPadAppItemInfo.setId(UUID.randomUUID().toString());
						// Math.random()*10 is below 10, so the cast plus 1 gives a colour value
						// from 1 to 10.
						int random = (int)(Math.random() * 10) + 1;
						iPadAppItemInfo.setColorLump(random);
						iPadAppItemInfo.setParentId(null);
						iPadAppItemInfo.setType(IPadAppItemInfo.TYPE_APP);
						iPadAppItemInfo.setStatus(IPadAppItemInfo.STATUS_INSTALLED);
						JSONObject obj = iPadCacheItemFactory.getLastSlot();
						int pageIndex = obj.getInt("page_index");
						int sortNum = obj.getInt("sort_num");
						iPadAppItemInfo.setPageIndex(pageIndex);
						iPadAppItemInfo.setSortNum(sortNum);
						iPadCacheItemFactory.insert(iPadAppItemInfo);
					}else{
						iPadCacheItemFactory.removeById(iPadAppItemInfo.getId());
					}
				}
				// Cleared after the flush so the same entries are not applied twice. A
				// JSONException returns -1, and any positions already written stay in the table.
				ShiTouApplication.installedApps = null;
			}
			Log.e("time2-time1", "" + (System.currentTimeMillis()-t1));
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	/**
	 * 0 sets the sorting flag. Any other value clears it and flushes installedApps exactly as
	 * ipadSaveSortResult does, but without saving positions.
	 */
	public static void ipadSetIsSorting(int result) {
		if(result == 0){
			ShiTouApplication.ipadSorting = true;
		}else{
			ShiTouApplication.ipadSorting = false;
			if(ShiTouApplication.installedApps != null){
				ThemeIPadHomeItemTableFactory iPadCacheItemFactory = new ThemeIPadHomeItemTableFactory(js2javacontext);
				try {
					IPadAppItemInfo iPadAppItemInfo;
					for(int i=0; i< ShiTouApplication.installedApps.size(); i++){
						iPadAppItemInfo = ShiTouApplication.installedApps.get(i);
						if(iPadAppItemInfo.getId() == null){
							iPadAppItemInfo.setId(UUID.randomUUID().toString());
							int random = (int)(Math.random() * 10) + 1;
							iPadAppItemInfo.setColorLump(random);
							iPadAppItemInfo.setParentId(null);
							iPadAppItemInfo.setType(IPadAppItemInfo.TYPE_APP);
							iPadAppItemInfo.setStatus(IPadAppItemInfo.STATUS_INSTALLED);
							final JSONObject obj = iPadCacheItemFactory.getLastSlot();
							int pageIndex = obj.getInt("page_index");
							int sortNum = obj.getInt("sort_num");
							iPadAppItemInfo.setPageIndex(pageIndex);
							iPadAppItemInfo.setSortNum(sortNum);
							iPadCacheItemFactory.insert(iPadAppItemInfo);
						}else{
							iPadCacheItemFactory.removeById(iPadAppItemInfo.getId());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is cleared even when the loop stops early on a JSONException.
				ShiTouApplication.installedApps = null;
			}
		}
	}

	/* 创建文件夹 */
	public static int ipadCreateFolder(String jsonStr) {
		// Expects folderName plus an appInfo object holding the app's pageIndex, sortNum and id.
		// The new folder gets a random UUID and takes over the app's slot, and that app is then
		// reparented into it.
		if(jsonStr == null || jsonStr.length() == 0){
			return -1;
		}
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			final JSONObject iPadFolderInfo = new JSONObject(jsonStr);
			final JSONObject childAppInfo = iPadFolderInfo.getJSONObject("appInfo");
			final int pageIndex = childAppInfo.getInt("pageIndex");
			final int sortNum = childAppInfo.getInt("sortNum");
			final String id = childAppInfo.getString("id");

			final String folderName = iPadFolderInfo.getString("folderName");
			final String folderId = UUID.randomUUID().toString();

			final IPadAppItemInfo iPadAppItemInfo = new IPadAppItemInfo();
			iPadAppItemInfo.setColorLump(0);
			iPadAppItemInfo.setIconPath("");
			iPadAppItemInfo.setId(folderId);
			iPadAppItemInfo.setLable(folderName);
			iPadAppItemInfo.setPackageName("");
			iPadAppItemInfo.setPageIndex(pageIndex);
			iPadAppItemInfo.setParentId(null);
			iPadAppItemInfo.setSortNum(sortNum);
			iPadAppItemInfo.setType(IPadAppItemInfo.TYPE_FOLDER);

			factory.insert(iPadAppItemInfo);

			IPadAppItemInfo iPadAppItemInfo1 = new IPadAppItemInfo();
			iPadAppItemInfo1.setId(id);
			iPadAppItemInfo1.setParentId(folderId);

			factory.updateParentId(iPadAppItemInfo1);


		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/* 解散文件夹 */
	public static int ipadDismissFolder(String ifolderId) {
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			// The children are read before the folder row is removed. Each child then asks for the
			// next slot in turn, so it sees the slot its predecessor just took.
			ArrayList<IPadAppItemInfo> ifolderApps = factory.getChildren(ifolderId);
			factory.removeById(ifolderId);
			for(int i=0; i< ifolderApps.size(); i++){
				IPadAppItemInfo info = ifolderApps.get(i);
				final JSONObject obj = factory.getNextSlot();
				int pageIndex = obj.getInt("page_index");
				int sortNum = obj.getInt("sort_num");
				info.setPageIndex(pageIndex);
				info.setSortNum(sortNum);
				info.setParentId(null);
				factory.updateItem(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	/* 交换两个应用/文件夹的位置 */
	public static int ipadExchangePosition(String id, String otherId) {
		// Swaps the page index and sort number of the two items. It returns 0 only after both
		// updates ran, and -1 for an empty or null id or any exception along the way.
		int status = -1;
		if(id != null && id.length() != 0 && otherId != null && otherId.length() != 0){
			try {
				ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
				IPadAppItemInfo info = factory.findById(id);
				int pageIndex = info.getPageIndex();
				int sortNum = info.getSortNum();
				IPadAppItemInfo otherInfo = factory.findById(otherId);
				int otherPageIndex = otherInfo.getPageIndex();
				int otherSortNum = otherInfo.getSortNum();
				info.setPageIndex(otherPageIndex);
				info.setSortNum(otherSortNum);
				otherInfo.setPageIndex(pageIndex);
				otherInfo.setSortNum(sortNum);
				factory.updateItem(info);
				factory.updateItem(otherInfo);
				status = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return status;
	}

	/* 移出文件夹至桌面 */
	public static int ipadMoveToDesktop(String id) {
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			IPadAppItemInfo info = factory.findById(id);
			// The child list still includes this item, so a size below 2 means it was the last one
			// and the now-empty folder is removed before the item moves to the last desktop slot.
			ArrayList<IPadAppItemInfo> ifolderApps = factory.getChildren(info.getParentId());
			if(ifolderApps.size() < 2){
				factory.removeById(info.getParentId());
			}
			final JSONObject obj = factory.getLastSlot();
			int pageIndex = obj.getInt("page_index");
			int sortNum = obj.getInt("sort_num");
			info.setPageIndex(pageIndex);
			info.setSortNum(sortNum);
			info.setParentId(null);
			factory.updateItem(info);

		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	/* 移入文件夹 */
	public static int ipadMoveToFolder(String ifolderId, String childId) {
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			// After reparenting, decrementSortNum is called with the item's old page and slot to
			// close the gap it leaves on the desktop.
			IPadAppItemInfo info = factory.findById(childId);
			int pageIndex = info.getPageIndex();
			int sortNum = info.getSortNum();
			info.setId(childId);
			info.setParentId(ifolderId);
			factory.updateParentId(info);
			factory.decrementSortNum(sortNum,pageIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}

	/* 重命名文件夹 */
	public static int ipadRenameFolder(String json) {
		// An empty or null string returns -1 at once. The id comes from the appInfo object, the
		// name from folderName, and the factory's update result is returned as is.
		if(json == null || json.length() == 0){
			return -1;
		}
		int status;
		try {
			ThemeIPadHomeItemTableFactory factory = new ThemeIPadHomeItemTableFactory(js2javacontext);
			final JSONObject iPadFolderInfo = new JSONObject(json);
			final JSONObject childAppInfo = iPadFolderInfo.getJSONObject("appInfo");
			final String id = childAppInfo.getString("id");
			final String folderName = iPadFolderInfo.getString("folderName");
			status = factory.updateLabel(id,folderName);
		} catch (JSONException e) {
			e.printStackTrace();
			status = -1;
		}
		return status;
	}
}
