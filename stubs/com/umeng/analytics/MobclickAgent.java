// Stand-in for Umeng analytics' MobclickAgent (an analytics service, not rebuilt here):
// each event is logged instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("MobclickAgent", "onEvent " + eventId + " " + map);
	}
}
