/*
 * Installs APK files and queries installed packages. installPackage picks a route by root
 * availability. With root, installSilentWithBroadcast sends a start broadcast, builds -r plus the
 * flag that getInstallFlag derives from getInstallLocation, and runs pm install through
 * installSilent. Without root, openInstallActivity opens the system installer. installSilent maps
 * pm's error text to negative codes, with 1 meaning success. The remaining methods classify
 * packages as system or third-party by ApplicationInfo flags and list home-screen packages.
 */
package com.raltaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.raltaria.common.data.shell.CommandResult;
import com.raltaria.common.data.shell.Shell;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Returns 0 when the command exits non-zero, prints nothing, or starts with a non-digit.
     */
    public static int getInstallLocation() {
        CommandResult cr = Shell.execCommand("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location",
                                       false, true);
        boolean bSuccess = cr.exitCode == 0 && null != cr.successMsg && cr.successMsg.length() > 0;
        if (bSuccess) {
            try {
                // only the leading digit of the pm output counts; 1 and 2 are passed on, anything else gives 0
                int nInstallPos = Integer.parseInt(cr.successMsg.substring(0, 1));
                if (nInstallPos == 1) {
                    return 1;
                } else if (nInstallPos == 2) {
                    return 2;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.logErrorMessage("PackageUtils", "pm get-install-location error");
            }
        }
        return 0;
    }

    /**
     * A result of 1 means a silent install succeeded or, without root, only that the installer
     * screen was opened. -3 means the file was missing or empty. Other values come from
     * installSilent.
     */
    public final static int installPackage(Context context, String file) {
        boolean isroot = Shell.isRootAvailable();
        if (isroot) {
            return installSilentWithBroadcast(context, file);
        } else {
            if (openInstallActivity(context, file)) {
                return 1;
            } else {
                return -3;
            }
        }
    }

    /**
     * Returns 1 on success and -3 for a null, empty, missing or zero-length file. Otherwise it
     * returns a negative code mapped from pm's error text, or -1000000 when there is no error text
     * or nothing matches.
     */
    public static int installSilent(Context context, String file, String parameter) {
        String cmd;
        int result = 1;
        if (file == null || file.length() == 0) {
            return -3;
        }
        File apkFile = new File(file);
        boolean apkExist = (null != apkFile && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile());
        if (!apkExist) {
            return -3;
        }
        // The path is single-quoted and each embedded quote becomes '\'' so the shell sees one
        // word; a'b.apk becomes 'a'\''b.apk'. The parameter is inserted unquoted.
        cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install " + (parameter == null ? "" : parameter) + " "
                + "'" + file.replace("'", "'\\''") + "'";
        CommandResult cr = Shell.execCommand(cmd, true, true);
        // Success is judged only by "Success" or "success" appearing in standard output; any other
        // output goes through the error mapping below.
        if (null == cr.successMsg
                || (!cr.successMsg.contains("Success") && !cr.successMsg.contains("success"))) {
            result = -1000000;
            Logger2.logErrorMessage("PackageUtils", "installSilent successMsg:" + cr.successMsg + ", ErrorMsg:" + cr.errorMsg);
            if (null == cr.errorMsg) {
                return -1000000;
            }
            // The checks run top to bottom and the first matching substring wins. The -3 here has
            // the same value as the missing-file result above.
            if (cr.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS"))
                result = -1;
            else if (cr.errorMsg.contains("INSTALL_FAILED_INVALID_APK"))
                result = -2;
            else if (cr.errorMsg.contains("INSTALL_FAILED_INVALID_URI"))
                result = -3;
            else if (cr.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE"))
                result = -4;
            else if (cr.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE"))
                result = -5;
            else if (cr.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER"))
                result = -6;
            else if (cr.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE"))
                result = -7;
            else if (cr.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE"))
                result = -8;
            else if (cr.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY"))
                result = -9;
            else if (cr.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE"))
                result = -10;
            else if (cr.errorMsg.contains("INSTALL_FAILED_DEXOPT"))
                result = -11;
            else if (cr.errorMsg.contains("INSTALL_FAILED_OLDER_SDK"))
                result = -12;
            else if (cr.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER"))
                result = -13;
            else if (cr.errorMsg.contains("INSTALL_FAILED_NEWER_SDK"))
                result = -14;
            else if (cr.errorMsg.contains("INSTALL_FAILED_TEST_ONLY"))
                result = -15;
            else if (cr.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE"))
                result = -16;
            else if (cr.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE"))
                result = -17;
            else if (cr.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR"))
                result = -18;
            else if (cr.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION"))
                result = -19;
            else if (cr.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE"))
                result = -20;
            else if (cr.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT"))
                result = -21;
            else if (cr.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE"))
                result = -22;
            else if (cr.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED"))
                result = -23;
            else if (cr.errorMsg.contains("INSTALL_FAILED_UID_CHANGED"))
                result = -24;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK"))
                result = -100;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST"))
                result = -101;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION"))
                result = -102;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES"))
                result = -103;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES"))
                result = -104;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING"))
                result = -105;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME"))
                result = -106;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID"))
                result = -107;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED"))
                result = -108;
            else if (cr.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY"))
                result = -109;
            else if (cr.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR"))
                result = -110;
        }
        return result;
    }
    /**
     * Keeps packages that are neither system apps nor updated system apps, in the order
     * getInstalledPackages returns them.
     */
    public static List<PackageInfo> getThirdPartyPackages(Context context) {
        List<PackageInfo> pkgAll = context.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> pkgExcludeSystem = new ArrayList<PackageInfo>();
        for (int i = 0; i < pkgAll.size(); i++) {
            PackageInfo pi = pkgAll.get(i);
            if (!isSystemApp(pi.applicationInfo.flags)) {
                pkgExcludeSystem.add(pi);
            }
        }
        return pkgExcludeSystem;
    }

    /**
     * A system app that has received an update still counts as system, so getThirdPartyPackages
     * excludes it too.
     */
    public static boolean isSystemApp(int flags) {
        return ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        if (null == context) {
            return false;
        }
        return isSystemPackage(context.getPackageManager(), packageName);
    }

    /**
     * Returns false for a null manager, a null or empty name, or a package that is not installed.
     */
    public static boolean isSystemPackage(PackageManager packageManager, String packageName) {
        if (null == packageManager || null == packageName || packageName.length() == 0) {
            return false;
        }
        ApplicationInfo info = null;
        boolean isSys = false;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
            isSys = isSystemApp(info.flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSys;
    }

    /**
     * Runs the shell query on each call. Location 1 gives -f (internal storage), 2 gives -s
     * (external storage), and anything else gives no flag, so pm chooses the location.
     */
    private static String getInstallFlag() {
        String flag;
        int nLocation = getInstallLocation();
        switch (nLocation) {
            case 1:
                flag = "-f";
                break;
            case 2:
                flag = "-s";
                break;
            default:
                flag = "";
        }
        return flag;
    }

    /**
     * Lists the packages of activities that handle the home intent; a package with several such
     * activities appears once for each.
     */
    public static ArrayList<String> getHomePackages(Context ct) {
        ArrayList<String> names = new ArrayList<String>();
        PackageManager pm = ct.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            names.add(resolveInfo.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Launches the installer only for an existing, non-empty regular file and returns false
     * otherwise. NEW_TASK lets a non-Activity context start the activity.
     */
    public static boolean openInstallActivity(Context context, String filePath) {
        boolean ret = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (null != file && file.exists() && file.isFile() && file.length() > 0) {
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ret = true;
        }
        return ret;
    }

    /**
     * The broadcast goes out before pm runs, whatever the outcome. For location 2 the parameter is
     * " -r -s". The -r flag lets pm replace a package that is already installed.
     */
    public static int installSilentWithBroadcast(Context context, String file) {
        Intent intent = new Intent("com.raltaria.rom.optimize.START_INSTALL_SILENT");
        context.sendBroadcast(intent);
        String flag = " -r " + getInstallFlag();
        return installSilent(context, file, flag);
    }
}
