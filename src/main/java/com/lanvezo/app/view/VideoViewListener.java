/*
 * Public callbacks that report playback and ad events to the host app: prepare, pause, buffering,
 * seeking, completion and errors, plus the ad lifecycle with its countdown and the pausing-ad
 * display.
 */
package com.lanvezo.app.view;

// 播放器事件回调
public interface VideoViewListener {
    void onPrepared(long duration, int width, int height);

    void onPaused();

    void onBufferStart();

    void onBufferEnd();

    void onSeekComplete();

    void onCompletion();

    void onError(int error, int what);

    void onAdBegin();

    void onAdEnd();

    void onAdCancel();

    void onAdCountDown(int seconds);

    void onPausingAdShow(boolean show);

    void onPausingAdCloseButtonClick();
}
