/*
 * Carries a token lookup from LivePlaybackUrlTask to the handler as what 3; token is "" on
 * failure.
 */
package com.lanvezo.app.login.result;

import com.lanvezo.app.login.TokenCallback;

// 直播回看地址查询结果
public final class MapResult {
    public String key;
    public String token;
    public String random;
    public String mac;
    public TokenCallback callback;
}
