/*
 * Holds one recommended video slot as plain fields with a getter and setter for each: title,
 * content type, package name, play id, download URL, image and app paths, position and string
 * timestamps. No method here picks between package_name, play_id and download_url or checks that
 * one is set; each starts null and callers decide which one to act on. The public _id has no
 * accessor and is kept apart from the private id.
 */
package com.raltaria.launcher.models.localApps;

public class RecommendVideoData {
    public int _id;
    private int id;
    private String title;
    /**
     * A String here, unlike the int content_type in RecommendGameData, so values from the two
     * classes are compared differently.
     */
    private String content_type;// 应用类型
    private String package_name;// 应用包名，内部点播应用的包名，可启动本地应用的包名（若有）
    private String play_id;// 影片ID，内部点播应用的特有属性
    private String download_url;// 下载地址，外部应用的下载地址（若有）
    private String img;// 图片路径
    private String path;// 应用ID
    private String position;

    /**
     * Timestamps stay raw strings; no parsing happens in this class.
     */
    private String created_at;
    private String updated_at;

    public String getContent_type() {
        return content_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPath() {
        return path;
    }

    public String getPlay_id() {
        return play_id;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
