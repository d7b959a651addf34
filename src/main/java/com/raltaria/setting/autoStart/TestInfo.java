/*
 * Plain holder for one component's open state, with its package, component name, display name and
 * an icon string behind a getter and setter.
 */
package com.raltaria.setting.autoStart;

public class TestInfo {
    public String componentName;
    private String icon;
    public boolean isChanged;
    public boolean isOpen;
    public String name;
    public String pkgName;

    public TestInfo(String pkgName, String componentName, boolean isOpen, String name) {
        // These defaults are set first and then overwritten by the arguments, which may be null.
        // Icon stays "" and isChanged stays false, since this class never sets isChanged.
        this.icon = "";
        this.name = "";
        this.pkgName = "";
        this.componentName = "";
        this.isOpen = false;
        this.isChanged = false;
        this.componentName = componentName;
        this.isOpen = isOpen;
        this.pkgName = pkgName;
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String toString() {
        return "TestInfo [pkgName=" + this.pkgName + ", componentName=" + this.componentName + ", isOpen="
                + this.isOpen + ", icon=" + this.icon + ", name=" + this.name + "]";
    }
}
