/*
 * Builds the common fixture for these tests: a freshly initialized SDK, a shell, and a list of
 * every listener call. The constructor starts the backend and notes how many requests it already
 * has. It hooks shadow player creation so the newest ShadowMediaPlayer is kept and reports
 * 320x240. It then clears the static init flags, inits through a proxied listener and blocks until
 * onInitComplete. Only then does it attach the player listener and give the shell a 1000x500 size.
 * Each call is logged as its method name plus Arrays.toString of its arguments, so tests compare
 * plain strings.
 */
package com.lanvezo.app.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.app.tracker.VideoTracker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;
import standin.TestBackend;

/** A fresh init of the SDK and a shell whose listener calls land in events, on a 10 s 320x240 media. */
public final class Play {
    /**
     * The size matches the 320x240 the create listener sets.
     */
    public static final String PREPARED = "onPrepared[10000, 320, 240]";
    public final List<String> events = new ArrayList<>();
    public final VideoViewShell shell = new VideoViewShell(RuntimeEnvironment.getApplication());
    public final BackendServer server;
    public final int mark; // requests received before this init
    public ShadowMediaPlayer player;

    public Play() throws Exception {
        server = TestBackend.start();
        mark = server.received.size();
        // Runs for every new media player, so player always refers to the one created last.
        ShadowMediaPlayer.setCreateListener((mp, s) -> {
            player = s;
            ReflectionHelpers.setField(s, "videoWidth", 320);
            ReflectionHelpers.setField(s, "videoHeight", 240);
        });
        // Both static flags are cleared so the shell and the tracker initialize again for this
        // Play.
        VideoViewShell.sInitialized = false;
        ReflectionHelpers.setStaticField(VideoTracker.class, "initialized", false);
        VideoViewShell.InitShellApplicationContext(RuntimeEnvironment.getApplication(), proxy(InitShellApplicationContextListener.class));
        // The init callbacks land in the same events list as the later player calls.
        TestBackend.waitFor(() -> events.contains("onInitComplete"));
        shell.setPlayerEventListner(proxy(VideoViewListener.class));
        shell.onSizeChanged(1000, 500, 0, 0);
    }

    <T> T proxy(Class<T> type) {
        // Calls without arguments log just the method name. The handler returns null for every
        // call.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> events.add(m.getName() + (a == null ? "" : Arrays.toString(a))) ? null : null));
    }

    /** From now on the media stops advancing for len ms at offset at. */
    public void stall(int at, int len) {
        // Applies to media created after this call; for example, stall(1000, 500) holds playback
        // at 1000 ms for 500 ms of a 10000 ms media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            info.scheduleBufferUnderrunAtOffset(at, len);
            return info;
        });
    }

    /** Clears events, starts the VOD key without pre-roll, waits until prepared. */
    public void start(String key) {
        events.clear();
        shell.StartPlay(key, "", 0, false);
        await(PREPARED);
    }

    public String source() {
        return player.getSourceUri().getPath();
    }

    public void await(String event) {
        TestBackend.waitFor(() -> events.contains(event));
    }

    public void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
