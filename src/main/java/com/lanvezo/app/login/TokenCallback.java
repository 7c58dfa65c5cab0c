/*
 * Receives a playback token on the main thread; onSucceed never gets an empty one.
 */
package com.lanvezo.app.login;

// 直播回看地址回调
public interface TokenCallback {
    void onSucceed(String token);

    void onError();
}
