/*
 * Carries one installed app's package, label, signature, install path, version code and a category
 * flag, with plain accessors; _id is a public field with no accessor.
 */
package com.raltaria.launcher.models.localApps;

public class LocalAppInfo {
    public int _id;
    private String packageName;
    private String appLabel;// 应用名
    private String signature;// 签名
    private String path;// 安装路径
    /**
     * Meant to hold one of the FLAG_ constants below; it starts at 0, which matches none of them,
     * and the setter accepts any int.
     */
    private int flag;
    /**
     * An int here, whereas LocationGameInfomation keeps its version code as a long.
     */
    private int versionCode;// 应用版本号
    public static final int FLAG_GAME = 1;
    public static final int FLAG_VIDEO = 2;
    public static final int FLAG_OTHER = 3;
    public static final int FLAG_NONE = 4;
    public static final int FLAG_SYSTEM = 5;

    public String getAppLabel() {
        return appLabel;
    }

    public int getFlag() {
        return flag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getSignature() {
        return signature;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
