/*
 * A RelativeLayout that wraps an IVideoView and runs on-demand and live playback around pre-roll
 * and pause ads. The start methods reset any running session, store what to play and post numbered
 * messages to mHandler. The URL callbacks and checkCdnAndPlay resolve a playable URL, and
 * setPlayUrl, play2 and startVideoPlayback hand it to the player. mAdState, written by the ad
 * listeners, the start methods and reset(), gates the player event listeners and the play, pause,
 * seek and stop controls. As a result the video can prepare under a pre-roll but is held paused
 * until the ad ends or fails.
 */
package com.lanvezo.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.base.config.AdKeys;
import cn.com.qualezo.sdk.show.api.AdStateListener;
import cn.com.qualezo.sdk.show.api.PauseAdListener;
import cn.com.qualezo.sdk.show.api.PauseAdLoader;
import cn.com.qualezo.sdk.show.api.PreAdListener;
import cn.com.qualezo.sdk.show.api.PreRollAdLoader;

import com.analytics.core.Analytics;
import com.lanvezo.app.data.AdIdStore;
import com.lanvezo.app.data.DeviceData;
import com.lanvezo.app.info.SdkInfo;
import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.login.VideorateItem;
import com.lanvezo.app.report.DeviceReporter;
import com.lanvezo.app.report.LaunchReporter;
import com.lanvezo.app.report.ReportConfig;
import com.lanvezo.app.report.UsageReporter;
import com.lanvezo.app.service.InProcessService;
import com.lanvezo.app.service.broadcast.BestvReceiver;
import com.lanvezo.app.service.broadcast.BroadcastService;
import com.lanvezo.app.service.core.CoreService;
import com.lanvezo.app.stats.LiveStats;
import com.lanvezo.app.stats.VodStats;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.SdkConstants;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TrackingReporter;
import com.q.Qt;

import msdk.lib.Msdk;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewShell extends RelativeLayout {
    Context mContext;
    Activity mActivity;
    IVideoView mVideoView;
    private CenterLayout mCenterLayout;
    boolean mIsLive = false;
    /**
     * Passed to startVideoPlayback as loadOnly, so while it is true play2 sets the URI without
     * starting the player, and onCompletion skips the listener's onCompletion; setPlayUrl clears
     * it for each new URL.
     */
    boolean mAdLoadFailed = false;
    int mLayoutMode = VIDEO_LAYOUT_SCALE;
    float mLayoutScale = 0f;
    VideoViewListener mPlayerListener = null; // 回调函数
    private boolean mAutoStart = false;     // 是否使用默认的自动播放功能
    /**
     * Holds one of the AD_ constants below: 1 to 5 follow the pre-roll and 6 to 8 the pause ad. It
     * is volatile so writes made on one thread are visible to readers on another. The value 0
     * (None), set by reset(), makes the three URL callback classes drop late results.
     */
    volatile int mAdState = AD_PreState_None; // 广告状态

    /**
     * True until a start method runs and again after stop(). A start call resets only when it is
     * false, and reportSdkError, onPause and onResume return early while it is true.
     */
    private boolean mStopped = true;
    private String mSessionId = "";  // 本次播放所对应的会话ID
    public static final int AD_PreState_None = 0;
    public static final int AD_PreState_Requesting = 1;
    public static final int AD_PreState_Preparing = 2;
    public static final int AD_PreState_Showing = 3;
    public static final int AD_PreState_Finished = 4;
    public static final int AD_PreState_Skipped = 5;
    public static final int AD_PauState_Showing = 6;
    public static final int AD_PauState_Finished = 7;
    public static final int AD_PauState_Skipped = 8;

    boolean mPaused = false;           // 调用pause()或play()时更新这个状态
    boolean mPrepared = false;         // 这个状态可以用来判断当前视频数据的情况
    private boolean mNotStarted = true; // 这个状态可用来判断是否已经调用过start
    boolean mCompleted = false;
    boolean mBuffering = false;
    boolean mPendingResume = false;     // 缓冲结束后恢复播放
    /**
     * Counts buffering starts seen after the ads. It is reported with the played time on stop,
     * completion or play error and then zeroed.
     */
    int mBufferCount = 0;
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    /**
     * Zero means the length is still unknown, in which case the ad-time branch of onPrepared takes
     * the player's value.
     */
    long mDuration = 0;
    long mStartPosition = 0;         // 如果不为0, 则播放准备好了后跳到mStartPosition位置开始播放


    /**
     * Set when the pre-roll loader reports it is ready; reset() clears it for the next session.
     */
    boolean mPrepareDone = false;

    String mLiveUrl = "";            // 直播地址
    String mLiveChannel = "";        // 直播频道名
    String mLiveExtra = "";
    boolean mLivePlayback = false;
    String mVideoUrlKey = "";        // 点播的urlKey
    String mVideoParam = "";         // 点播参数
    /**
     * The URL handed to the player. The URL callbacks set it, the CDN task may replace it with the
     * answering CDN or a playlist variant, and reportSdkError, reportCdnError and reset() empty
     * it.
     */
    String mPlayUrl;
    Integer mErrorCode = 0;
    ArrayList<VideorateItem> mVideorates = null;    // 点播MP4码率列表
    List<HttpResult> mCdnList = null;       // 各CDN检测结果
    Map<String, String> mHeaders = null;
    /**
     * May exceed the list size when set before the list arrives; LoadUrlCallback and SetVideorate
     * clamp it to the last entry.
     */
    int mVideorateIndex = 0;                        // 点播当前MP4的码率index
    /**
     * Keeps a second CDN task from starting while one runs. onPostExecute clears it, and stop()
     * clears it together with cancelling mCdnTask.
     */
    boolean mCdnChecking = false;                   // 正在检测cdn是否可用
    AsyncTask<Object, Object, Object> mCdnTask;     // 正在进行的cdn检测
    /**
     * True between onAdLoadSucc or startPreAd and onAdCompleted or pausePreAd. onPause and
     * onResume read it to decide whether to pause or resume the pre-roll.
     */
    Boolean mPreAdPlaying = false;

    private String mLastState;
    private int mRetryCount = 0;
    /**
     * When set, the next play2 closes the pause ad, tells the listener it is hidden, fires the
     * third tracking list and then clears the flag.
     */
    private boolean mResumeAfterAd = false; // 准备恢复播放的需要

    private String mTrackUrl;               // 广告跟踪用
    private String mTrackExtra;
    private List<String> mAdTrackList1;
    private List<String> mAdTrackList2;
    private List<String> mAdTrackList3;

    View mAdView;
    private boolean mAdCountDownEnabled;
    private int mViewWidth = 0;             // onSizeChanged的时候更新
    private int mViewHeight = 0;
    PreRollAdLoader mPreAdController;   // 贴片广告管理类
    PauseAdLoader mPausingAdController; //暂停广告管理类

    /**
     * Handler bound to this view. The numbered messages posted throughout the class are delivered
     * to it, and reset() drops every pending one.
     */
    final Handler mHandler = new PlayerHandler(this, this);



    /**
     * Has two modes. During a pre-roll (Preparing or Showing), the first preparation is stored,
     * reported and then paused to wait for the ad. Otherwise the first preparation starts playback
     * unless paused, starts tracking and statistics, and reports onPrepared. A repeat call reports
     * onPaused.
     */
    private IVideoViewOnPreparedListener mPreparedListener = new IVideoViewOnPreparedListener() {
        @Override
        public void onPrepared(long duration, int width, int height) {
            Log.e("VideoViewShell", String.format("onPrepared, mAdState:%d", mAdState));
            if (mAdState == AD_PreState_Preparing || mAdState == AD_PreState_Showing) {
                if (!mPrepared) {
                    mPrepared = true;
                    // 时长未知时使用回调传入的时长
                    if (mDuration == 0) {
                        mDuration = duration;
                    }
                    mVideoWidth = width;
                    mVideoHeight = height;

                    if (null != mPlayerListener) {
                        mPlayerListener.onPrepared(mDuration, mVideoWidth, mVideoHeight);
                    }
                    // The pause keeps the video from playing under the ad. mPaused is what lets
                    // resumeAfterPreAd in mPreAdListener start it once the ad ends or fails.
                    mVideoView.pause();
                    mPaused = true;
                }
                return;
            } else if (!mPrepared) {
                mPrepared = true;
                mDuration = duration;
                mVideoWidth = width;
                mVideoHeight = height;

                // A pause requested before preparation, through onPause while mNotStarted, leaves
                // the video prepared but not started.
                if (!mPaused) {
                    mVideoView.start();
                    // start progress watchdog
                    mLastProgressTime = System.currentTimeMillis();
                    // mLastProgressTime was just reset, so the 120 s stall check in
                    // checkPlayProgress counts from this start and not from an earlier session.
                    mHandler.sendEmptyMessageDelayed(9, 1000);
                }
                VideoTracker.beginPlayback(mDuration, mStartPosition);
                if (mIsLive) {
                    LiveStats.onPrepared();
                } else {
                    VodStats.onPrepared(mContext);
                }

                // 刷新视频布局
                mHandler.sendEmptyMessageDelayed(10, 100);
                Log.e("VideoViewShell", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", mDuration, mVideoWidth, mVideoHeight, mStartPosition));
                if (null != mPlayerListener) {
                    mPlayerListener.onPrepared(mDuration, mVideoWidth, mVideoHeight);
                }
                // Cleared after being given to VideoTracker.beginPlayback and the log, so a later
                // preparation in this session tracks from 0.
                mStartPosition = 0;
            } else {
                // Reached when the player prepares again without resetPlayState having run, which
                // is reported to the listener as a pause.
                if (null != mPlayerListener) {
                    mPlayerListener.onPaused();
                }
            }
        }
    };

    /**
     * A failure while the video prepares under a pre-roll is not reported. Instead messages 7 and
     * 6 are posted, the same pair the live start methods post. Any other failure becomes a play
     * error that stops the video.
     */
    private IVideoViewOnErrorListener mErrorListener = new IVideoViewOnErrorListener() {
        @Override
        public void onError(int what, int extra) {
            Log.e("VideoViewShell", String.format("onError(%d, %d)", what, extra));
            if (mAdState == AD_PreState_Preparing) {
                mHandler.sendEmptyMessage(7);
                mHandler.sendEmptyMessage(6);
            } else {
                reportPlayError(what, extra);
            }
        }
    };

    /**
     * Buffering is tracked only after the pre-roll has finished or been skipped. mBuffering makes
     * repeated start or end events count once, and each start adds to mBufferCount. The method
     * always returns false.
     */
    private IVideoViewOnInfoListener mInfoListener = new IVideoViewOnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            if (mAdState == AD_PreState_Finished || mAdState == AD_PreState_Skipped) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 缓冲开始
                        if (!mBuffering) {
                            mBuffering = true;
                            ++mBufferCount;
                            if (null != mPlayerListener) {
                                mPlayerListener.onBufferStart();
                            }
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                        if (mBuffering) {
                            mBuffering = false;
                            // Completes a play2 request that arrived while buffering before
                            // preparation. It is skipped if the user paused in the meantime.
                            if (mPendingResume) {
                                mPendingResume = false;
                                if (!mPaused) {
                                    play2();
                                }
                            }
                            if (null != mPlayerListener) {
                                mPlayerListener.onBufferEnd();
                            }
                        }

                        break;
                }
            }

            return false;
        }
    };

    private IVideoViewOnSeekCompleteListener mSeekCompleteListener = new IVideoViewOnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // While the pre-roll is showing, a finished seek restarts the player, and the listener
            // is notified in every state.
            if (mAdState == AD_PreState_Showing) {
                mVideoView.start();
            }

            if (null != mPlayerListener) {
                mPlayerListener.onSeekComplete();
            }
        }
    };


    private IVideoViewOnCompletionListener mCompletionListener = new IVideoViewOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.e("VideoViewShell", "onCompletion()");
            // Completion while the pre-roll is showing resets the state and clears the picture,
            // without notifying the listener or closing tracking and statistics.
            if (mAdState == AD_PreState_Showing) {
                resetPlayState();
                mVideoView.clearPicture();
                mCompleted = true;
            } else {
                resetPlayState();
                mCompleted = true;
                if (null != mPlayerListener && !mAdLoadFailed) {
                    mPlayerListener.onCompletion();
                }
                // stopPlayback returns the played time, which is reported with the buffer count;
                // the count is then zeroed for the next playback.
                long playedTime = VideoTracker.stopPlayback();
                if (mIsLive) {
                    LiveStats.onStop(playedTime, mBufferCount);
                } else {
                    VodStats.onStop(playedTime, mBufferCount, mContext);
                }
                mBufferCount = 0;
            }
        }
    };

    /**
     * 120000 ms, two minutes: how long checkPlayProgress allows the position to stay unchanged
     * while playing before it reports error -4001.
     */
    private final long LOAD_TIMEOUT_MS = 120000;

    long mLastProgressTime = 0;
    long mLastPosition = 0;

    /**
     * Empty state listener, passed to PauseAdLoader in showPausingAd.
     */
    AdStateListener mAdListener = new AdStateListener() {
    };

    /**
     * 暂停广告回调
     */
    PauseAdListener mPausingAdListener = new PauseAdListener() {
        @Override
        public void onAdView(View view) {
            // A pause ad that arrives after the pre-roll state became Skipped, as play() sets it,
            // is closed instead of shown.
            if(mAdState == AD_PreState_Skipped){
                mPausingAdController.close();
                return;
            }
            // Only one ad view is kept; an earlier one is removed before the new one is added.
            if(mAdView != null){
                removeView(mAdView);
            }
            mAdView = view;
            LayoutParams params = new LayoutParams(
                    mVideoView.getContainerWidth() * 8 / 10, mVideoView.getContainerHeight() * 8 / 10);
            params.addRule(CENTER_IN_PARENT);
            addView(mAdView, params);
        }

        @Override
        public void onAdShow() {
            mAdState = AD_PauState_Showing;
            if(mPlayerListener!= null){
                mPlayerListener.onPausingAdShow(true);
            }
        }

        @Override
        public void onCloseButtonClick() {
            if(mPlayerListener!= null){
                mPlayerListener.onPausingAdCloseButtonClick();
            }
        }

        @Override
        public void onAdClosed() {
            mAdState = AD_PauState_Finished;
            if(mPlayerListener!= null){
                mPlayerListener.onPausingAdShow(false);
            }
        }

        @Override
        public void onAdDismissed() {
            if(mPlayerListener!= null){
                mPlayerListener.onPausingAdCloseButtonClick();
            }
        }
    };

    /**
     * Drives the pre-roll states. A delivered view or load success moves to Showing; a load
     * failure, a stop or completion moves to Finished. Completion, and a load failure after
     * preparation, release the video that mPreparedListener paused.
     */
    PreAdListener mPreAdListener = new PreAdListener() {
        @Override
        public void onAdView(View view) {
            mAdState = AD_PreState_Showing;
            mAdView = view;
            // The ad fills the container. addView turns these LinearLayout params into
            // RelativeLayout params, which onSizeChanged relies on when it casts them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mVideoView.getContainerWidth(), mVideoView.getContainerHeight());
            addView(mAdView, params);
        }

        @Override
        public void onAdLoadFailed() {
            mAdState = AD_PreState_Finished;
            // 广告期间已准备好并暂停等待的视频, 按无广告开始播放
            if (mPrepared) {
                resumeAfterPreAd();
            }
        }

        @Override
        public void onAdLoadSucc() {
            mAdState = AD_PreState_Showing;
            if (mPlayerListener != null) {
                mPlayerListener.onAdBegin();
            }
            mPreAdPlaying = true;
        }

        @Override
        public void onAdStopped() {
            mAdState = AD_PreState_Finished;
            // A stop without completion posts message 6, as the pre-roll error path in
            // mErrorListener does.
            mHandler.sendEmptyMessage(6);
        }

        @Override
        public void onAdCompleted() {
            mAdState = AD_PreState_Finished;
            if (null != mPlayerListener) {
                mPlayerListener.onAdEnd();
            }
            // Runs before mPreAdPlaying is cleared, and acts only if onPrepared paused the video
            // during the ad.
            resumeAfterPreAd();
            mPreAdPlaying = false;
        }

        // Repeats the non-ad start path of onPrepared for video prepared and paused under the ad:
        // start, stall-clock reset, tracking, statistics, layout message and onPrepared. It does
        // nothing when mPaused is false, for example when the video was not yet prepared; the
        // later onPrepared then sees the finished state and takes its normal start path.
        private void resumeAfterPreAd() {
            if (mPaused) {
                mPaused = false;
                if (!mPaused) {
                    mVideoView.start();
                    // start progress watchdog
                    mLastProgressTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(9, 1000);
                }
                VideoTracker.beginPlayback(mDuration, mStartPosition);
                if (mIsLive) {
                    LiveStats.onPrepared();
                } else {
                    VodStats.onPrepared(mContext);
                }

                // 刷新视频布局
                mHandler.sendEmptyMessageDelayed(10, 100);
                Log.e("VideoViewShell", String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d", mDuration, mVideoWidth, mVideoHeight, mStartPosition));
                if (null != mPlayerListener) {
                    mPlayerListener.onPrepared(mDuration, mVideoWidth, mVideoHeight);
                }
                mStartPosition = 0;
            }
        }

        @Override
        public void onAdReady() {
            mPrepareDone = true;
        }

        @Override
        public void onAdCountDown(int i) {
            // The countdown reaches the listener only after SetAdCountDownCallbackEnable(true).
            if(mPlayerListener!=null && mAdCountDownEnabled){
                mPlayerListener.onAdCountDown(i);}
        }
    };

    /**
     * 设置上下文
     */
    public void initActivity(Activity activity) {
        // Supplies the activity passed to PreRollAdLoader and PauseAdLoader in showPreAd and
        // showPausingAd.
        mActivity = activity;
    }

    public boolean isPreAdPlaying() {
        return mPreAdPlaying;
    }

    /**
     * 设置视频事件
     */
    public void setPlayerEventListner(VideoViewListener listener) {
        mPlayerListener = listener;
    }

    /**
     * 回调通知上报错
     */
    private void reportPlayError(int what, int extra) {
        // Stops the player and clears the play state before anything is reported, so the
        // listener's onError sees a stopped view. The results of the last CDN check are listed
        // with the error.
        stopVideo();
        resetPlayState();

        List<String> cdnurls = new ArrayList<String>();
        List<String> cdncodes = new ArrayList<String>();
        if (null != mCdnList) {
            for (int i = 0; i < mCdnList.size(); ++i) {
                cdnurls.add(mCdnList.get(i).url);
                cdncodes.add("" + mCdnList.get(i).statusCode);
                Log.e("VideoViewShell", String.format("cdn_tracking[%d]%d:%s", i, mCdnList.get(i).statusCode, mCdnList.get(i).url));
            }
        }
        long playedTime = VideoTracker.getPlayedTime();
        // A failing statistics call is swallowed so the listener is still told. mBufferCount is
        // zeroed only when the report succeeds.
        try {
            if (mIsLive) {
                LiveStats.reportPlayError(mContext, mPlayUrl, false, playedTime, mBufferCount, what, extra, cdnurls, cdncodes);
            } else {
                VodStats.reportPlayError(mContext, mPlayUrl, false, playedTime, mBufferCount, what, extra, cdnurls, cdncodes);
            }
            mBufferCount = 0;
        } catch (Exception e) {
        }

        if (null != mPlayerListener) {
            mPlayerListener.onError(ERROR_VIDEO_PLAY_FAILED, what);
        }
    }

    /**
     * 回调通知拉流出错
     */
    final void reportSdkError() {
        // Returns early after stop() or release(); release() also nulls mContext, so a URL
        // callback arriving late reports nothing.
        if (mStopped || mContext == null) {
            return;
        }
        // Emptying the URL makes play2 skip startVideoPlayback until a new URL is set.
        mPlayUrl = "";
        if (mIsLive) {
            LiveStats.reportSdkError(mErrorCode, mContext);
        } else {
            VodStats.reportSdkError(mErrorCode, mContext);
        }

        if (null != mPlayerListener) {
            mPlayerListener.onError(ERROR_SDK_CALL_FAILED, 0);
        }
    }

    /**
     * cdn检测后无可用地址时上报
     */
    private void reportCdnError(boolean reachable) {
        // The URL is copied before being cleared so the report still names it. Played time, buffer
        // count and player codes are reported as zero because nothing played.
        String url = mPlayUrl;
        mPlayUrl = "";
        List<String> cdnurls = new ArrayList<String>();
        List<String> cdncodes = new ArrayList<String>();
        if (null != mCdnList) {
            for (int i = 0; i < mCdnList.size(); ++i) {
                cdnurls.add(mCdnList.get(i).url);
                cdncodes.add("" + mCdnList.get(i).statusCode);
                Log.e("VideoViewShell", String.format("cdn_tracking[%d]%d:%s", i, mCdnList.get(i).statusCode, mCdnList.get(i).url));
            }
        }
        if (mIsLive) {
            LiveStats.reportPlayError(mContext, url, reachable, 0L, 0, 0, 0, cdnurls, cdncodes);
        } else {
            VodStats.reportPlayError(mContext, url, reachable, 0L, 0, 0, 0, cdnurls, cdncodes);
        }
        if (null != mPlayerListener) {
            mPlayerListener.onError(ERROR_SDK_CALL_FAILED, 0);
        }
    }

    public VideoViewShell(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        initViews(context);
    }

    public VideoViewShell(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, which already calls initViews, so views are
        // built once.
        this(context, attrs, 0);
        setBackgroundColor(Color.BLACK);
    }

    public VideoViewShell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        initViews(context);
    }

    /**
     * Set only when the background init in InitShellApplicationContext succeeds. Until then, every
     * start method fails with ERROR_NOT_INITIALIZED.
     */
    static boolean sInitialized = false;
    /**
     * Guards the one-time library init in initViews across every instance of the view.
     */
    private static boolean sAppInitDone = false;

    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    /**
     * The three error codes are the first argument of the listener's onError: not initialized, URL
     * lookup or CDN failure, and player failure.
     */
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_SDK_CALL_FAILED = 2001;
    public static final int ERROR_VIDEO_PLAY_FAILED = 2002;

    /**
     * 初始化SDK
     */
    public static void InitShellApplicationContext(Context context, final InitShellApplicationContextListener listener) {
        // Returns at once only after a successful init. A failed or still-running init leaves the
        // flag false, so another call starts another init.
        if (sInitialized) {
            return;
        }
        // 是否使用服务
        boolean isService = false;
        // The ISSERVICE meta-data flag chooses between the in-process service and the separate
        // core and broadcast services plus a connectivity receiver. Missing metadata throws inside
        // the try and leaves the flag false.
        try {
            String pkg = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            isService = appInfo.metaData.getBoolean("ISSERVICE");
            System.out.println("ISSERVICE=" + isService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isService) {
            InProcessService.start(context.getApplicationContext());
        } else {
            new CoreService(context.getApplicationContext()).start();
            new BroadcastService(context.getApplicationContext()).start();
            // 监听网络变化
            context.getApplicationContext().registerReceiver(new BestvReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        Log.e("VideoViewShell", String.format("init SDK, version=%s", SdkConstants.SDK_VERSION));

        LoginManager.getInstance();
        Analytics.enabled = true;
        Analytics.init(context, "", SdkInfo.getChannel());

        // Login init and reporting run in doInBackground. onPostExecute runs on the main thread,
        // sets sInitialized and calls the listener, so the listener is always called on the main
        // thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(Object result) {
                Boolean done = (Boolean) result;
                if (done) {
                    sInitialized = done;
                    if (null != listener) {
                        listener.onInitComplete();
                    }
                } else if (null != listener) {
                    listener.onInitFailed();
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                boolean ok = true;
                // Tracker setup and the reports run only when LoginManager's init returns true,
                // and that result is what the task returns.
                if (context != null && (ok = LoginManager.getInstance().init(context))) {
                    Qt.init(context, "AcmePlayerSdk");
                    if (!StringUtil.isEmpty(ReportConfig.deviceUrl)) {
                        DeviceReporter.report(context);
                    }

                    VideoTracker.init(context);

                    VideoTracker.discardSession();

                    if (!StringUtil.isEmpty(ReportConfig.reportUrl)) {
                        LaunchReporter.report(context);
                        UsageReporter.report(context);
                    }

                    HashMap dataMap = DeviceData.collect(context);
                    LoginManager.getInstance().reportState("INIT", dataMap);
                }
                return ok;
            }
        }.execute();
    }

    /**
     * 是否完成了初始化
     */
    public static boolean IsInitializedComplete() {
        return sInitialized;
    }

    private void initViews(Context context) {
        // Keeps the application context rather than the caller's in mContext. The video view sits
        // in a full-size CenterLayout, which stop() adds back after removing all children.
        mContext = context.getApplicationContext();
        setBackgroundColor(Color.BLACK);

        LayoutParams params;
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mCenterLayout = new CenterLayout(mContext);
        addView(mCenterLayout, params);

        mVideoView = new XBFXVideoView(mContext);
        // The listeners are attached once here and stay for every later session.
        mVideoView.setOnPreparedListener(mPreparedListener);
        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnSeekCompleteListener(mSeekCompleteListener);

        params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(CENTER_VERTICAL);
        mCenterLayout.addView(mVideoView.getView(), params);

        if (!sAppInitDone) {
            sAppInitDone = true;
            Msdk.init(context.getApplicationContext(), SdkConstants.MSDK_ID);
        }
    }

    /**
     * 直播播放
     */
    public void StartPlayLive(String liveUrl, String liveChannel, String liveExtra) {
        Log.e("VideoViewShell", String.format("StartPlayLive(%s,%s,%s)", liveUrl, liveChannel, liveExtra));

        if (!sInitialized) {
            if (null != mPlayerListener) {
                mPlayerListener.onError(ERROR_NOT_INITIALIZED, 0);
            }
            return;
        }
        // A running session is reset first, which cancels the CDN task and the pre-roll and clears
        // pending handler messages.
        if (!mStopped) {
            reset(); // cancel inflight tasks and stop playing
        }
        mStopped = false;
        mSessionId = UUID.randomUUID().toString();
        mLiveUrl = liveUrl;
        mLiveChannel = liveChannel;
        mLiveExtra = liveExtra;
        mIsLive = true;
        // Makes loadPlayUrl request the playback URL with channel and extra; the one-argument
        // overload clears the flag and takes the plain live URL path.
        mLivePlayback = true;

        LiveStats.startSession(mLiveUrl);

        mHandler.sendEmptyMessage(7);

        mHandler.sendEmptyMessage(6);
    }

    public void StartPlayLive(String liveUrl) {
        Log.e("VideoViewShell", String.format("StartPlayLive(%s)", liveUrl));

        if (!sInitialized) {
            if (null != mPlayerListener) {
                mPlayerListener.onError(ERROR_NOT_INITIALIZED, 0);
            }
            return;
        }
        if (!mStopped) {
            reset(); // cancel inflight tasks and stop playing
        }
        mStopped = false;
        mSessionId = UUID.randomUUID().toString();
        mLiveUrl = liveUrl;
        mIsLive = true;
        // Without channel and extra, loadPlayUrl requests the plain live URL.
        mLivePlayback = false;

        LiveStats.startSession(mLiveUrl);

        mHandler.sendEmptyMessage(7);

        mHandler.sendEmptyMessage(6);
    }

    /**
     * 点播播放
     */
    public void StartPlay(String videoUrlKey, String videoParam) {
        StartPlay(videoUrlKey, videoParam, 0);
    }

    /**
     * 提供开始时间
     */
    public void StartPlay(String videoUrlKey, String videoParam, long startPosition) {
        StartPlay(videoUrlKey, videoParam, startPosition, true);
    }

    /**
     * 提供开始时间
     */
    public void StartPlay(String videoUrlKey, String videoParam, long startPosition, boolean autoStart) {
        // Stored before the init check, so the flag changes even when the call then fails.
        mAutoStart = autoStart;
        Log.e("VideoViewShell", String.format("StartPlay(%s,%s,%d)", videoUrlKey, videoParam, startPosition));

        if (!sInitialized) {
            if (null != mPlayerListener) {
                mPlayerListener.onError(ERROR_NOT_INITIALIZED, 0);
            }
            return;
        }

        if (!mStopped) {
            reset(); // cancel inflight tasks and stop playing
        }
        mStopped = false;
        mSessionId = UUID.randomUUID().toString();

        mVideoUrlKey = videoUrlKey;
        mVideoParam = videoParam;
        mStartPosition = startPosition;
        mIsLive = false;

        VodStats.startSession(mVideoUrlKey, mVideoParam, mSessionId);

        if (mAutoStart) {
            // With auto start, the ad state enters pre-roll preparation and message 1 is posted.
            // Without it, the pre-roll is marked skipped, so play2 will start the video. Message 6
            // is posted in both cases.
            mAdState = AD_PreState_Preparing;
            mHandler.sendEmptyMessage(1);
        } else {
            mAdState = AD_PreState_Skipped;
        }
        mHandler.sendEmptyMessage(6);
    }

    /**
     * 恢复播放
     */
    public void RestartPlay(int position) {
        Log.e("VideoViewShell", String.format("RestartPlay(%d)", position));
        // Acts only when nothing has started since the last resetPlayState and the pre-roll is
        // over. It replays mPlayUrl from the given position, for example after a play error or
        // completion, both of which keep the URL.
        if (mNotStarted && (mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished)) {
            mStopped = false;
            setPlayUrl(mPlayUrl, position);
        }
    }

    /**
     * 播放url
     */
    public void StartPlay(String url, Map<String, String> headers) {
        // Plays a given URL with headers directly, without the init check, reset or URL lookup.
        // The headers are used by startVideoPlayback and by any later CDN check, and mAdState is
        // left as it is.
        mHeaders = headers;
        mStopped = false;

        mHandler.sendEmptyMessage(7);

        // 开始播放
        setPlayUrl(url, 0);
    }

    /**
     * 设置播放地址
     */
    private void setPlayUrl(String url, long position) {
        // Only records the URL and position and posts message 8; the player is not touched here.
        mAdLoadFailed = false;
        mPlayUrl = url;
        mStartPosition = position;
        mHandler.sendEmptyMessage(8);
    }

    /**
     * 检查cdn并且播放
     */
    final void checkCdnAndPlay(String url, final long position) {

        // A call while a check is running is ignored, together with its url and position.
        if (!mCdnChecking) {
            mCdnChecking = true;

            // 数据插桩，播放某个码率流量前
            VideorateInfo info = getCurrentVideorate();
            if (null != info) {
                VodStats.onLoadBitrate(url, info.bitrate);
            }

            mCdnTask = new AsyncTask<Object, Object, Object>() {
                // playUrl starts as the current mPlayUrl and is replaced only when a probed CDN
                // answers 200; the url argument is what gets probed. The background thread writes
                // only these task fields, and onPostExecute copies them to the view's fields on
                // the main thread.
                String playUrl = mPlayUrl;      // 检测结果在主线程写回
                List<HttpResult> cdnList;

                @Override
                protected void onPostExecute(Object result) {
                    // If stop() cancelled the task, this method does not run, so a stale check
                    // writes nothing back.
                    Boolean done = (Boolean) result;
                    mCdnChecking = false;
                    mPlayUrl = playUrl;
                    mCdnList = cdnList;
                    if (done) {
                        boolean avail = false;
                        for (int i = 0; i < mCdnList.size(); ++i) {
                            if (mCdnList.get(i).statusCode == 200 && mCdnList.get(i).content.length() <= 8) {
                                avail = true;
                                break;
                            }
                        }
                        if (avail) {
                            reportCdnError(true);
                        } else {
                            if (!mPaused) {
                                setPlayUrl(mPlayUrl, position);
                            }
                        }
                    } else {
                        reportCdnError(false);
                    }
                }

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Object doInBackground(Object... params) {
                    // Each result carries a URL, status and body; the loop takes the first with
                    // status 200 and stops there.
                    List<HttpResult> track = HttpUtil.fetchCdnList(url, mHeaders);
                    System.out.println("track  : " + track.size());

                    boolean avail = false;
                    for (int i = 0; i < track.size(); i++) {
                        System.out.println("track  : [" + i + "]  [" + track.get(i).statusCode + "]");
                        if (track.get(i).statusCode == 200) {
                            avail = true;
                            playUrl = track.get(i).url;
                            // A master playlist is reduced to its lowest-bandwidth variant. For
                            // example, variants at 800000, 300000 and 1500000 select index 1. A
                            // variant at or above the 10000000 start is chosen only through the
                            // initial best of 0.
                            Playlist playlist = PlaylistParser.parse(new ByteArrayInputStream(track.get(i).content.getBytes()),track.get(i).url);
                            if (playlist.type == PlaylistType.MASTER && playlist.variants.size() > 0) {
                                int best = 0;
                                int minBandwidth = 10000000;    // 取码率最小的一路
                                for (int j = 0; j < playlist.variants.size(); j++) {
                                    int bandwidth = playlist.variants.get(j).bandwidth;
                                    if (bandwidth < minBandwidth) {
                                        minBandwidth = bandwidth;
                                        best = j;
                                    }
                                }
                                playUrl = playlist.variants.get(best).url;
                            }
                            break;
                        }
                    }

                    cdnList = track;
                    // The result is true only when some probe answered 200; cdnList keeps every
                    // result for later error reports.
                    return avail;
                }
            }.execute();
        }
    }

    /**
     * we recommend that you pause/resume video playback in the following way:<br>
     * onPause(){playerShell.onPause()}<br>
     * onResume(){playerShell.onResume()}<br>
     * to pause/resume audio playback,you just do following:<br>
     * pause(), resume()<br>
     */
    public void onPause() {
        Log.e("VideoViewShell", "onPause()");
        // While the pre-roll shows, only the ad is paused and the video state is left as it is.
        if (mAdState == AD_PreState_Showing) {

            if (isPreAdPlaying()) {
                pausePreAd();
            }
            return;
        }
        if (mStopped) {
            return;
        }
        // Before the video has started, the pause is only recorded; onPrepared checks mPaused and
        // will then not start it.
        if (mNotStarted) {
            mPaused = true;
            Log.e("VideoViewShell", "set isPaused");
            return;
        } else {
            pausePlayback();
        }
    }

    /**
     * we recommend that you pause/resume video playback in the following way: <br>
     * onPause(){playerShell.onPause()}<br>
     * onResume(){playerShell.onResume()}<br>
     * to pause/resume audio playback,you just do following:<br>
     * pause(), resume()<br>
     */
    public void onResume() {
        Log.e("VideoViewShell", "onResume()");
        // While the pre-roll shows, this toggles the ad: a playing ad is paused and a paused one
        // resumed.
        if (mAdState == AD_PreState_Showing) {
            if (isPreAdPlaying()) {
                pausePreAd();
            } else {
                startPreAd();
            }
            return;
        }
        if (mStopped) {
            return;
        }
        // The video is not resumed here; the listener gets onPaused, and resuming is left to a
        // later play().
        Log.e("VideoViewShell", "call onPaused");
        if (null != mPlayerListener) {
            mPlayerListener.onPaused();
        }
    }

    /**
     * 手动播放
     */
    public void play() {
        // 前贴片准备或展示中不跳过广告
        if (mAdState != AD_PreState_Preparing && mAdState != AD_PreState_Showing) {
            // Every other state, including None and the pause-ad states, becomes Skipped, so play2
            // below can start or resume the video.
            mAdState = AD_PreState_Skipped;
        }
        Log.e("VideoViewShell", "play()");
        play2();
        // Any open pause ad is closed on every play.
        if (null != mPausingAdController) {
            mPausingAdController.close();
        }
        // Statistics resume is recorded only outside the pre-roll; during Preparing or Showing,
        // play() changes nothing else.
        if (mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished || mAdState == AD_PauState_Finished) {
            VideoTracker.recordRebuffer();
            if (mIsLive) {
                LiveStats.onResume();
            } else {
                VodStats.onResume(mContext);
            }
        }
    }

    public void play2() {
        Log.e("VideoViewShell", "play2()");
        // Outside Skipped and Finished, nothing starts. During an ad it returns at once;
        // otherwise, if not stopped, it only clears mPaused.
        if (!(mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished)) {
            if (!mStopped) {
                if (mAdState == AD_PreState_Preparing ||
                        mAdState == AD_PreState_Showing ||
                        mAdState == AD_PauState_Showing) {
                    return;
                }
                mPaused = false;
            }
            return;
        }

        // The first play loads mPlayUrl, and an empty URL, such as before the URL callback, leaves
        // the player untouched.
        if (mNotStarted) {
            if (!StringUtil.isEmpty(mPlayUrl)) {
                startVideoPlayback(mPlayUrl, mAdLoadFailed);
            }
        } else {
            mPaused = false;
            // 缓冲中且未准备好时，等缓冲结束再播放
            if (mBuffering && !mPrepared) {
                // The info listener picks this up at the next buffering end and calls play2 again.
                mPendingResume = true;
            } else {
                mVideoView.start();
            }
        }
        // start progress watchdog
        mLastProgressTime = System.currentTimeMillis();
        // The stall clock and message 9 are set before the pause-ad branch, so they run in both
        // cases.
        mHandler.sendEmptyMessageDelayed(9, 1000);
        if (mResumeAfterAd) {
            mResumeAfterAd = false;
            if (mPausingAdController != null) {
                mPausingAdController.close();
            }
            if (mPlayerListener != null) {
                mPlayerListener.onPausingAdShow(false);
            }
            if (mAdTrackList3 != null && mAdTrackList3.size() > 0) {
                TrackingReporter.report(mAdTrackList3);
            }
            mTrackUrl = "";
            return;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        Log.e("VideoViewShell", String.format("pause() buffering=%s", String.valueOf(mBuffering)));
        pause2();

        // Tracking and statistics are updated only outside ads. Message 11 is added only for
        // on-demand video started with autoStart.
        if (mAdState == AD_PauState_Skipped || mAdState == AD_PauState_Finished || mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished) {
            VideoTracker.recordBuffering();
            if (mIsLive) {
                LiveStats.onPause();
            } else {
                VodStats.onPause(mContext);
            }
            if(!mIsLive&&mAutoStart){
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    private void pause2() {
        Log.e("VideoViewShell", "pause2()");
        // The player itself is paused only outside ads, but mPaused is set in every state.
        if (mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished || mAdState == AD_PauState_Skipped || mAdState == AD_PauState_Finished) {
            pausePlayback();
        }
        mPaused = true;
    }

    /**
     * 跳转到指定的位置播放,在播放过程中或者恢复播放时才有效.
     */
    public void seekTo(long millisecond) {
        Log.e("VideoViewShell", String.format("seekTo(%d)", millisecond));
        if (mAdState == AD_PreState_Skipped ||
                mAdState == AD_PreState_Finished ||
                mAdState == AD_PauState_Skipped ||
                mAdState == AD_PauState_Finished) {
            long duration = mVideoView.getDuration();
            // Targets within the last 2 s are pulled back; for example, 59500 in a 60000 ms video
            // becomes 58000. Durations of 2000 ms or less are not clamped.
            if (duration > 2000 && millisecond >= duration - 2000) {
                // 不跳到最后2秒之内
                millisecond = duration - 2000;
            }

            // Before the video has started, the seek is not sent to the player but is still
            // reported to VodStats.
            if (!mNotStarted) {
                mVideoView.seekTo(millisecond);
            }

            if (!mIsLive) {
                VodStats.onSeek(millisecond, mContext);
            }
        }
    }

    /**
     * stop the video replay
     */
    public void stop() {
        System.out.println("ann resetPlayer");
        // 丢弃进行中的cdn检测结果
        if (null != mCdnTask) {
            // cancel(false) lets a running probe finish but keeps its onPostExecute from running,
            // so it cannot restart playback. mCdnChecking is cleared here because that callback
            // would have cleared it.
            mCdnTask.cancel(false);
        }
        mCdnChecking = false;
        // Removing every child drops ad views; only the CenterLayout holding the video is added
        // back.
        removeAllViews();
        LayoutParams params;
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mCenterLayout, params);

        System.out.println("");

        if (null != mPreAdController) {
            mPreAdController.destroy(); // 停止播放时的操作
            mPreAdController = null;
        }
        // Statistics are closed only for video that started after the ads; video loaded under a
        // pre-roll is stopped without reporting. In other cases, such as an unstarted video or the
        // None state, the player is not stopped here.
        if (!mNotStarted && (mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished || mAdState == AD_PauState_Skipped || mAdState == AD_PauState_Finished)) {
            stopVideo();
            resetPlayState();

            long playedTime = VideoTracker.stopPlayback();
            if (mIsLive) {
                LiveStats.onStop(playedTime, mBufferCount);
            } else {
                VodStats.onStop(playedTime, mBufferCount, mContext);
            }
            mBufferCount = 0;
        } else if (mAdState == AD_PreState_Preparing || mAdState == AD_PreState_Showing) {
            // 前贴片期间只加载未播放的视频, 停掉不上报
            stopVideo();
            resetPlayState();
        }

        mStopped = true;
    }

    /**
     * reset the replay enviroment.
     */
    public void reset() {
        Log.e("VideoViewShell", "reset()");
        // stop() runs first, while mAdState still holds the old value it uses to choose its stop
        // path.
        stop();

        // None makes any URL callback still in flight drop its result.
        mAdState = AD_PreState_None;
        mStopped = true;
        mPlayUrl = "";
        mVideorates = null;
        mCdnList = null;
        mHeaders = null;
        mErrorCode = 0;
        mVideorateIndex = 0;

        mStartPosition = 0;

        mLiveUrl = "";
        mLiveChannel = "";
        mLiveExtra = "";
        mLivePlayback = false;

        mVideoUrlKey = "";
        mVideoParam = "";

        mTrackUrl = "";
        mTrackExtra = "";
        mAdTrackList1 = null;
        mAdTrackList2 = null;
        mAdTrackList3 = null;

        mLastState = "";
        mPrepareDone = false;

        // Removes every pending message, including the delayed 9 and 10.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.e("VideoViewShell", "release()");

        // reset() runs while mContext and the ad controllers are still set. Afterwards,
        // reportSdkError returns early because mContext is null.
        reset();

        if (null != mPlayerListener) {
            mPlayerListener = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }

        if (mAdView != null) {
            mAdView = null;
        }
        if (mPreAdController != null) {
            mPreAdController.destroy();
            mPreAdController = null;
        }
        if (mPausingAdController != null) {
            mPausingAdController.destroy();
            mPausingAdController = null;
        }
    }

    /**
     * 获取MP4清晰度
     */
    public List<VideorateInfo> getAvailableVideorates() {
        List<VideorateInfo> list = new ArrayList<VideorateInfo>();
        // The list is empty for live, before preparation or without a bitrate list. Each index
        // matches what SetVideorate accepts.
        if (mIsLive || !mPrepared || null == mVideorates) {
            return list;
        }
        for (int i = 0; i < mVideorates.size(); ++i) {
            VideorateInfo info = new VideorateInfo();
            info.index = i;
            info.bitrate = mVideorates.get(i).bitrate;
            info.name = mVideorates.get(i).name;
            list.add(info);
        }
        return list;
    }

    /**
     * 获得当前MP4清晰度
     */
    public VideorateInfo getCurrentVideorate() {
        VideorateInfo info = null;
        // Returns null for live, without a list, or when the stored index is beyond the list.
        if (!mIsLive && null != mVideorates) {
            if (mVideorateIndex < mVideorates.size()) {
                info = new VideorateInfo();
                info.index = mVideorateIndex;
                info.bitrate = mVideorates.get(mVideorateIndex).bitrate;
                info.name = mVideorates.get(mVideorateIndex).name;
            }
        }
        return info;
    }

    /**
     * Returns the duration of the file.
     *
     * @return the duration in milliseconds, if the video is not prepared, 1 is returned.
     */
    public long getDuration() {
        if (mPrepared) {
            return mVideoView.getDuration();
        } else {
            return 1;
        }
    }

    /**
     * 获取视频的宽度<br>
     * <span style="color:red"> 在onPrepared或者播放状态下调用为有效 </span>
     */
    public int getVideoWidth() {
        if (mPrepared) {
            return mVideoView.getVideoWidth();
        } else {
            return 0;
        }
    }

    /**
     * 获取视频的高度<br>
     * <span style="color:red"> 在onPrepared或者播放状态下调用为有效 </span>
     */
    public int getVideoHeight() {
        if (mPrepared) {
            return mVideoView.getVideoHeight();
        } else {
            return 0;
        }
    }

    /**
     * 得到当前位置, 0 if the video is not prepared
     */
    public long getCurrentPosition() {
        if (mPrepared) {
            return mVideoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 得到广告的状态.
     */
    public int GetAdState() {
        return mAdState;
    }

    /**
     * Returns true, if the ad is still showing. or waiting to show.
     */
    public boolean IsShowAd() {
        // Requesting (1) and the finished or skipped states do not count as showing.
        return mAdState == AD_PreState_Preparing ||
                mAdState == AD_PreState_Showing ||
                mAdState == AD_PauState_Showing;
    }

    /**
     * Returns true, if the video player has sotopped.
     */
    public boolean IsStop() {
        return mStopped;
    }

    /**
     * Returns true, if the video player is playing something.
     */
    public boolean IsPlaying() {
        // All three conditions must hold, so a view that was stopped or never started reports
        // false without asking the player.
        return !mNotStarted && !mStopped && mVideoView.isPlaying();
    }

    /**
     * Returns true, if the video player is paused.
     */
    public boolean IsPaused() {
        return mPaused;
    }

    /**
     * Returns true, if the video is already prepared.
     */
    public boolean IsPrepared() {
        return mPrepared;
    }

    /**
     * 设置是否启用广告倒计时回调
     */
    public void SetAdCountDownCallbackEnable(boolean enable) {
        mAdCountDownEnabled = enable;
    }

    /**
     * 设置视频的布局方式
     */
    public void SetVideoLayout(int layoutMode/*= 1*/, float layoutScale/*= 0.0f*/) {
        mLayoutMode = layoutMode;
        mLayoutScale = layoutScale;
        // Only stores the mode and scale and posts message 10, the message also posted after
        // preparation and resize to refresh the layout.
        mHandler.sendEmptyMessage(10);
    }

    /**
     * 设置视频的清晰度
     */
    public void SetVideorate(int videorateIndex) {
        if (!mIsLive && videorateIndex != mVideorateIndex) {
            // Switches at once only after the ads, once prepared and with a non-empty list.
            // Otherwise the index is only stored, for LoadUrlCallback to use when the list
            // arrives.
            if ((mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished) && mPrepared && null != mVideorates && mVideorates.size() > 0) {
                if (videorateIndex >= mVideorates.size()) {
                    // Out-of-range indexes are clamped; for example, 5 with three entries becomes
                    // 2.
                    videorateIndex = mVideorates.size() - 1;
                }

                mVideorateIndex = videorateIndex;
                int bitrate = mVideorates.get(mVideorateIndex).bitrate;
                String url = mVideorates.get(mVideorateIndex).url;
                // The position is read before resetPlayState, because getCurrentPosition returns 0
                // once mPrepared is false.
                long pos = getCurrentPosition();
                stopVideo();
                resetPlayState();
                checkCdnAndPlay(url, pos);
                VodStats.onSwitchBitrate(bitrate);
            } else {
                mVideorateIndex = videorateIndex;
            }
        }
    }

    // ### 私有函数

    void startVideoPlayback(String url, boolean loadOnly) {

        // mNotStarted is cleared before the player is touched, so from here pause and seek act on
        // the player. With loadOnly, the URI is set but start is not called.
        mNotStarted = false;
        mCompleted = false;

        mVideoView.getView().setVisibility(VISIBLE);


        mVideoView.setVideoURI(Uri.parse(url), mHeaders, mStartPosition);
        if (!loadOnly) {
            // 开始播放即通知缓冲开始
            if (!mBuffering) {
                // Buffering is reported at once. The info listener reports the matching end only
                // once the pre-roll is finished or skipped.
                mBuffering = true;
                if (null != mPlayerListener) {
                    mPlayerListener.onBufferStart();
                }
            }
            mVideoView.start();
        }
    }

    private void pausePlayback() {
        if (!mNotStarted) {
            mVideoView.pause();
        }
        mPaused = true;
        // Removes the pending message 9; play2 and the prepared path post it again.
        mHandler.removeMessages(9);
    }

    private void stopVideo() {
        mHandler.removeMessages(9);
        mVideoView.stopPlayback();
    }

    final void resetPlayState() {
        // Returns the flags to their pre-start values but keeps mBufferCount, mPlayUrl and
        // mStartPosition, so callers can still report or reuse them.
        mPrepared = false;
        mPaused = false;
        mNotStarted = true;
        mBuffering = false;
        mPendingResume = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mDuration = 0;
    }

    public String getUA(Context cx) {
        String userAgent = "";
        try {
            // Builds a throwaway WebView only to read its default user agent; any exception gives
            // an empty string.
            WebView webView = new WebView(cx);
            webView.layout(0, 0, 0, 0);
            WebSettings settings = webView.getSettings();
            userAgent = settings.getUserAgentString();
        } catch (Exception e) {
            userAgent = "";
        }
        return userAgent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        if (null != mVideoView) {
            mVideoView.setContainerSize(w, h);
        }

        // The layout refresh is posted 100 ms later rather than done inside the size callback.
        mHandler.sendEmptyMessageDelayed(10, 100);

        // 设置广告的尺寸
        if (null != mPreAdController && null != mAdView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = w;
            params.height = h;
            mAdView.setLayoutParams(params);
            mPreAdController.resize(w, h);
        }
    }


    /**
     * 解析广告位ID列表
     */
    static Map<String, String> parseAdIds(String adIds) {
        Map<String, String> adMap = new HashMap<String, String>();
        // Keys are added only after both objects are found. A JSON error leaves an empty or
        // partial map, and requestPreAdIds treats an empty map as having no IDs.
        try {
            JSONObject json = new JSONObject(adIds);
            JSONObject data = json.getJSONObject("data");
            JSONObject preRollAds = data
                    .getJSONObject(AdKeys.PRE_ROLL);
            JSONObject pauseAds = data
                    .getJSONObject(AdKeys.PAUSE);

            adMap.put(AdKeys.PRE_ROLL,
                    preRollAds.getString(""));

            adMap.put(AdKeys.PAUSE,
                    pauseAds.getString(""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adMap;
    }

    /**
     * 返回版本号（不带点,方便比较大小）
     */
    public static long getVersionCode() {

        String verName = SdkConstants.SDK_VERSION;
        // Removes every dot and parses what remains; any other non-digit makes parseInt throw
        // NumberFormatException.
        verName = verName.replace(".", "");
        return Integer.parseInt(verName);
    }

    /**
     * 返回渠道名称
     */
    public static String getChannel() {
        return SdkInfo.getChannel();
    }

    /**
     * 暂停前贴片
     */
    public void pausePreAd() {
        // Without a pre-roll controller nothing happens, and mPreAdPlaying keeps its value.
        if (null != mPreAdController) {   // 贴片暂停时的操作

            mPreAdController.pause();
            mPreAdPlaying = false;
        }
    }

    /**
     * 恢复前贴片
     */
    public void startPreAd() {
        if (null != mPreAdController) {

            mPreAdController.resume();
            mPreAdPlaying = true;
        }
    }

    /**
     * 请求广告位ID，已有则直接展示前贴片
     */
    void requestPreAdIds() {
        mAdState = AD_PreState_Preparing;
        // Cached IDs skip the network. Otherwise AdIdListTask fetches them and posts the same
        // message 4 on success.
        if (AdIdStore.adIds != null && AdIdStore.adIds.size() > 0) {
            mHandler.sendEmptyMessage(4);
            return;
        }
        new AdIdListTask(this).execute();
    }

    /**
     * 创建并请求前贴片广告
     */
    void showPreAd() {
        // Without IDs, the pre-roll is ended through onAdStopped, which marks it finished and
        // posts message 6. The loader is stored before request() so pausePreAd, startPreAd, resize
        // and stop can reach it.
        if (AdIdStore.adIds != null && AdIdStore.adIds.size() > 0) {
            String token = SdkInfo.getToken();
            String adId = AdIdStore.adIds.get(AdKeys.PRE_ROLL);
            PreRollAdLoader loader = new PreRollAdLoader(mActivity, adId, token);
            loader.initView();
            loader.initPlayer();
            loader.setExtra("");
            loader.setListener(mPreAdListener);
            mPreAdController = loader;
            mPreAdController.request();
            return;
        }
        mPreAdListener.onAdStopped();
    }

    /**
     * 创建并请求暂停广告
     */
    void showPausingAd() {
        // The state moves to pause-ad showing before the request. Without IDs, onAdClosed moves it
        // straight to finished and tells the listener the ad is hidden.
        mAdState = AD_PauState_Showing;
        if (AdIdStore.adIds != null && AdIdStore.adIds.size() > 0) {
            String token = SdkInfo.getToken();
            String adId = AdIdStore.adIds.get(AdKeys.PAUSE);
            PauseAdLoader loader = new PauseAdLoader(mActivity, adId, token);
            loader.setExtra("");
            loader.setListener(mPausingAdListener);
            loader.setStateListener(mAdListener);
            mPausingAdController = loader;
            mPausingAdController.request();
            return;
        }
        mPausingAdListener.onAdClosed();
    }

    /**
     * 取消前贴片广告
     */
    void cancelPreAd() {
        if (mPlayerListener != null) {
            mPlayerListener.onAdCancel();
        }
        // Skipped lets play2 start the video without waiting for the pre-roll.
        mAdState = AD_PreState_Skipped;
    }

    /**
     * 获取直播或点播的播放地址
     */
    void loadPlayUrl() {
        // Each branch opens a tracking session named after the source and asks LoginManager for
        // the URL. A false return means the request was not made, so the error is reported at
        // once; later outcomes arrive in the callback classes.
        if (mIsLive) {
            VideoTracker.startSession(String.format("AcmePlayerSDK_live_%s", mLiveUrl));
            if (mLivePlayback) {
                Log.e("VideoViewShell", String.format("sdk_task_load_live_playback_url(%s,%s,%s)", mLiveUrl, mLiveChannel, mLiveExtra));
                if (!LoginManager.getInstance().loadLivePlaybackUrl(mLiveUrl, mLiveChannel, mLiveExtra, new LivePlaybackUrlCallback(this))) {
                    reportSdkError();
                }
                return;
            }
            Log.e("VideoViewShell", String.format("sdk_task_load_live_url(%s)", mLiveUrl));
            if (!LoginManager.getInstance().loadLiveUrl(mLiveUrl, new LiveUrlCallback(this))) {
                reportSdkError();
            }
            return;
        }
        VideoTracker.startSession(String.format("AcmePlayerSDK_%s_%s", mVideoUrlKey, mVideoParam));
        Log.e("VideoViewShell", String.format("sdk_task_load_url(%s,%s)", mVideoUrlKey, mVideoParam));
        if (!LoginManager.getInstance().loadVodUrl(mVideoUrlKey, mVideoParam, new LoadUrlCallback(this))) {
            mVideorates = null;
            reportSdkError();
        }
    }

    /**
     * 播放进度检测，长时间无进度则按超时报错
     */
    void checkPlayProgress() {
        // Runs only while the main video plays after the ads. The stall clock restarts whenever
        // the position moves, so for example a video stuck at 30000 since time t errors at the
        // first check after t plus 120000. reportPlayError stops the video, so later checks fail
        // the isPlaying test.
        if ((mAdState == AD_PreState_Skipped || mAdState == AD_PreState_Finished) && mPrepared && mVideoView.isPlaying()) {
            long position = mVideoView.getCurrentPosition();
            VideoTracker.updateProgress(position);
            long now = System.currentTimeMillis();
            if (mLastPosition != position) {
                mLastPosition = position;
                mLastProgressTime = now;
            }
            if (now - mLastProgressTime > LOAD_TIMEOUT_MS) {
                Log.e("VideoViewShell", "buffering timeout: " + (now - mLastProgressTime) + "");
                reportPlayError(-4001, 0);
            }
        }
    }
}
