// Stand-in for the player's in-process service layer, which the SDK starts at init and nothing reads
// from; the real one would outgrow every caller. It only logs that it was asked to start.
package com.lanvezo.app.service;

import android.content.Context;
import android.util.Log;

public final class InProcessService {
    public static void start(Context context) {
        Log.i("InProcessService", "stand-in start for " + context.getPackageName());
    }
}
