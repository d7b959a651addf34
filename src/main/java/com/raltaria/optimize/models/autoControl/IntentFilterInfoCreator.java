/*
 * Creator behind IntentFilterInfo.CREATOR: it rebuilds an entry through the package-private Parcel
 * constructor and allocates typed arrays for unparcelled lists.
 */
package com.raltaria.optimize.models.autoControl;

import android.os.Parcel;

final class IntentFilterInfoCreator implements android.os.Parcelable.Creator<IntentFilterInfo>
{

	IntentFilterInfoCreator()
	{
	}

	public IntentFilterInfo createFromParcel(final Parcel parcel)
	{
		return new IntentFilterInfo(parcel);
	}

	public IntentFilterInfo[] newArray(final int size)
	{
		return new IntentFilterInfo[size];
	}
}
