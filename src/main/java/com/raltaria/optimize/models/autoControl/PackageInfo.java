/*
 * Parcelable summary of an installed package holding its name, display label and a system flag,
 * which travel through a Parcel in that order.
 */
package com.raltaria.optimize.models.autoControl;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageInfo implements Parcelable
{

	public static final Creator<PackageInfo> CREATOR = new PackageInfoCreator();
	public String packageName;
	public String packageLabel;
	public boolean isSystem;
	/**
	 * Copies only packageName from the framework object, so packageLabel stays null and isSystem
	 * false until they are assigned through the public fields.
	 */
	public PackageInfo(android.content.pm.PackageInfo packageInfo)
	{
		super();
		this.packageName = packageInfo.packageName;
	}

	public int describeContents()
	{
		return 0;
	}

	PackageInfo(Parcel parcel)
	{
		packageName = parcel.readString();
		packageLabel = parcel.readString();
		// The flag travels as an int, 1 for true and anything else for false, matching the 1/0
		// that writeToParcel writes.
		isSystem = parcel.readInt() == 1;
	}

	/**
	 * Falls back to packageName when the label is null or empty, so a package with no label still
	 * shows its name.
	 */
	public String getLabel()
	{
		if (packageLabel == null || packageLabel.equals(""))
		{
			return packageName;
		}
		return packageLabel;
	}

	/**
	 * Depends only on packageName and throws if it is null.
	 */
	public int hashCode()
	{
		return packageName.hashCode();
	}

	public String toString()
	{
		return "PackageInfo [packageName=" + packageName + ", packageLabel=" + packageLabel + ", isSystem=" + isSystem + "]";
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(packageName);
		parcel.writeString(packageLabel);
		parcel.writeInt(isSystem ? 1 : 0);
	}
}
