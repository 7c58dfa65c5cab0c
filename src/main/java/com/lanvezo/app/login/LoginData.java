/*
 * Filled by fetchText; tokens is never null, only empty when the reply has none.
 */
package com.lanvezo.app.login;

import java.util.Map;

// 服务器返回的直播数据: 播放地址和回看地址表
public final class LoginData {
    public String content;
    public Map<String, String> tokens;
}
