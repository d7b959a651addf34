/*
 * Holds a game's catalog fields as public fields that are also reachable through getters and
 * setters. Several accessors share one field: getId, getGameid, setId and setGameid all use id.
 * getName, getGname, setName and setGname use gname, and getScore and setScore use has_score.
 * GameDownloadInfo and GameDownloadingInfo extend this class, and GameUpdateCallback compares
 * version_code between a stored copy and a freshly fetched one.
 */
package com.raltaria.launcher.models.game;

public class GameInfo {

    /**
     * A String id, used by CheckGameUpdate as the argument to each detail request.
     */
    public String id;
    public String gname;
    public String packagename;
    /**
     * GameUpdateCallback treats a fetched value greater than the stored one as an available
     * update.
     */
    public int version_code;
    public String version_name;
    public String author;
    public String icon;
    public int current_play;
    public String created_at;
    public String updated_at;
    public int download_count;
    public String md5;
    public int player_count;
    /**
     * Exposed through getScore and setScore rather than accessors named after the field.
     */
    public int has_score;
    /**
     * Arrays are stored and returned by reference, so changes by a caller are seen by this object.
     */
    public String[] category;
    public String poster;
    public String backgroud;
    public String[] screenshot;
    /**
     * An int, so values above 2147483647 cannot be stored, unlike DetailObject's Long size.
     */
    public int size;
    public String download_url;
    public String update_time;
    public String min_os_version;
    /**
     * An int code here, whereas DetailObject holds language as a String.
     */
    public int language;
    public int device_type;
    public String describe;
    
    public String getAuthor() {
        return author;
    }
    public String getBackgroud() {
        return backgroud;
    }
    public String[] getCategory() {
        return category;
    }
    public String getCreated_at() {
        return created_at;
    }
    public int getCurrent_play() {
        return current_play;
    }
    public String getDescribe(){
        return describe;
    }
    public int getDevice_type() {
        return device_type;
    }
    public int getDownload_count() {
        return download_count;
    }
    public String getDownload_url() {
        return download_url;
    }
    /**
     * Returns the same id field as getId.
     */
    public String getGameid() {
        return id;
    }
    public String getGname() {
        return gname;
    }
    public String getIcon() {
        return icon;
    }
    public String getId() {
        return id;
    }
    public int getLanguage() {
        return language;
    }
    public String getMd5() {
        return md5;
    }
    public String getMin_os_version() {
        return min_os_version;
    }
    /**
     * Returns gname, the same value as getGname.
     */
    public String getName() {
        return gname;
    }
    public String getPackagename() {
        return packagename;
    }
    public int getPlayer_count() {
        return player_count;
    }
    public String getPoster() {
        return poster;
    }
    /**
     * Returns has_score.
     */
    public int getScore() {
        return has_score;
    }
    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getScreenshot() {
        return screenshot;
    }
    public int getSize() {
        return size;
    }
    public String getUpdate_time() {
        return update_time;
    }
    public String getUpdated_at() {
        return updated_at;
    }
    public int getVersion_code() {
        return version_code;
    }
    public String getVersion_name() {
        return version_name;
    }
    public void setAuthor(String author){
        this.author = author;
    }
    public void setBackgroud(String backgroud) {
        this.backgroud = backgroud;
    }
    public void setCategory(String[] category) {
        this.category = category;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setCurrent_play(int current_play) {
        this.current_play = current_play;
    }
    public void setDescribe(String description) {
        this.describe = description;
    }
    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }
    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
    /**
     * Writes id, the same field as setId; whichever of the two is called last wins.
     */
    public void setGameid(String gameid) {
        this.id = gameid;
    }
    public void setGname(String gname) {
        this.gname = gname;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLanguage(int language) {
        this.language = language;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setMin_os_version(String min_os_version) {
        this.min_os_version = min_os_version;
    }
    /**
     * Writes gname, the same field as setGname.
     */
    public void setName(String name) {
        this.gname = name;
    }
    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
    public void setPlayer_count(int player_count) {
        this.player_count = player_count;
    }
    public void setPoster(String poster) {
        this.poster = poster;
    }
    
    /**
     * Writes has_score.
     */
    public void setScore(int hasScore){
        this.has_score = hasScore;
    }
    
    public void setScreenshot(String[] screenshot) {
        this.screenshot = screenshot;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
    
}
