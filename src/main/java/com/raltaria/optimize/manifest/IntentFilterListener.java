/*
 * Callback that receives a list of IntentFilterInfo entries together with a float totalSize value.
 */
package com.raltaria.optimize.manifest;

import com.raltaria.optimize.models.autoControl.IntentFilterInfo;

import java.util.ArrayList;

public interface IntentFilterListener {
    public abstract void accept(ArrayList<IntentFilterInfo> intentFilterInfos,
            float totalSize);
}
