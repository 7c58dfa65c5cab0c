/*
 * Routes player messages to VideoViewShell on the main thread, so whatever thread sends a message,
 * the owner's work runs on the UI thread. Codes 1, 4, 6, 7 and 11 each map straight to one owner
 * method. Code 8 chooses between only loading the video and playing it, depending on the pre-roll
 * state. Code 9 re-posts itself every second to drive progress checks, and code 10 re-applies the
 * layout. Unknown codes are ignored.
 */
package com.lanvezo.app.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// 播放器消息处理, 在主线程执行
final class PlayerHandler extends Handler {
    final VideoViewShell owner;

    PlayerHandler(VideoViewShell owner, View view) {
        // The main looper is taken from the view's context, so the handler is bound to the UI
        // thread even when it is built on another thread.
        super(view.getContext().getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 请求广告位ID
                owner.requestPreAdIds();
                break;
            case 4: // 展示前贴片
                owner.showPreAd();
                break;
            case 6: // 获取播放地址
                owner.loadPlayUrl();
                break;
            case 7: // 取消前贴片
                owner.cancelPreAd();
                break;
            case 8: // 前贴片准备或展示中只加载视频, 否则播放
                // The ad state is read when the message is handled, not when it was sent, so a
                // pre-roll that ends in between leads to play2.
                if (owner.mAdState == VideoViewShell.AD_PreState_Preparing
                        || owner.mAdState == VideoViewShell.AD_PreState_Showing) {
                    // While a pre-roll is being prepared or shown, the play URL goes to
                    // startVideoPlayback with true instead of being played through play2.
                    owner.startVideoPlayback(owner.mPlayUrl, true);
                } else {
                    owner.play2();
                }
                break;
            case 9: // 播放进度检测, 每秒一次
                // Removing pending 9s before re-posting keeps at most one tick queued, even if 9
                // is also sent from elsewhere. The loop only stops when message 9 is removed from
                // outside.
                removeMessages(9);
                sendEmptyMessageDelayed(9, 1000);
                owner.checkPlayProgress();
                break;
            case 10: // 刷新视频布局
                // Mode and scale are read from the owner at handling time, so the latest values
                // set before the message runs are used.
                owner.mVideoView.setVideoLayout(owner.mLayoutMode, owner.mLayoutScale);
                break;
            case 11: // 展示暂停广告
                owner.showPausingAd();
                break;
            default:
                break;
        }
    }
}
