/*
 * Carries a package's name, display label, system flag and icon, and parcels only the first three.
 * The Drawable icon is never written, so it is null after unparcelling. Building from the platform
 * PackageInfo copies only the package name.
 */
package com.raltaria.setting.autoStart;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class PackageInfo implements Parcelable {
    public static final Creator<PackageInfo> CREATOR = new Creator<PackageInfo>() {
        public PackageInfo createFromParcel(Parcel parcel) {
            return new PackageInfo(parcel);
        }

        public PackageInfo[] newArray(int space) {
            return new PackageInfo[space];
        }
    };
    public Drawable icon;
    public boolean isSystem;
    public String packageLabel;
    public String packageName;

    private PackageInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.packageLabel = parcel.readString();
        // The flag is written as 1 or 0, and any other int reads as false.
        this.isSystem = parcel.readInt() == 1;
    }

    public PackageInfo(android.content.pm.PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
    }

    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        // A null or empty label falls back to the name. For example, label "" with name "a.b"
        // returns "a.b".
        if (this.packageLabel == null || this.packageLabel.equals("")) {
            return this.packageName;
        }
        return this.packageLabel;
    }

    public int hashCode() {
        // Hashes only the package name and throws if it is null.
        return this.packageName.hashCode();
    }

    public String toString() {
        return "PackageInfo [packageName=" + this.packageName + ", packageLabel=" + this.packageLabel + ", isSystem="
                + this.isSystem + "]";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeString(this.packageLabel);
        parcel.writeInt(this.isSystem ? 1 : 0);
    }
}
