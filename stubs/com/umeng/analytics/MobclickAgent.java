package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK, which is not rebuilt: an event only goes to the log.
 */
public class MobclickAgent {

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i("MobclickAgent", eventId + " " + map + " " + value);
    }
}
