/*
 * Extends the app record with a download path, a level string, two package links and an app type,
 * each with a plain getter and setter.
 */
package com.raltaria.launcher.models.localApps;

/**
 * 视频应用信息类
 */
public class VideoInfo extends CheckAppSuper {

    private String path; // 应用下载路径
    private String level; // 应用安装信息数据获取标识
    private String link; // 应用安装包路径
    private String linkTwo; // 应用安装包路径（第二个）
    private int apptype;

    public int getApptype() {
        return apptype;
    }

    public String getLevel() {
        return level;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTwo() {
        return linkTwo;
    }

    public String getPath() {
        return path;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkTwo(String linkTwo) {
        this.linkTwo = linkTwo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Builds its text from the inherited protected fields read directly and leaves out path and
     * checkType; any null field is printed as the word null.
     */
    @Override
    public String toString() {
        return "VideoInfo [_id=" + _id + ", id=" + id + ", packageName=" + packageName + ", appLabel=" + appLabel
                + ", level=" + level + ", link=" + link + ", linkTwo=" + linkTwo + ", apptype=" + apptype + "]";
    }
}
