/*
 * Background service that reacts to the foreground app: it decides whether an app may be killed,
 * broadcasts app switches, and classifies a package as a local game, a video app or one to ask the
 * server about. onCreate runs initComponents before startMonitorThread, so the factories, the
 * request and the whitelist exist before TaskMonitorThread starts. Lookups chain from
 * queryLocalByPackageName to queryVideoByPackageName to appCheckRequest, whose answer comes back
 * through CheckAppHttpCallback. currentPackageName is the shared foreground state read by
 * shouldKill and broadcastNewApp. The service puts itself in the foreground and starts itself
 * again from onDestroy.
 */
package com.raltaria.optimize.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.blackList.InstalledLocalGamesFactory;
import com.raltaria.launcher.data.database.video.VideoFactory;
import com.raltaria.launcher.logit.http.app.AppCheckRequest;
import com.raltaria.launcher.models.localApps.VideoInfo;
import com.raltaria.optimize.models.AppInfo;
import com.raltaria.receiver.NetReceiver;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.optimize.OptimizeStarter;
import com.raltaria.utils.rootTools.RootShell;

import org.cocos2dx.javascript.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutRunningTasksService extends Service{
	
	/** 白名单包名 List */
	List<String> packageWhitelist = new ArrayList<String>();
	/**
	 * Keyed by package name; initComponents seeds it with this app's own entry and launch class.
	 */
	Map<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();
	/** 服务器交互者 */
	AppCheckRequest appCheckRequest = null;
	private ActivityManager activityManager = null;
	
	InstalledLocalGamesFactory installedGamesFactory = null;
	VideoFactory videoFactory = null;
	private PowerManager powerManager = null;
	String pendingPackageName = "";
	/**
	 * Starts as an empty string rather than null, so the equals calls on it in shouldKill and
	 * broadcastNewApp cannot throw.
	 */
	String currentPackageName = "";
	private List<String> lockedPackages = null;
	/** 现在的工作状态 */
	private int lastState = -1;
	/**
	 * The values repeat in pairs: statusKilled and statusNone are both 1, and statusVideo and
	 * statusApp are both 2.
	 */
	private final int statusKilled = 1;
	private final int statusVideo = 2;
	private final int statusGame = 3;
	private final int statusApp = 2;
	private final int statusNone = 1;
	/** 处理正在运行的任务 */
	Handler handler = new AboutRunningTasksHandler(this);
	/**
	 * initComponents attaches this callback to appCheckRequest, and server answers for unknown
	 * packages arrive through it.
	 */
	ResultCallback listener = new CheckAppHttpCallback(this);
	
	private Intent broadcastIntent = null;
	int checkMode = 0;
	int killMode = 2;
	/**
	 * Decides in stages. Its own package is never approved. A system app is approved only if it is
	 * one of the two listed packages, and an empty name is never approved. Any other third-party
	 * app is approved unless it is a non-system home launcher. A package still approved is then
	 * dropped if it is in the exemption map, and it stays approved only while currentPackageName
	 * equals the default home package. Example: a third-party player while home is tracked as
	 * foreground gives true; the same player while another app is in front gives false.
	 */
	private boolean shouldKill(String src){
		  boolean flag = false;
	      if (!src.equals(getPackageName())) {
	    	if (isSystemApp(src)) {
		        flag = false;
			    if ("com.pplive.androidxl".equals(src) || "hdpfans.com".equals(src)) {
			    	flag = true;
			    }
	    	}else{
		        if ( "".equals(src) ) {
		        	flag = false;
		        }else{
			        flag = true;
			        // Queries the PackageManager again on each call, so launchers installed since
			        // the last check are included.
			        ArrayList<String> launcher = getLauncherPackages(this);
			        for(int i = 0,size = launcher.size();i<size;i++){
			            String packageName = launcher.get(i);
			            if( src.equals(packageName) ){
			              flag = false;
			              break;
			            }
			        }
		        }
	    	}
		}	
	    if (flag) {
	      // Used as a set: only the keys matter, and any non-null value for src means the package
	      // is exempt.
	      Map<String, String> map = new HashMap<String, String>();
		  map.put("net.openvpn.openvpn", "");
		  map.put("net.freeopenvpn", "");
		  map.put("com.floatclock", "");
		  map.put("de.akvsoft.droid.ovpninstall", "");
		  map.put("de.schaeuffelhut.android.openvpn", "");
		  map.put("info.kfsoft.android.TrafficIndicatorPro", "");
		  map.put("com.xiaobaifile.tv", "");
		  map.put("com.wukongtv.wkhelper", "");
		  map.put("com.wukongtv.wkhelper.remoteplugin2", "");
		  map.put("eu.chainfire.perfmon", "");
		  // 这些应用不杀
		  if( null != map.get(src) ){
			  flag = false;
		  }
	      if (flag) {
	        String homePackageName = getHomePackageName();
	     
	        // Approval only happens while the tracked foreground package is the home screen; in
	        // that case the decision is also logged with RootShell.describe.
	        if (currentPackageName.equals(homePackageName)) {
	    	  	Logger2.logWarning("AboutRunningTasksService", src+" do kill "+RootShell.describe(src));
	        } else {
	          flag = false;
	        }
	      }
	      
	    }
        
		return flag;
	}
	
	/**
	 * True only when the package resolves and carries FLAG_SYSTEM. A missing package or a
	 * SecurityException is logged and counts as not system, which sends it down the third-party
	 * branch of shouldKill.
	 */
	private boolean isSystemApp( String pkgName) {
		boolean reBoolean = false;
		try {
			ApplicationInfo info = getPackageManager()
					.getApplicationInfo(pkgName, 0);
			if (info != null) {
				// 判断是否为系统预安装的应用
				boolean result = ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) ? true
						: false;
				if (result) {
					reBoolean = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError("AboutRunningTasksService", "NameNotFoundException pkgName_" + pkgName, e);
			reBoolean = false;
		} catch (SecurityException e) {
			Logger2.logError("AboutRunningTasksService", "SecurityException pkgName_" + pkgName, e);
			reBoolean = false;
		}
		return reBoolean;
	}
	private void initComponents() {
		// Installs CrashHandler as the process-wide default handler for threads that have no
		// handler of their own, including the monitor thread started later.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		appCheckRequest = new AppCheckRequest();
		
		// The callback has to be attached before any lookup reaches appCheckRequest.execute, which
		// is why this runs in onCreate before the monitor starts.
		appCheckRequest.setCallback(listener);
		packageWhitelist.add(getPackageName());
		// getLaunchClassName gives "" when the package has no launch intent, so the entry can hold
		// an empty class name.
		appInfoMap.put(getPackageName(), new AppInfo(getPackageName(),getLaunchClassName(getApplicationContext(), getPackageName())));
		NetReceiver.refreshNetFlag(getApplicationContext());
		installedGamesFactory = new InstalledLocalGamesFactory(getApplicationContext());
		videoFactory = new VideoFactory(getApplicationContext());
	}
	/**
	 *  按包名查询本地游戏库，未找到时再查询视频库
	 * @param packageName
	 */
	final void queryLocalByPackageName(String packageName){
		Logger2.logInfo("AboutRunningTasksService", "Enter the queryLocalByPackageName()");
		// A hit in the game table reports status 1. A miss falls through to the video lookup,
		// which asks the server (appCheckRequest) if it misses too.
		Object info = installedGamesFactory.getByKeyValue("PackageName", packageName);
		if( info == null ){
			queryVideoByPackageName(packageName);
		} else {
			// 本地游戏
			notifyOptimizeStatus(1);
		}
	}
	
	/**
	 * Reuses one Intent, replaces its pkgName extra on each call, and broadcasts it. The floating
	 * ball is hidden for any foreground package other than com.raltaria.shitouui; for that package
	 * the ball is left as it is.
	 */
	final void broadcastNewApp(){
		if( broadcastIntent == null ){
			broadcastIntent = new Intent("com.raltaria.rom.optimize.WHEN_OPEN_A_NEW_APP");
		}
		broadcastIntent.putExtra("pkgName",currentPackageName );
		
		sendBroadcast(broadcastIntent);
		if (!currentPackageName.equals("com.raltaria.shitouui")) {
			HealthBallService.hideBall();
		}
	}
	/**
	 * 	通过包名查询数据库是否是看视频类的包名
	 * @param packageName
	 */
	private void queryVideoByPackageName(String packageName) {
		Logger2.logInfo("AboutRunningTasksService", "Enter the queryVideoByPackageName()");
		VideoInfo info = (VideoInfo)videoFactory.findByColumn("packageName", packageName);
		// A hit in the video table reports statusVideo (2) through OptimizeStarter.
		if( info != null ){
			
			notifyOptimizeStatus(statusVideo);
		} else {
			// Last resort: the server decides, and its answer goes to the callback set in
			// initComponents instead of coming back as a return value.
			appCheckRequest.execute(packageName);
		}
	}
	
	
	/**
	 * Returns only the top task; get(0) throws IndexOutOfBoundsException if the list comes back
	 * empty.
	 */
	final ActivityManager.RunningTaskInfo getRunningTaskInfo() {
		
		return activityManager.getRunningTasks(1).get(0);
	}
	
	/**
	 * Returns the class of the package's launch activity, or "" when the package has no launch
	 * intent.
	 */
	public String getLaunchClassName(Context context, String pkgname) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(pkgname);

		if (intent == null) {
			return "";
		}

		ComponentName component = intent.getComponent();
		return component.getClassName();
	}
	
	/**
	 * Lists the packages that have a HOME activity and skips system ones, so only third-party
	 * launchers are returned; the list is empty when every home app is a system app.
	 */
	public ArrayList<String> getLauncherPackages(Context context){
        ArrayList<String> packages = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        
        List<ResolveInfo> apps = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        for(int i = 0,size = apps.size();i<size;i++){
            ResolveInfo r = apps.get(i);
            String deskPackageName = r.activityInfo.packageName;
            if (ApplicationInfo.FLAG_SYSTEM == (r.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                continue;
            } else {
                packages.add(deskPackageName);
            }
        }
        return packages;
    }

	public void startMonitorThread() {
		TaskMonitorThread monitor = new TaskMonitorThread(this);
		monitor.start();
	}
	
	/**
	 * Passes the status code straight to OptimizeStarter.startOptimize, with this service as
	 * context.
	 */
	public void notifyOptimizeStatus(int status) {
		OptimizeStarter.startOptimize(this, status);
	}

	
	/**
	 * Resolves the default HOME activity and returns "" when nothing resolves or the result has no
	 * activityInfo.
	 */
	public String getHomePackageName(){
		String homePackageName = "";
		Intent intent = new	Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveinfo = getPackageManager()
		    .resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY );
		
		if( resolveinfo != null && resolveinfo.activityInfo != null ){
		    ActivityInfo activityInfo = resolveinfo.activityInfo;
		    homePackageName = activityInfo.packageName;
		    
		}
		return homePackageName;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initComponents();
		startMonitorThread();

		
		Logger2.logInfo("AboutRunningTasksService", "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		
		// Leaves the foreground and at once asks for a new start of this service, so destroying it
		// brings it back.
		stopForeground(true);
		Intent localIntent = new Intent(this, AboutRunningTasksService.class);
		startService(localIntent);
		
		super.onDestroy();
		
		Logger2.logInfo("AboutRunningTasksService", "onDestroy()");
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		
		Logger2.logInfo("AboutRunningTasksService", "onStart()");
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Builds the ongoing notification that startForeground needs to keep the service at
		// foreground priority; id 273 identifies it.
		Notification localNotification = new Notification(R.drawable.icon, getString(R.string.app_name), System.currentTimeMillis());
		localNotification.setLatestEventInfo(this, "uploadservice",
		"石头正在加速", PendingIntent.getService(this, 0,new Intent(this, AboutRunningTasksService.class), 0));
		startForeground(273, localNotification);
		// The base Service implementation returns START_STICKY or its compatibility variant
		// whatever flags are passed, so the system recreates the service after killing it.
		return super.onStartCommand(intent, 1, startId);
	}


}
