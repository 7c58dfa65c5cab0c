// Stand-in for the player's network-change receiver (registered when ISSERVICE is true); it only logs
// what it receives.
package com.lanvezo.app.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BestvReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BestvReceiver", "stand-in received " + intent.getAction());
    }
}
