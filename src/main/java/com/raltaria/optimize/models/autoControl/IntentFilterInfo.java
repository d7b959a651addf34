/*
 * Parcelable value tying a ComponentInfo to an action string and an integer priority so it can be
 * passed inside Parcels and Intents. writeToParcel writes component, action and priority in that
 * order. The Parcel constructor, reached through IntentFilterInfoCreator, reads them back in the
 * same order.
 */
package com.raltaria.optimize.models.autoControl;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltaria.setting.autoStart.ComponentInfo;

public class IntentFilterInfo implements Parcelable
{
	public static final Creator<IntentFilterInfo> CREATOR = new IntentFilterInfoCreator();
	public ComponentInfo componentInfo;
	public String action;
	public int priority;
	public IntentFilterInfo(ComponentInfo componentInfo, String action, int priority)
	{
		this.componentInfo = componentInfo;
		this.action = action;
		this.priority = priority;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, because changing one side
	 * alone misaligns every later read.
	 */
	IntentFilterInfo(Parcel parcel)
	{
		componentInfo = ComponentInfo.CREATOR.createFromParcel(parcel);
		action = parcel.readString();
		priority = parcel.readInt();
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Priority is left out of the hash, so entries that differ only in priority hash alike; a null
	 * componentInfo or action throws NullPointerException here.
	 */
	public int hashCode()
	{
		return componentInfo.hashCode() ^ action.hashCode();
	}

	public String toString()
	{
		return "IntentFilterInfo [componentInfo=" + componentInfo + ", action=" + action + ", priority=" + priority + "]";
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		componentInfo.writeToParcel(parcel, flags);
		parcel.writeString(action);
		parcel.writeInt(priority);
	}
}
