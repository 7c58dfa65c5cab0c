// Stand-in for the player's broadcast service (used when the app's meta-data ISSERVICE is true);
// nothing reads from it. It only logs that it was asked to start.
package com.lanvezo.app.service.broadcast;

import android.content.Context;
import android.util.Log;

public final class BroadcastService {
    private final Context context;

    public BroadcastService(Context context) {
        this.context = context;
    }

    public void start() {
        Log.i("BroadcastService", "stand-in start for " + context.getPackageName());
    }
}
