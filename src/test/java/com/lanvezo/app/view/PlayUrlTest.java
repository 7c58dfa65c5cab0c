/*
 * Checks init and the three play-url lookups through the shell against the local BackendServer.
 * setUp builds a Play, so init has completed, and clears its events. Each test then checks the
 * token, the report URL, the source path the shadow player was given, or the listener error.
 * Listener errors arrive as onError[code, extra], while shell.mErrorCode holds a separate value
 * that some tests also assert.
 */
package com.lanvezo.app.view;

import static org.junit.Assert.*;

import com.lanvezo.app.info.SdkInfo;
import com.lanvezo.app.report.ReportConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.TestBackend;

/** Init and the three play-url lookups, through VideoViewShell and the real LoginManager against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlTest {
    private Play p;

    @Before
    public void setUp() throws Exception {
        p = new Play();
        p.events.clear();
    }

    @Test
    public void initLogsInKeepsTokenAndReportsInitState() throws Exception {
        String first = SdkInfo.getToken();
        // A second init logs in again, so the token changes and starts with "tok-".
        p = new Play();
        assertTrue(VideoViewShell.IsInitializedComplete());
        assertTrue(SdkInfo.getToken().startsWith("tok-"));
        assertNotEquals(first, SdkInfo.getToken());
        assertEquals(p.server.base + "/report/stats", ReportConfig.reportUrl);
        String state = "POST /state?token=" + SdkInfo.getToken();
        // The INIT state post is sent asynchronously, so the test waits for it.
        TestBackend.waitFor(() -> !p.server.received(state).isEmpty());
        assertTrue(p.server.received(state).get(0).contains("action=INIT"));
    }

    @Test
    public void initFailsWhenServerIsDown() {
        // Nothing listens on port 1, so init is expected to fail.
        SdkInfo.server = "http://127.0.0.1:1";
        VideoViewShell.sInitialized = false;
        VideoViewShell.InitShellApplicationContext(RuntimeEnvironment.getApplication(),
                p.proxy(InitShellApplicationContextListener.class));
        p.await("onInitFailed");
        assertFalse(VideoViewShell.IsInitializedComplete());
    }

    @Test
    public void everyStartBeforeInitReportsNotInitialized() {
        // With the flag cleared after init, all three start variants report onError[1001, 0] at
        // once, which is why no wait is needed.
        VideoViewShell.sInitialized = false;
        p.shell.StartPlay("movie1", "");
        p.shell.StartPlayLive("cctv1");
        p.shell.StartPlayLive("cctv1", "20240101", "m1");
        assertEquals(Collections.nCopies(3, "onError[1001, 0]"), p.events);
    }

    @Test
    public void vodKeyFindsItsRatesAndPlaysTheChosenOne() {
        // Index 5 is beyond the two rates found, and the shell is expected to play the 800 variant
        // with the index set to 1.
        p.shell.mVideorateIndex = 5;
        p.start("movie1");
        assertEquals("/media/movie1_800.mp4", p.source());
        assertEquals(2, p.shell.mVideorates.size());
        assertEquals("HD", p.shell.mVideorates.get(1).name);
        assertEquals(1, p.shell.mVideorateIndex);
    }

    @Test
    public void unknownVodKeyReportsSdkCallFailed() {
        p.shell.StartPlay("nosuchvideo", "p", 0, false);
        p.await("onError[2001, 0]");
        // The listener gets 2001 while the shell keeps -1001 as its own error code.
        assertEquals(-1001, (int) p.shell.mErrorCode);
    }

    @Test
    public void liveUrlIsLookedUpAndUnknownOneFails() {
        p.shell.StartPlayLive("cctv1");
        p.await(Play.PREPARED);
        assertEquals("/media/live_cctv1.m3u8", p.source());
        p.shell.StartPlayLive("nosuchchannel");
        p.await("onError[2001, 0]");
    }

    @Test
    public void playbackUrlIsTheEntryForChannelPrefixAndExtra() {
        p.shell.StartPlayLive("cctv1", "20240101", "m1");
        p.await(Play.PREPARED);
        assertEquals("/media/playback_cctv1_0101.m3u8", p.source());
        // Only the "m1" extra has an entry, so "m2" fails and leaves -1003 in mErrorCode.
        p.shell.StartPlayLive("cctv1", "20240101", "m2");
        p.await("onError[2001, 0]");
        assertEquals(-1003, (int) p.shell.mErrorCode);
    }
}
