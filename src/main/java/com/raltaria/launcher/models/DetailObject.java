/*
 * Serializable bean holding one game's detail fields, with a getter and setter per field and no
 * logic beyond storing values. Most accessors follow the field name. The exception is versionname,
 * which is read and written through getVersion and setVersion. Primitive fields default to 0 or
 * 0.0 when unset, while the String, list and Long fields default to null.
 */
package com.raltaria.launcher.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailObject implements Serializable {
    /**
     * Kept as an int and separate from the size field, which is a Long.
     */
    private int apkDowloadSize;
    
    private String author;
    private String backgroud;
    private int code;
    private String describe;
    /**
     * A long, unlike the other counters here, which are ints.
     */
    private long downloadtimes;
    private String downloadurl;
    private String gamecatalog;
    private int gametype;
    private int gid;
    private String gname;
    /**
     * A double, so fractional values are kept exactly as set.
     */
    private double grade;
    private int id;
    private String language;
    private String md5;
    private String message;
    private String osversion;
    private String packagename;
    private String poster;
    private String posterSmall;
    /**
     * Declared as ArrayList rather than List, a concrete type that is itself Serializable.
     */
    private ArrayList<String> screenshot;
    /**
     * A second screenshot list, stored and returned independently of screenshot.
     */
    private ArrayList<String> screenshotMax;
    /**
     * A boxed Long, so it stays null until setSize is called, unlike the primitive fields.
     */
    private Long size;
    private String updatetime;
    /**
     * Read and written only through getVersion and setVersion.
     */
    private String versionname;
    private int versioncode;
    
    public int getApkDowloadSize() {
        return apkDowloadSize;
    }
    public String getAuthor() {
        return author;
    }
    public String getBackgroud() {
        return backgroud;
    }
    public int getCode() {
        return code;
    }
    public String getDescribe() {
        return describe;
    }
    public long getDownloadtimes() {
        return downloadtimes;
    }
    public String getDownloadurl() {
        return downloadurl;
    }
    public String getGamecatalog() {
        return gamecatalog;
    }
    public int getGametype() {
        return gametype;
    }
    public int getGid() {
        return gid;
    }
    public String getGname() {
        return gname;
    }
    public double getGrade() {
        return grade;
    }
    public int getId() {
        return id;
    }
    public String getLanguage() {
        return language;
    }
    public String getMd5() {
        return md5;
    }
    public String getMessage() {
        return message;
    }
    public String getOsversion() {
        return osversion;
    }
    public String getPackagename() {
        return packagename;
    }
    public String getPoster() {
        return poster;
    }
    public String getPosterSmall() {
        return posterSmall;
    }
    /**
     * Returns the stored list itself, so a caller's changes to it change this object.
     */
    public ArrayList<String> getScreenshot() {
        return screenshot;
    }
    public ArrayList<String> getScreenshotMax() {
        return screenshotMax;
    }
    /**
     * Returns null when unset; assigning the result to a long then throws NullPointerException.
     */
    public Long getSize() {
        return size;
    }
    public String getUpdatetime() {
        return updatetime;
    }
    /**
     * Returns versionname.
     */
    public String getVersion() {
        return versionname;
    }
    public int getVersioncode() {
        return versioncode;
    }
    public void setApkDowloadSize(int apkDowloadSize) {
        this.apkDowloadSize = apkDowloadSize;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setBackgroud(String backgroud) {
        this.backgroud = backgroud;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public void setDownloadtimes(long downloadtimes) {
        this.downloadtimes = downloadtimes;
    }
    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
    public void setGamecatalog(String gamecatalog) {
        this.gamecatalog = gamecatalog;
    }
    public void setGametype(int gametype) {
        this.gametype = gametype;
    }
    public void setGid(int gid) {
        this.gid = gid;
    }
    public void setGname(String gname) {
        this.gname = gname;
    }
    public void setGrade(double grade) {
        this.grade = grade;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }
    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
    public void setPoster(String poster) {
        this.poster = poster;
    }
    public void setPosterSmall(String posterSmall) {
        this.posterSmall = posterSmall;
    }
    /**
     * Stores the caller's list as given, without copying it.
     */
    public void setScreenshot(ArrayList<String> screenshot) {
        this.screenshot = screenshot;
    }
    public void setScreenshotMax(ArrayList<String> screenshotMax) {
        this.screenshotMax = screenshotMax;
    }
    /**
     * Accepts null, which resets the size to its unset state.
     */
    public void setSize(Long size) {
        this.size = size;
    }
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    /**
     * Writes versionname.
     */
    public void setVersion(String versionname) {
        this.versionname = versionname;
    }
    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
    

}
