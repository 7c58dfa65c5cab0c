// Stand-in for the outside analytics SDK that the player initialises; the real SDK can't be had.
// It keeps what it was given and logs it.
package com.analytics.core;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    public static boolean enabled = false;
    public static String appKey;
    public static String channel;

    public static void init(Context context, String key, String channelCode) {
        appKey = key;
        channel = channelCode;
        Log.i("Analytics", "stand-in init, enabled=" + enabled + " appKey=" + key + " channel=" + channelCode);
    }
}
