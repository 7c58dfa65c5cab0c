/*
 * Contract that the shell uses to drive a playback view: listener setters, an asynchronous load
 * with a start position, transport controls, size queries, and a layout pass. The layout pass
 * sizes the video inside a container whose size is stored separately through setContainerSize.
 * XBFXVideoView implements it over MediaPlayer and returns 0 or false from the queries until the
 * source is prepared.
 */
package com.lanvezo.app.view;

import android.net.Uri;
import android.view.View;

import java.util.Map;

// 播放视图接口
interface IVideoView {
    View getView();

    void setOnPreparedListener(IVideoViewOnPreparedListener listener);

    void setOnCompletionListener(IVideoViewOnCompletionListener listener);

    void setOnErrorListener(IVideoViewOnErrorListener listener);

    void setOnInfoListener(IVideoViewOnInfoListener listener);

    void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener);

    // 异步准备, 准备好后跳到startPosition
    void setVideoURI(Uri uri, Map<String, String> headers, long startPosition);

    void start();

    void pause();

    void seekTo(long position);

    void stopPlayback();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    // 隐藏最后一帧画面
    void clearPicture();

    /**
     * Only stored; setVideoLayout uses these as the box the video is fitted into, and it does
     * nothing while either value is 0.
     */
    void setContainerSize(int width, int height);

    int getContainerWidth();

    int getContainerHeight();

    // 按布局方式和缩放比例设置视频尺寸
    void setVideoLayout(int mode, float scale);
}
