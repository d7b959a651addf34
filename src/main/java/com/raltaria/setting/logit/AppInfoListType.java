/*
 * Captures the generic type List<AppInfo> so Gson can deserialize JSON arrays into it.
 */
package com.raltaria.setting.logit;

import com.raltaria.setting.models.AppInfo;

import java.util.List;

final class AppInfoListType extends com.google.gson.reflect.TypeToken<List<AppInfo>> {
}
