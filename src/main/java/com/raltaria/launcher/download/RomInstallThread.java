/*
 * Replaces an installed system apk with a downloaded one, away from the caller's thread. It writes
 * a shell script to external storage, trying three locations in turn, then copies it into the app
 * cache, makes it executable and runs it with retries through UpdateUtils. Afterwards it deletes
 * the downloaded apk and both copies of the script. It reboots only when the script succeeded and
 * the reboot flag is set.
 */
package com.raltaria.launcher.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import com.raltaria.utils.app.Logger2;

final class RomInstallThread extends Thread {
	private final File apkFile;
	private final String fileName;
	private final Context context;
	private final boolean reboot;

	RomInstallThread(File apkFile, String fileName, Context context, boolean reboot) {
		this.apkFile = apkFile;
		this.fileName = fileName;
		this.context = context;
		this.reboot = reboot;
	}

	@Override
	public void run() {
		Logger2.logWarning("UpdateUtils", "startConfigurationRom_ " + "doConf");
		boolean bRet = apkFile.exists();
		Logger2.logWarning("UpdateUtils", bRet + " 文件存在_ " + apkFile.toString());

		if (bRet) {
			String sdcard = Environment.getExternalStorageDirectory().toString();
			String shName = "/replace_updateUtils";
			// The settings apk gets its own script name, so the two kinds of update use different
			// script files.
			if(fileName.contains("ShiTouSetting-release-signed")){
				shName = "/replace_setting";
			}
			// Shell script that replaces the installed system app with the downloaded apk
			String sbData = "mount -o remount rw /system\n" + "cd "
					+ (android.os.Build.MODEL.contains("xiaomi") ? "/system/vendor/app/" : "/system/app/") + "\n"
					+ "rm " + fileName + "\n" + "cp /sdcard/" + fileName + " ." + "\n" + "chmod 644 " + fileName;
			String sdcardpathname = sdcard + shName;

			// Each next location is tried only if the previous write failed; sdcardpathname ends
			// up as the last path tried, and that path is deleted later.
			bRet = FileUtils.writeTextFile(sdcardpathname, sbData);
			if (bRet) {
				Logger2.logWarning("UpdateUtils", bRet + " 创建脚本_ " + sdcardpathname);
			} else {
				String madiapath = "/mnt/shell/emulated/0";
				sdcardpathname = madiapath + shName;
				bRet = FileUtils.writeTextFile(sdcardpathname, sbData);
				if (bRet) {
					Logger2.logWarning("UpdateUtils", bRet + " 创建脚本_ " + sdcardpathname);
				} else {
					sdcardpathname = "/sdcard" + shName;
					bRet = FileUtils.writeTextFile(sdcardpathname, sbData);
					Logger2.logWarning("UpdateUtils", bRet + " 创建脚本_ " + sdcardpathname);
				}
			}

			if (bRet) {
				String cacheDirPath = context.getApplicationContext().getCacheDir().toString();
				String cacheFilePath = cacheDirPath + shName;
				// The script is always copied from this fixed path, whichever location the write
				// above succeeded at.
				String replacePath = "/mnt/shell/emulated/0" + shName;
				String[] cmds = new String[] { "cp -f " + replacePath + " " + cacheFilePath, "chmod 755 " + cacheFilePath, cacheFilePath};
				boolean executed = UpdateUtils.runCommandWithRetry(cmds,fileName);
				Logger2.logWarning("UpdateUtils", executed + " 执行脚本");

				// Cleanup runs whether or not the script succeeded; from here bRet only records
				// each delete for the log.
				bRet = apkFile.delete();
				Logger2.logWarning("UpdateUtils", bRet + " 删除下载文件");
				bRet = new File(sdcardpathname).delete();
				Logger2.logWarning("UpdateUtils", bRet + " 删除/sdcard/脚本");
				bRet = new File(cacheFilePath).delete();
				Logger2.logWarning("UpdateUtils", bRet + " 删除/data/data/...pkgname.../cache/脚本");

				if(executed){
					Logger2.logWarning("UpdateUtils", reboot + " 重启");
					if(reboot){
						UpdateUtils.runCommand("reboot");
					}
				}
			}
		}
	}
}
