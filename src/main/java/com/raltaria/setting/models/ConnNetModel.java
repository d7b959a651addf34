/*
 * Carries the details of one network connection (capability string, IP, signal level, SSID and a
 * static flag) as a mutable bean with no logic beyond field access.
 */
package com.raltaria.setting.models;

/**
 * Connected network
 */
public class ConnNetModel {

    /**
     * capa, ip and ssid start null until their setters run.
     */
    private String capa;
    private String ip;
    /**
     * Boxed but starts at 0, and setLevel only takes a primitive int, so the unboxing in getLevel
     * cannot meet null.
     */
    private Integer level = 0;
    private String ssid;
    private boolean isStatic;

    public String getCapa() {
      return capa;
    }

    public String getIp() {
      return ip;
    }

    public int getLevel() {
      return level;
    }

    public String getSsid() {
      return ssid;
    }

    public boolean isStatic() {
      return isStatic;
    }
    
    public void setCapa(String capa) {
        this.capa =  capa;
    }

    public void setIp(String ip) {
      this.ip = ip;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public void setSsid(String ssid) {
      this.ssid = ssid;
    }

    public void setStatic(boolean isStatic) {
      this.isStatic = isStatic;
    }

}
