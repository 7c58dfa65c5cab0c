/*
 * Callback that reports the outcome of SDK initialisation, with one method for success and one for
 * failure.
 */
package com.lanvezo.app.view;

// SDK初始化结果回调
public interface InitShellApplicationContextListener {
    void onInitComplete();

    void onInitFailed();
}
