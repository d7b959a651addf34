/*
 * Holds one app entry as a mutable bean: package, icon, display name and an open flag, each read
 * and written through plain getters and setters.
 */
package com.raltaria.setting.models;

/**
 * AppItemInfo Model
 */
public class AppInfo {
   
    /**
     * All three strings start empty rather than null and isOpen starts false, so the getters of a
     * fresh instance return "" instead of null.
     */
    String pkg = "";
    String icon = "";
    String name = "";
    boolean isOpen = false;

    public String getIcon() {
      return icon;
    }
    
    public String getName() {
      return name;
    }
    
    public String getPkg() {
      return pkg;
    }
    
    public boolean isOpen() {
      return isOpen;
    }
    
    public void setIcon(String icon) {
      this.icon = icon;
    }
    
    public void setName(String name) {
      this.name = name;
    }
    
    public void setOpen(boolean isOpen) {
      this.isOpen = isOpen;
    }
    
    public void setPkg(String pkg) {
      this.pkg = pkg;
    }

    @Override
    public String toString() {
      return "AppInfo [pkg=" + pkg + ", icon=" + icon + ", name=" + name + ", isOpen=" + isOpen + "]";
    }
 
}
