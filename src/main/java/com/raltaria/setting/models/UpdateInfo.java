/*
 * Holds one update record, among them id, download URL, MD5, platform, message and the local and
 * target versions, as a mutable bean whose getters and setters are named after the snake_case
 * fields.
 */
package com.raltaria.setting.models;

public class UpdateInfo {

    String id;
    /**
     * code and update_type are plain ints that default to 0; nothing here restricts their values.
     */
    int code;
    /**
     * Only download_url starts as an empty string; every other String field starts null, so
     * callers reading description, md5 or the versions on a fresh instance should expect null.
     */
    String download_url = "";
    String message;
    String platform;
    String description;
    /**
     * Kept as a String; no format or length is checked here.
     */
    String md5;
    String local_version;  // 此刻当前版本
    String dst_version;  // 要更新的版本
    int update_type;

    public int getCode() {
      return code;
    }
   
    public String getDescription() {
      return description;
    }

    public String getDownload_url() {
      return download_url;
    }
    
    public String getDst_version() {
      return dst_version;
    }

    public String getId() {
      return id;
    }

    public String getLocal_version() {
      return local_version;
    }

    public String getMd5() {
      return md5;
    }
    
    public String getMessage() {
      return message;
    }

    public String getPlatform() {
      return platform;
    }
    
    public int getUpdate_type() {
      return update_type;
    }

    public void setCode(int code) {
     this.code = code;
    }
    
    public void setDescription(String description) {
      this.description = description;
    }

    public void setDownload_url(String download_url) {
      this.download_url = download_url;
    }
    
    public void setDst_version(String dst_version) {
      this.dst_version = dst_version;
    }
    
    public void setId(String id) {
      this.id = id;
    }
    
    public void setLocal_version(String local_version) {
      this.local_version = local_version;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }
    
    public void setMessage(String message) {
      this.message = message;
    }

    public void setPlatform(String platform) {
      this.platform = platform;
    }
    
    public void setUpdate_type(int update_type) {
      this.update_type = update_type;
    }
}
