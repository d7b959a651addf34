package com.raltaria.optimize.models.autoControl;

import android.os.Parcel;

/**
 * Creator behind PackageInfo.CREATOR. It passes the parcel to the package-private constructor.
 */
final class PackageInfoCreator implements android.os.Parcelable.Creator<PackageInfo>
{

	PackageInfoCreator()
	{
	}

	public PackageInfo createFromParcel(final Parcel parcel)
	{
		return new PackageInfo(parcel);
	}

	public PackageInfo[] newArray(final int size)
	{
		return new PackageInfo[size];
	}
}
