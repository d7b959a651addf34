/*
 * Gathers information about installed apps from PackageManager, draws their icons to PNG files
 * under external storage and keeps the LocalAppFactory table in step. getLocalAppInfo handles one
 * package, getLauncherApps lists the package of each launchable activity, saveMissingIcons
 * recreates icons whose files are gone, and updateInstallFlags adds unknown launcher apps to the
 * table and raises stored apps to the system flag. checkLocalApps instead loads the bundled app
 * list through CheckLocalAppFactory, with the result sent to a handler built with this instance.
 */
package com.raltaria.launcher.data.localApps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.PackageUtils;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObtainLocationApps {

	Context context;
	/**
	 * Receives the parsed list that checkLocalApps requests.
	 */
	private ResultCallback<ArrayList<LocalAppInfo>> callback = new LocalAppSyncHandler(this);

	public ObtainLocationApps(Context context) {
		this.context = context;
	}

	/**
	 * 根据包名获得安装应用信息
	 * 
	 * @param packageName
	 *            包名
	 */
	public static LocalAppInfo getLocalAppInfo(Context context, String packageName) {
		Bitmap bitmap = null;
		PackageManager pm = context.getPackageManager();
		try {
			// A package that is not installed throws NameNotFoundException here; it is caught
			// below and null is returned.
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// System apps are rejected except for the four packages listed.
			if (PackageUtils.isSystemApp(applicationInfo.flags)) {

				if (!(packageName.equals("com.moretv.android") || packageName.equals("com.pplive.androidxl") || packageName.equals("com.estrongs.android.pop") || packageName
						.equals("com.sohutv.tv"))) {
					return null;
				}
			}

			// 过滤以包名分码命的媒体播放器

			if (packageName.equals("org.cocos2dx.ShiTouMediaPlayer")) {
				// The media player package is excluded even when it is installed as a user app.
				return null;
			}
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			if (applicationInfo != null) {
				if (pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
					LocalAppInfo appInfo = new LocalAppInfo();
					String label = (String) pm.getApplicationLabel(applicationInfo);
					int versionCode = packageInfo.versionCode;
					// 图标
					Drawable drawable = pm.getApplicationIcon(applicationInfo);
					// Only the saved file path is kept, so the bitmap is recycled in finally.
					bitmap = drawIcon(drawable);
					String iconPath = saveIcon(bitmap, packageName);
					// 签名
					String signature = CommonUtils.getPackageSignature(context, packageName);

					// 保存
					appInfo.setPackageName(packageName);
					appInfo.setAppLabel(label);
					appInfo.setVersionCode(versionCode);
					appInfo.setPath(iconPath);
					appInfo.setSignature(signature);
					return appInfo;
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the normal return, so the drawn bitmap is released
			// once its PNG has been written.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}

		return null;
	}

	/**
	 * 把图标画进一张新位图：任何 Drawable（位图、自适应、矢量）都可以，回收它也不会回收系统缓存的图标
	 */
	static Bitmap drawIcon(Drawable drawable) {
		// Adaptive and vector drawables can report -1 as their intrinsic size; Math.max keeps each
		// side at least 1, e.g. -1 by 48 becomes 1 by 48.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		// The bounds must match the bitmap, otherwise the drawable paints at whatever bounds it
		// already had.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 保存Icon
	 * 
	 * @param bm
	 *            位图
	 */
	public static String saveIcon(Bitmap bm, String packageName) {
		String iconPath = "";
		String path = Environment.getExternalStorageDirectory() + "/shitouOS/icon/";
		File dir = new File(path);

		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			// A plain file holding the icon directory's name is deleted and replaced by a
			// directory.
			if (dir.isFile()) {
				Logger2.logInfo("ObtainLocationApps", dir.getAbsolutePath() + " is file delete " + dir.delete());
				dir.mkdirs();
			}
		}
		// Icons are named after the package, e.g. com.example.app becomes
		// .../shitouOS/icon/com.example.app.png.
		iconPath = path + packageName + ".png";
		File iconFile = new File(iconPath);
		// An existing file is kept as it is, so a changed icon is not rewritten; the path is
		// returned in every case, even when writing failed.
		if (!iconFile.exists()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(iconFile);
				// PNG is lossless, so the quality value 100 has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (FileNotFoundException e) {
				Logger2.logError("ObtainLocationApps", "FileNotFoundException", e);
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						Logger2.logError("ObtainLocationApps", "IOException", e);
					}
				}
			}
		}

		return iconPath;
	}

	public static List<LocalAppInfo> getLauncherApps(Context context) {
		PackageManager pm = context.getPackageManager();

		List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
		// Matches activities shown in the launcher, that is MAIN with category LAUNCHER.
		Intent localIntent = new Intent("android.intent.action.MAIN", null);
		localIntent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> list = pm.queryIntentActivities(localIntent, PackageManager.GET_INTENT_FILTERS);
		// Sorted by displayed label; a package with several launcher activities appears once for
		// each of them.
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo resolveInfo : list) {
			String packageName = resolveInfo.activityInfo.packageName;
			// This launcher's own package is skipped.
			if (packageName == "com.raltaria.shitouui" || packageName.equals("com.raltaria.shitouui")) {
				continue;
			}
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo != null) {

				LocalAppInfo appInfo = new LocalAppInfo();
				String label = null;
				// Only the system flag is set here; other apps keep the flag a new LocalAppInfo
				// starts with.
				if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) {
					// System application

					appInfo.setFlag(LocalAppInfo.FLAG_SYSTEM);

				}
				packageName = resolveInfo.activityInfo.packageName;
				// Label and icon come from the activity, which can differ from the application's
				// own.
				label = (String) resolveInfo.loadLabel(pm);
				Drawable drawable = resolveInfo.loadIcon(pm);
				Bitmap bitmap = drawIcon(drawable);
				String iconPath = saveIcon(bitmap, packageName);
				String signature = CommonUtils.getPackageSignature(context, packageName);
				// 保存
				appInfo.setPackageName(packageName);
				appInfo.setAppLabel(label);
				appInfo.setPath(iconPath);
				appInfo.setSignature(signature);
				apps.add(appInfo);
			}

		}
		return apps;
	}

	/**
	 * Returns without work for a null context or list. Each entry whose icon file no longer exists
	 * gets a fresh icon, and both the table row and the passed-in entry receive the new path.
	 */
	public static void saveMissingIcons(Context context, List<LocalAppInfo> localApps) {
		if (context == null)
			return;
		if (localApps == null)
			return;
		PackageManager pm = context.getPackageManager();
		int len = localApps.size();
		LocalAppFactory factory = new LocalAppFactory(context);
		for (int i = 0; i < len; ++i) {
			LocalAppInfo info = localApps.get(i);
			String path = info.getPath();
			File file = new File(path);
			if (!file.exists()) {
				ApplicationInfo applicationInfo;
				Bitmap bitmap = null;
				try {
					applicationInfo = pm.getApplicationInfo(info.getPackageName(), PackageManager.GET_META_DATA);
					Drawable drawable = pm.getApplicationIcon(applicationInfo);
					bitmap = drawIcon(drawable);
					String iconPath = saveIcon(bitmap, info.getPackageName());
					factory.updatePath(info.getPackageName(), iconPath);
					info.setPath(iconPath);

				} catch (NameNotFoundException e) {
					Logger2.logError("ObtainLocationApps", "NameNotFoundException ", e);
				} finally {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
				}
			}
		}
	}

	public void deleteUpdatePackage() {
		File file = new File("/data/local/tmp/update.zip");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The factory's result goes to callback.
	 */
	public void checkLocalApps(final Context context) {
		CheckLocalAppFactory factory = new CheckLocalAppFactory(context);
		factory.setCallback(callback);
		factory.load();
	}

	/**
	 * 
	 * 更新安装包标志
	 * 
	 * @param context
	 */
	public void updateInstallFlags(Context context) {
		// Walks the launcher apps, not the stored table, so stored apps without a launcher
		// activity are left alone.
		List<LocalAppInfo> apps = getLauncherApps(context);
		for (int i = 0; i < apps.size(); i++) {
			try {
				LocalAppFactory factory = new LocalAppFactory(context);
				String packageName = apps.get(i).getPackageName();

				LocalAppInfo dbLocalApp = factory.getByPackageName(packageName);

				// A package removed between listing and this call throws NameNotFoundException;
				// that entry is skipped and the loop goes on.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) {
					// 系统应用
					apps.get(i).setFlag(LocalAppInfo.FLAG_SYSTEM);
				} else {
					// 非系統應用
					apps.get(i).setFlag(LocalAppInfo.FLAG_OTHER);
				}
				// Stored flags only move towards system: a stored non-system app is updated when
				// now reported as system, and a stored system flag is never lowered. Apps not yet
				// stored are added with the flag just computed.
				if (dbLocalApp != null) {
					if (dbLocalApp.getFlag() != LocalAppInfo.FLAG_SYSTEM) {
						// 本地盤無標記而api標記爲系統應用就更新表
						if (apps.get(i).getFlag() == LocalAppInfo.FLAG_SYSTEM) {
							factory.updateFlag(packageName, LocalAppInfo.FLAG_SYSTEM);
						}
					}
				} else {
					factory.add(apps.get(i));
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

		}

	}
}
