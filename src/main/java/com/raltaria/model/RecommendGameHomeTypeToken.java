package com.raltaria.model;

import com.google.gson.reflect.TypeToken;
import com.raltaria.launcher.models.localApps.RecommendGameData;

import java.util.ArrayList;

/**
 * Same type as RecommendGameTypeToken; either gives Gson ArrayList<RecommendGameData>.
 */
final class RecommendGameHomeTypeToken extends TypeToken<ArrayList<RecommendGameData>>
{
}
