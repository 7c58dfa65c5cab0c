package com.lorvatec.monitor.d;

import android.content.Context;

// SKELETON
public final class Uploader {
    public static Uploader create(Context context, String info) {
        return new Uploader();
    }

    public void upload() {
    }
}
