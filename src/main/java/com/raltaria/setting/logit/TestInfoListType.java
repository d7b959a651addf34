/*
 * Captures the generic type List<TestInfo> so Gson can deserialize JSON arrays into it.
 */
package com.raltaria.setting.logit;

import com.raltaria.setting.autoStart.TestInfo;

import java.util.List;

final class TestInfoListType extends com.google.gson.reflect.TypeToken<List<TestInfo>> {
}
