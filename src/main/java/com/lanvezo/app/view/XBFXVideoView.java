/*
 * Wraps one MediaPlayer at a time behind IVideoView and renders it onto this SurfaceView.
 * setVideoURI tears down any previous player, wires the new player's callbacks to the listeners
 * stored here, and prepares asynchronously. mPrepared gates every query and control, so nothing
 * reaches the player before onPrepared. Calling start early only sets mStartWhenPrepared, which
 * the prepared callback then honours. The surface callbacks attach and detach the display whenever
 * the surface appears or goes away, whether that happens before or after loading.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

// 基于MediaPlayer和SurfaceView的播放视图
final class XBFXVideoView extends SurfaceView implements IVideoView, SurfaceHolder.Callback {
    /**
     * Replaced on each setVideoURI; null after stopPlayback.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Null while no surface exists; set and cleared by the surface callbacks.
     */
    private SurfaceHolder mHolder = null;
    /**
     * True from onPrepared until the next stopPlayback.
     */
    private boolean mPrepared = false;
    /**
     * Cleared by pause and stopPlayback, so a pause issued during preparation cancels the pending
     * auto-start.
     */
    private boolean mStartWhenPrepared = false;   // 准备好后开始播放
    /**
     * Container size in pixels, 0 until setContainerSize is called.
     */
    private int mContainerWidth = 0;
    private int mContainerHeight = 0;
    private IVideoViewOnPreparedListener mPreparedListener;
    private IVideoViewOnCompletionListener mCompletionListener;
    private IVideoViewOnErrorListener mErrorListener;
    private IVideoViewOnInfoListener mInfoListener;
    private IVideoViewOnSeekCompleteListener mSeekCompleteListener;

    XBFXVideoView(Context context) {
        super(context);
        // Registers for surface events so that surfaceCreated and surfaceDestroyed keep mHolder
        // current.
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnPreparedListener(IVideoViewOnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IVideoViewOnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(IVideoViewOnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IVideoViewOnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IVideoViewOnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers, final long startPosition) {
        // Releases any previous player and clears both flags first, so a start requested before
        // this call does not carry over to the new source.
        stopPlayback();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        // The callbacks read the listener fields when they fire, not when they are registered, so
        // listeners set after this call still receive events.
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            // The seek runs before onPrepared is reported and before start, so playback begins at
            // startPosition, in milliseconds. The value is narrowed to int for MediaPlayer.seekTo.
            if (startPosition > 0) {
                mp.seekTo((int) startPosition);
            }
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
            }
            // start now sees mPrepared as true, so it actually starts the player and clears the
            // pending flag.
            if (mStartWhenPrepared) {
                start();
            }
            // MediaPlayer准备好即结束起播缓冲, 它不会另发702
            if (mInfoListener != null) {
                mInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mErrorListener != null) {
                mErrorListener.onError(what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // onCompletion.
            return true;
        });
        // With no info listener this returns false, telling MediaPlayer the info was not handled.
        player.setOnInfoListener((mp, what, extra) -> mInfoListener != null && mInfoListener.onInfo(what, extra));
        player.setOnSeekCompleteListener(mp -> {
            if (mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete();
            }
        });
        try {
            player.setDataSource(getContext(), uri, headers);
            // Without a surface yet, the display is attached later in surfaceCreated.
            if (mHolder != null) {
                player.setDisplay(mHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure, such as an unreadable URI or a bad player state, is reported only
            // as MEDIA_ERROR_UNKNOWN with extra 0. The unprepared player stays in mPlayer until
            // the next stopPlayback.
            if (mErrorListener != null) {
                mErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void start() {
        // Before preparation the request is remembered rather than sent, because calling start on
        // an unprepared MediaPlayer is an illegal state.
        if (mPrepared) {
            mStartWhenPrepared = false;
            mPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Clearing the flag first means a pause during preparation also stops the later
        // auto-start.
        mStartWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void seekTo(long position) {
        // Seeks before preparation are dropped, not queued; only setVideoURI's startPosition
        // positions a fresh load.
        if (mPrepared) {
            mPlayer.seekTo((int) position);
        }
    }

    @Override
    public void stopPlayback() {
        if (mPlayer != null) {
            // reset before release returns the player to its idle state before its resources are
            // freed.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        // The flags are reset even when there is no player, so a fresh view and a stopped one
        // report the same state.
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        // Every query returns false or 0 until preparation, so polling never reaches the player
        // early.
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public void clearPicture() {
        // Only hides the whole view; no method in this class sets its visibility back.
        setVisibility(INVISIBLE);
    }

    @Override
    public void setContainerSize(int width, int height) {
        mContainerWidth = width;
        mContainerHeight = height;
    }

    @Override
    public int getContainerWidth() {
        return mContainerWidth;
    }

    @Override
    public int getContainerHeight() {
        return mContainerHeight;
    }

    // 1 等比适应容器, 2 拉伸填满, 3 等比填满(裁剪); layoutScale大于0时再按比例缩放
    @Override
    public void setVideoLayout(int mode, float scale) {
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        // Leaves the size unchanged until the video is prepared (sizes above 0), the container
        // size is set and the view has layout params.
        if (params == null || videoWidth <= 0 || videoHeight <= 0 || mContainerWidth <= 0 || mContainerHeight <= 0) {
            return;
        }
        int width = mContainerWidth;
        int height = mContainerHeight;
        // Stretch keeps the full container size and ignores the aspect ratio. The other modes keep
        // the ratio by deriving one side from the other.
        if (mode != VideoViewShell.VIDEO_LAYOUT_STRETCH) {
            float videoRatio = (float) videoWidth / videoHeight;
            boolean wider = videoRatio > (float) mContainerWidth / mContainerHeight;
            // If fitting and the video is not wider, or zooming and it is wider, the container
            // height is kept; otherwise the container width is kept. For a 640x480 video (ratio
            // 1.333) in a 1920x1080 box, fit gives 1440x1080 and zoom gives 1920x1440, which
            // overflows and crops.
            if (wider == (mode == VideoViewShell.VIDEO_LAYOUT_ZOOM)) {
                // The int cast truncates; for example, 1080 × 1.3333334 becomes 1440.
                width = (int) (mContainerHeight * videoRatio);
            } else {
                height = (int) (mContainerWidth / videoRatio);
            }
        }
        // A scale of 0 or below leaves the size unchanged; 1.5 turns 1440x1080 into 2160x1620.
        if (scale > 0) {
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can arrive after setVideoURI, so the existing player is attached here.
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player stops drawing into a surface that no longer
        // exists. A later surfaceCreated attaches it again.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
