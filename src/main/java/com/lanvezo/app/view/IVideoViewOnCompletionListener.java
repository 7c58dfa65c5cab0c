/*
 * Callback fired by the playback view when a clip has played to its end.
 */
package com.lanvezo.app.view;

// 播放完成回调
interface IVideoViewOnCompletionListener {
    void onCompletion();
}
