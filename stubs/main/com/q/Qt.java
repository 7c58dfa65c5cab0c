// Stand-in for the outside Qt statistics SDK that the player initialises; the real SDK can't be had.
// It keeps what it was given and logs it.
package com.q;

import android.content.Context;
import android.util.Log;

public final class Qt {
    public static String name;

    public static void init(Context context, String appName) {
        name = appName;
        Log.i("Qt", "stand-in init, name=" + appName);
    }
}
