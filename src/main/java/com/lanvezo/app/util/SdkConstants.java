package com.lanvezo.app.util;

// SDK常量
public final class SdkConstants {
    // Msdk的应用id
    public static final String MSDK_ID = "lanvezo-player";
    // SDK版本号
    public static final String SDK_VERSION = "3.1.2";
}
