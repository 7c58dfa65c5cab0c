/*
 * Callback fired once a source is ready, with its duration in milliseconds and its video width and
 * height in pixels.
 */
package com.lanvezo.app.view;

// 准备完成回调
interface IVideoViewOnPreparedListener {
    void onPrepared(long duration, int width, int height);
}
