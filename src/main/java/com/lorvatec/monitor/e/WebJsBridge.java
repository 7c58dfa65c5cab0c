package com.lorvatec.monitor.e;

import android.content.Context;

// SKELETON
public final class WebJsBridge {
    public static WebJsBridge getInstance(Context context) {
        return new WebJsBridge();
    }

    public void handleUrl(String url) {
    }
}
