/*
 * Callback fired when a seek started through seekTo has finished.
 */
package com.lanvezo.app.view;

// 跳转完成回调
interface IVideoViewOnSeekCompleteListener {
    void onSeekComplete();
}
