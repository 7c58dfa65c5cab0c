/*
 * Builds a fresh map of device and app fields for reports. Each call first runs VideoTracker.init
 * with the given context, then reads VideoTracker's static fields.
 */
package com.lanvezo.app.data;

import android.content.Context;

import com.lanvezo.app.tracker.VideoTracker;

import java.util.HashMap;

// 设备信息
public final class DeviceData {
    // 收集设备id、型号、系统版本、应用版本和渠道
    public static HashMap<String, String> collect(Context context) {
        // Runs on every call, always before the reads below.
        VideoTracker.init(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId", VideoTracker.deviceId);
        map.put("model", VideoTracker.deviceModel);
        map.put("os", VideoTracker.osVersion);
        map.put("appVersion", VideoTracker.appVersion);
        map.put("channel", VideoTracker.channel);
        return map;
    }
}
