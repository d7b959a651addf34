/*
 * A Parcelable record of a component's package, class and enabled flag. It is written and read as
 * two strings followed by an int.
 */
package com.raltaria.setting.autoStart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个可开关的组件（包名 + 类名），isOpen 为它应处的启用状态。
 */
public class ComponentInfo implements Parcelable {
    public static final Creator<ComponentInfo> CREATOR = new Creator<ComponentInfo>() {
        public ComponentInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the order used by
            // writeToParcel: package, class, then 1 for true.
            return new ComponentInfo(parcel.readString(), parcel.readString(), parcel.readInt() == 1);
        }

        public ComponentInfo[] newArray(int space) {
            return new ComponentInfo[space];
        }
    };
    public String packageName;
    public String className;
    public boolean isOpen;

    public ComponentInfo(String packageName, String className, boolean isOpen) {
        this.packageName = packageName;
        this.className = className;
        this.isOpen = isOpen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeString(this.className);
        // Any value other than 1 reads back as false.
        parcel.writeInt(this.isOpen ? 1 : 0);
    }
}
