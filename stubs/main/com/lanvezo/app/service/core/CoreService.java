// Stand-in for the player's core service (used when the app's meta-data ISSERVICE is true); nothing
// reads from it. It only logs that it was asked to start.
package com.lanvezo.app.service.core;

import android.content.Context;
import android.util.Log;

public final class CoreService {
    private final Context context;

    public CoreService(Context context) {
        this.context = context;
    }

    public void start() {
        Log.i("CoreService", "stand-in start for " + context.getPackageName());
    }
}
