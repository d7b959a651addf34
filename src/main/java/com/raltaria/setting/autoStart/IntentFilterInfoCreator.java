/*
 * Serves as IntentFilterInfo.CREATOR, rebuilding entries through the package-private Parcel
 * constructor and making typed arrays.
 */
package com.raltaria.setting.autoStart;

import android.os.Parcel;
import android.os.Parcelable;

final class IntentFilterInfoCreator implements Parcelable.Creator<IntentFilterInfo> {

    public IntentFilterInfo createFromParcel(Parcel parcel) {
        return new IntentFilterInfo(parcel);
    }

    public IntentFilterInfo[] newArray(int space) {
        return new IntentFilterInfo[space];
    }
}
