/*
 * Finds background processes that may be killed, estimates their memory and then kills their
 * packages, reporting progress to a callback. scanProcesses calls collectKillablePids, which
 * queues package names in packagesToKill and returns the PIDs of processes holding at least one
 * such package. Those PIDs can be passed to getPrivateDirtyMemory, which stores the total in
 * freedMemory. cleanMemory then kills the queued packages, empties the queue and reports
 * freedMemory before resetting it to zero. getCpuUsage stands apart and samples /proc/stat.
 */
package com.raltaria.optimize.logit.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.text.format.Formatter;

import com.raltaria.optimize.logit.system.OptimizeCallback;
import com.raltaria.optimize.models.OptimizeStatus;
import com.raltaria.preference.OptimizeRSP;
import com.raltaria.shitouui.R;
import com.raltaria.utils.app.Logger2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ProcessCleaner {
	/**
	 * Lazily created singleton; the Context given on the first getInstance call is the one kept
	 * for every later call.
	 */
	private static ProcessCleaner instance= null;
	private Context context;
	private ActivityManager activityManager = null;
	/**
	 * Filled by collectKillablePids, which appends without clearing, so a package found by two
	 * scans is queued twice; only a cleanMemory run that finishes empties it.
	 */
	private List<String> packagesToKill = new ArrayList<String>();
	
	private ArrayList<Integer> pidsToKill = null;//存放要杀掉的进程PID
	
	/**
	 * Bytes; set by getPrivateDirtyMemory and reported, then zeroed, by cleanMemory.
	 */
	private long freedMemory = 0;//要清理进程占用的内存
	/**
	 * Rebuilt by every getLauncherPackages call; collectKillablePids logs it, so that call must
	 * come first, as it does there.
	 */
	StringBuffer launcherLog = null;

	private ProcessCleaner(Context context) {
		super();
		this.context = context;
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	public static ProcessCleaner getInstance(Context context){
		if(instance == null){
			instance = new ProcessCleaner(context);
		}
		return instance;
	}

	/**
	 * A package is spared if it is a system app, in the do-not-kill list or a non-system HOME handler.
	 */
	private boolean isInWhitelist(ArrayList<String> launcherList, String pkg) {
		// 跳过所有系统进程
		if (isSystemPackage(pkg)) {
			return true;
		}
		// 跳过设置里关闭清理的应用（不杀列表）
		if (new OptimizeRSP(context).getDoNotKillList().contains(pkg)) {
			return true;
		}
		// 跳过Launcher
		for (int i = 0, size = launcherList.size(); i < size; ++i) {
			if (pkg.equals(launcherList.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * pidsToKill is replaced on each call, but packagesToKill keeps growing. Only packages that
	 * fail the whitelist are queued, even when other packages share the process.
	 */
	private ArrayList<Integer> collectKillablePids() {
		final ArrayList<String> launcherList = getLauncherPackages(context);
		
		Logger2.logWarning("CleanCpu", "test__CleanCpu.scan()_launchers : " +launcherLog.toString());

		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

		// 清空已记录的进程id和信息
		pidsToKill = new ArrayList<Integer>();
		if (procList != null) {
			int procSize = procList.size();
			for (int i = 0; i < procSize; ++i) {
				// 排除相应的系统应用,白名单
				ActivityManager.RunningAppProcessInfo p = procList.get(i);
				int importance = p.importance;
				int pid = p.pid;
				// Importance values grow as a process matters less, so this keeps perceptible and
				// less important processes and skips, for example, foreground ones.
				if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26) {
					String[] pkgList = p.pkgList;
					boolean isNeedKill = false;
					for (int j = 0, length = pkgList.length; j < length; ++j) {
						String pkg = pkgList[j];
						if (!isInWhitelist(launcherList, pkg)) {
							isNeedKill = true;
							Logger2.logWarning("CleanCpu", "test__pkgList" +p.pid+"_[" + j + "]" +pkg +"   pid_ " + pid);
							packagesToKill.add(pkg);
						}
					}
					// 如果程序包中至少有一个可以清的程序，记录下进程id用于后续检测数据
					if (isNeedKill) {
						Logger2.logWarning("CleanCpu", "test__pidList.add( " +p.pid+") ;");
						pidsToKill.add(Integer.valueOf(p.pid));
					}
				}
			}
		}

		return pidsToKill;
	}

	/**
	 * A package that cannot be found is logged and reported as non-system, so it is not spared on
	 * this ground.
	 */
	private boolean isSystemPackage(final String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean isSystemApp = false;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			// 判定为系统/固件应用
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				isSystemApp = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError("CleanCpu", "NameNotFoundException", e);
		}

		return isSystemApp;
	}

	/**
	 * Reads the aggregate cpu line twice, 360 ms apart, and returns the busy share of elapsed
	 * ticks as a whole-number percent, or 0 if the file cannot be read.
	 */
	public float getCpuUsage() throws InterruptedException {
		float ratio = 0;
		try (RandomAccessFile reader1 = new RandomAccessFile("/proc/stat", "r")) {

			String load = reader1.readLine();
			String[] toks1 = load.split(" ");

			// The line starts "cpu" and two spaces, so index 1 is empty; 2-4 are user, nice and
			// system, 5 is idle, and 6-8 are iowait, irq and softirq.
			long idle1 = Long.parseLong(toks1[5]);
			long cpu1 = Long.parseLong(toks1[2]) + Long.parseLong(toks1[3]) + Long.parseLong(toks1[4])
					+ Long.parseLong(toks1[6]) + Long.parseLong(toks1[7]) + Long.parseLong(toks1[8]);

			Thread.sleep(360);

			reader1.seek(0);
			load = reader1.readLine();
			reader1.close();

			toks1 = load.split(" ");

			long idle2 = Long.parseLong(toks1[5]);
			long cpu2 = Long.parseLong(toks1[2]) + Long.parseLong(toks1[3]) + Long.parseLong(toks1[4])
					+ Long.parseLong(toks1[6]) + Long.parseLong(toks1[7]) + Long.parseLong(toks1[8]);

			// Integer division truncates, e.g. busy delta 90 and idle delta 270 give 100*90/360 =
			// 25.
			ratio = (int) (100 * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)));

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return ratio;
	}

	/**
	 * 取特定Pid占用的私有脏内存(字节)
	 * 
	 * @param pidList
	 * @return
	 */
	public long getPrivateDirtyMemory(List<Integer> pidList) {
		int[] pids = new int[pidList.size()];
		int size = pidList.size();
		for(int i=0;i<size;i++){
			pids[i] = pidList.get(i);
		}
		Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
		freedMemory = 0;
		for (Debug.MemoryInfo meminfo : memoryInfo) {
			// dalvikPrivateDirty is in kB, so 2048 kB adds 2,097,152 bytes.
			freedMemory += meminfo.dalvikPrivateDirty*1024;
		}
		return freedMemory;
	}

	/**
	 * With nothing queued, a finishing status is built only when a callback is given, naming
	 * freedSizeText when present; without a callback, null is returned on every path.
	 */
	public OptimizeStatus cleanMemory(OptimizeCallback callback, String freedSizeText) throws InterruptedException {
		//处理释放内存回调
		OptimizeStatus status = null;

		Logger2.logWarning("CleanCpu", "test__mNeedKillPkgName size : " + packagesToKill.size());

		if (packagesToKill.size() == 0) {
			if (callback != null) {
				if (freedSizeText != null) {
					status = new OptimizeStatus(3, 2, "已释放内存" + freedSizeText);
				} else {
					status = new OptimizeStatus(3, 2, "没有内存可以清理");
				}
			}
			return status;
		}

		synchronized (packagesToKill) {
			OptimizeStatus progress = new OptimizeStatus(3, 1, "");

			for (int i = 0, size = packagesToKill.size(); i < size; i++) {

				if (callback != null) {

					progress.setText(String.format(
							context.getString(R.string.optimizeingRam),
							getAppLabel(packagesToKill.get(i))
							));
					// 回调要求中止时直接返回，保留待清理列表
					if (!callback.reportProgress(progress)) {
						return status;
					}
					// The pause happens only when a callback is present, pacing the progress
					// messages.
					Thread.sleep(200);
				}
				Logger2.logWarning("CleanCpu", "test__do kill : " + packagesToKill.get(i));
				activityManager.killBackgroundProcesses(packagesToKill.get(i));

			}

			// 清完后清空待清理的包名
			packagesToKill.removeAll(packagesToKill);
		}

		// Reports whatever the last getPrivateDirtyMemory stored, so without that call the message
		// shows zero bytes.
		if (callback != null) {
			status = new OptimizeStatus(3, 2, String.format(
						context.getString(R.string.optimizedRam),
						Formatter.formatFileSize(context, freedMemory) )
					);

			freedMemory = 0;
		} else {
			freedMemory = 0;
		}

		return status;
	}

	/**
	 * Returns null for an unknown package, which cleanMemory then formats as the text "null".
	 */
	public String getAppLabel(String packageName) {
		PackageManager pm = context.getPackageManager();
		String Name = null;
		try {
			Name = pm.getApplicationLabel(
					pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA)
					).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logErrorMessage("CleanCpu", "CleanCpu.getProgramNameByPackageName():" + e);
		}
		return Name;
	}

	
	/**
	 * With reset, always rescans and returns the PIDs; otherwise rescans only when the queue is
	 * empty and always returns null.
	 */
	public ArrayList<Integer> scanProcesses(boolean reset) {
		if (reset) {
			return collectKillablePids();
		} else {
			if (packagesToKill == null || packagesToKill.size() == 0) {
				collectKillablePids();
			}

			return null;
		}
	}
	
	
	/**
	 * Returns the non-system packages that handle the HOME intent and records them in launcherLog.
	 * @param context
	 * @return non-system launcher(HOME) package names
	 */
	public ArrayList<String> getLauncherPackages(final Context context) {

		launcherLog = new StringBuffer( "");
		
		ArrayList<String> pkgs = new ArrayList<String>();

		final PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0, size = list.size(); i < size; i++) {
			final ResolveInfo info = list.get(i);
			String packageName = info.activityInfo.packageName;
			ComponentInfo activityInfo = info.activityInfo;
			if (activityInfo == null) {
				activityInfo = info.serviceInfo;
			}
			// System HOME handlers are left out here because isSystemPackage already spares them.
			if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				launcherLog.append( packageName  +"\n");
				pkgs.add(packageName);
			}
		}
		return pkgs;
	}
}
