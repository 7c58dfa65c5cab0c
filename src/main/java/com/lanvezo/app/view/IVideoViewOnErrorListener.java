/*
 * Callback carrying MediaPlayer's what and extra codes. Setup failures arrive as
 * MEDIA_ERROR_UNKNOWN with extra 0.
 */
package com.lanvezo.app.view;

// 播放出错回调
interface IVideoViewOnErrorListener {
    void onError(int what, int extra);
}
