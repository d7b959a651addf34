/*
 * Gson type token that keeps the ArrayList<RecommendGameData> element type through erasure for
 * deserialization.
 */
package com.raltaria.model;

import com.google.gson.reflect.TypeToken;
import com.raltaria.launcher.models.localApps.RecommendGameData;

import java.util.ArrayList;

final class RecommendGameTypeToken extends
        TypeToken<ArrayList<RecommendGameData>> {
}
