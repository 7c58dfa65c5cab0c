/*
 * Callback for MediaPlayer info codes such as buffering start and end; its return value goes back
 * to MediaPlayer as "handled".
 */
package com.lanvezo.app.view;

// 播放信息回调
interface IVideoViewOnInfoListener {
    boolean onInfo(int what, int extra);
}
