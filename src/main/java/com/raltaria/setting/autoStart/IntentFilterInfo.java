/*
 * Holds one intent-filter entry, made of a ComponentInfo, an action string and a priority, and
 * flattens it to and from an Android Parcel. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them: component, then action, then priority.
 */
package com.raltaria.setting.autoStart;

import android.os.Parcel;
import android.os.Parcelable;

public class IntentFilterInfo implements Parcelable {

    public static final Creator<IntentFilterInfo> CREATOR = new IntentFilterInfoCreator();
    public String action;
    public ComponentInfo componentInfo;
    public int priority;

    /**
     * Keep this read order in step with writeToParcel, or later fields are read from the wrong
     * bytes.
     */
    IntentFilterInfo(Parcel parcel) {
        componentInfo = ComponentInfo.CREATOR.createFromParcel(parcel);
        action = parcel.readString();
        priority = parcel.readInt();
    }

    public IntentFilterInfo(ComponentInfo componentInfo, String action, int priority) {
        this.componentInfo = componentInfo;
        this.action = action;
        this.priority = priority;
    }

    public int describeContents() {
        return 0;
    }

    public int hashCode() {
        // XOR of the component and action hashes, so priority is ignored. A null component or
        // action throws NullPointerException here.
        return this.componentInfo.hashCode() ^ this.action.hashCode();
    }

    public String toString() {
        return "IntentFilterInfo [componentInfo=" + this.componentInfo + ", action=" + this.action + ", priority="
                + this.priority + "]";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        this.componentInfo.writeToParcel(parcel, flags);
        parcel.writeString(this.action);
        parcel.writeInt(this.priority);
    }
}
