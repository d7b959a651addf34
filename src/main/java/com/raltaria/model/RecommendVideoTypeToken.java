/*
 * Gson type token that keeps the ArrayList<RecommendVideoData> element type through erasure for
 * deserialization.
 */
package com.raltaria.model;

import com.google.gson.reflect.TypeToken;
import com.raltaria.launcher.models.localApps.RecommendVideoData;

import java.util.ArrayList;

final class RecommendVideoTypeToken extends TypeToken<ArrayList<RecommendVideoData>>
{
}
