/*
 * Android Service with no behaviour of its own; it refuses binding by returning null from onBind.
 */
package com.lorvatec.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// 监控服务: initLorvatec启动的服务, 不提供绑定
public final class MonitorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
