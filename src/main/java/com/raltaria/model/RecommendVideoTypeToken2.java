package com.raltaria.model;

import com.google.gson.reflect.TypeToken;
import com.raltaria.launcher.models.localApps.RecommendVideoData;

import java.util.ArrayList;

/**
 * Same type as RecommendVideoTypeToken; either gives Gson ArrayList<RecommendVideoData>.
 */
final class RecommendVideoTypeToken2 extends TypeToken<ArrayList<RecommendVideoData>>
{
}
