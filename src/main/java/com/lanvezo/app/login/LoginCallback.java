/*
 * Receives live content on the main thread; onSucceed only ever gets non-empty content.
 */
package com.lanvezo.app.login;

// 直播地址回调
public interface LoginCallback {
    void onSucceed(String content);

    void onError();
}
