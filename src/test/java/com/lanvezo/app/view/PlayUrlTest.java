package com.lanvezo.app.view;

import static org.junit.Assert.*;

import com.lanvezo.app.info.SdkInfo;
import com.lanvezo.app.report.ReportConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;
import standin.TestBackend;

/** Init and the three play-url lookups, through VideoViewShell and the real LoginManager against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlTest {
    private BackendServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private VideoViewShell shell;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        shell = new VideoViewShell(RuntimeEnvironment.getApplication());
        shell.setPlayerEventListner(recorder(events));
    }

    /** A listener that records each callback as "name[args]". */
    static VideoViewListener recorder(List<String> events) {
        return (VideoViewListener) Proxy.newProxyInstance(VideoViewListener.class.getClassLoader(),
                new Class<?>[]{VideoViewListener.class},
                (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
    }

    /** Inits the SDK from scratch and returns whether onInitComplete came. */
    static boolean init() {
        VideoViewShell.sInitialized = false;
        List<String> result = new ArrayList<>();
        VideoViewShell.InitShellApplicationContext(RuntimeEnvironment.getApplication(), new InitShellApplicationContextListener() {
            public void onInitComplete() {
                result.add("complete");
            }

            public void onInitFailed() {
                result.add("failed");
            }
        });
        TestBackend.waitFor(() -> !result.isEmpty());
        return result.get(0).equals("complete");
    }

    @Test
    public void initLogsInKeepsTokenAndReportsInitState() {
        String before = SdkInfo.getToken();
        assertTrue(init());
        assertTrue(VideoViewShell.IsInitializedComplete());
        assertTrue(SdkInfo.getToken().startsWith("tok-"));
        assertNotEquals(before, SdkInfo.getToken());
        assertEquals(server.base + "/report/stats", ReportConfig.reportUrl);
        TestBackend.waitFor(() -> !server.received("POST /state?token=" + SdkInfo.getToken()).isEmpty());
        assertTrue(server.received("POST /state?token=" + SdkInfo.getToken()).get(0).contains("action=INIT"));
    }

    @Test
    public void initFailsWhenServerIsDown() {
        SdkInfo.server = "http://127.0.0.1:1";
        assertFalse(init());
        assertFalse(VideoViewShell.IsInitializedComplete());
    }

    @Test
    public void everyStartBeforeInitReportsNotInitialized() {
        VideoViewShell.sInitialized = false;
        shell.StartPlay("movie1", "");
        shell.StartPlayLive("cctv1");
        shell.StartPlayLive("cctv1", "20240101", "m1");
        assertEquals(Collections.nCopies(3, "onError[1001, 0]"), events);
    }

    @Test
    public void vodKeyFindsItsRatesAndFetchesTheChosenOne() {
        assertTrue(init());
        shell.mVideorateIndex = 5;
        shell.StartPlay("movie1", "p", 0, false);
        TestBackend.waitFor(() -> !server.received("GET /media/movie1_800.mp4").isEmpty());
        assertEquals(2, shell.mVideorates.size());
        assertEquals("HD", shell.mVideorates.get(1).name);
        assertEquals(800, shell.mVideorates.get(1).bitrate);
        assertEquals(1, shell.mVideorateIndex);
        assertTrue(events.isEmpty());
    }

    @Test
    public void unknownVodKeyReportsSdkCallFailed() {
        assertTrue(init());
        shell.StartPlay("nosuchvideo", "p", 0, false);
        TestBackend.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onError[2001, 0]"), events);
        assertEquals(-1001, (int) shell.mErrorCode);
    }

    @Test
    public void liveUrlIsLookedUpAndUnknownOneFails() {
        assertTrue(init());
        shell.StartPlayLive("cctv1");
        TestBackend.waitFor(() -> !server.received("GET /media/live_cctv1.m3u8").isEmpty());
        shell.StartPlayLive("nosuchchannel");
        TestBackend.waitFor(() -> events.contains("onError[2001, 0]"));
    }

    @Test
    public void playbackUrlIsTheEntryForChannelPrefixAndExtra() {
        assertTrue(init());
        shell.StartPlayLive("cctv1", "20240101", "m1");
        TestBackend.waitFor(() -> !server.received("GET /media/playback_cctv1_0101.m3u8").isEmpty());
        shell.StartPlayLive("cctv1", "20240101", "m2");
        TestBackend.waitFor(() -> events.contains("onError[2001, 0]"));
        assertEquals(-1003, (int) shell.mErrorCode);
    }
}
