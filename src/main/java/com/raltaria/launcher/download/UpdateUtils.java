/*
 * Entry point and shell helpers for updates. downloadUpdate runs a FileDownloader on a new thread
 * with a DownloadCallback. That callback's success path calls installAsync, which starts
 * RomInstallThread, and that thread runs its commands through the two helpers here.
 */
package com.raltaria.launcher.download;

import android.content.Context;

import java.io.File;

import com.raltaria.common.data.shell.CommandResult;
import com.raltaria.common.data.shell.Shell;
import com.raltaria.utils.app.Logger2;

public class UpdateUtils {

	public void downloadUpdate(Context context, UpdateInfo updateInfo) {
		Logger2.logWarning("UpdateUtils",updateInfo.toString());
		FileDownloader downloader = new FileDownloader(updateInfo.getDownloadUrl(), updateInfo.getFileName(),
				updateInfo.getFileType(),
				updateInfo.getMd5(), new DownloadCallback(this, updateInfo, context));
		new Thread(downloader).start();
	}
	
	public static void installAsync(File apkFile, Context context, boolean reboot) {
		String fileName = apkFile.getName();
		new RomInstallThread(apkFile, fileName, context, reboot).start();
	}

	/**
	 * Success means empty error output or error output containing "Success", but a zero exit code
	 * counts as success regardless. For example, exit 1 with error "denied" gives false, and exit
	 * 0 with the same error gives true.
	 */
	static boolean runCommand(String command) {
		boolean bRet = true;
		CommandResult commandResult = Shell.execCommand(command, true, true);
		Logger2.logWarning("UpdateUtils", commandResult.toString());
		bRet = commandResult.errorMsg.equals("") || commandResult.errorMsg.contains("Success") ? true : false;
		bRet = commandResult.exitCode != 0 ? bRet : true;
		Logger2.logWarning("UpdateUtils", bRet + " " + command);
		return bRet;
	}

	/**
	 * Runs the whole command array, then repeats it up to three more times, 500 ms apart, while
	 * the error output shows one of three known failures; the last result is judged the same way
	 * as in runCommand.
	 */
	static boolean runCommandWithRetry(String[] cmds, String filename) {
		boolean bRet = true;
		boolean executeFailed;
		String error;
		String failMsg = "rm failed for " + filename + ", No such file or directory";
		int retryCount = 3;

		CommandResult cmdResult = Shell.execCommand(cmds, true, true);
		error = cmdResult.errorMsg;
		executeFailed = error.contains("connect ui: Timer expired") || error.contains("Read-only file system")
				|| error.contains(failMsg);
		// Retry a few times while the failure looks transient
		while (retryCount > 0 && executeFailed) {
			try {
				Thread.currentThread().sleep(500);
			} catch (InterruptedException e) {
			}
			cmdResult = Shell.execCommand(cmds, true, true);
			error = cmdResult.errorMsg;
			executeFailed = error.contains("connect ui: Timer expired") || error.contains("Read-only file system")
					|| error.contains(failMsg);
			retryCount--;
		}
		Logger2.logInfo("UpdateUtils", cmdResult + "");
		Logger2.logErrorMessage("UpdateUtils", "commandResult.errorMsg_ " + cmdResult.errorMsg);
		bRet = cmdResult.errorMsg.equals("") || cmdResult.errorMsg.contains("Success") ? true : false;
		bRet = cmdResult.exitCode != 0 ? bRet : true;

		return bRet;
	}

}
