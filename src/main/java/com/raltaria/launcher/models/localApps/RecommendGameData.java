/*
 * Holds one recommended game slot as plain fields with getters and setters: a title, the game's
 * content id and type, an image path, an app path, a position and a device type, plus timestamps
 * kept as strings. The public _id has no accessor and is separate from the private id.
 */
package com.raltaria.launcher.models.localApps;

public class RecommendGameData {
    public int _id;
    private int id;
    private String title;
    private int content_id;// 游戏ID
    private String img;// 图片路径
    private String path;// 应用ID
    /**
     * Position is a string, so any ordering by it is textual unless callers parse it.
     */
    private String position;
    /**
     * An int here, while RecommendVideoData stores content_type as a String, so values from the
     * two classes need conversion before they can be compared.
     */
    private int content_type;
    private String created_at;
    private String updated_at;
    private String device_type;

    public int getContent_id() {
        return content_id;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getPath() {
        return path;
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

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPath(String path) {
        this.path = path;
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
