/*
 * Exercises playback on the shell with the shadow player: sources, play and pause states,
 * positions, rate switches, layout sizes, errors, playlist parsing and static info. Each test
 * builds its own Play, starts a key or URL, advances the main looper with idle, and checks the
 * shell and the listener events.
 */
package com.lanvezo.app.view;

import static com.lanvezo.app.view.Play.PREPARED;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Test
    public void hlsPlaysLowestVariantToEnd() throws Exception {
        Play p = new Play();
        // series2 resolves to an HLS master, and the lowest variant, 600, is played.
        p.start("series2");
        p.idle(3000);
        assertEquals("/media/series2_600.m3u8", p.source());
        assertTrue(p.shell.IsPrepared() && p.shell.IsPlaying());
        assertEquals("10000 3000", p.shell.getDuration() + " " + p.shell.getCurrentPosition());
        // 3000 + 7000 reaches the 10000 ms end, so onCompletion is the last event.
        p.idle(7000);
        assertEquals(Arrays.asList("onBufferStart", PREPARED, "onBufferEnd", "onCompletion"), p.events);
    }

    @Test
    public void urlAndRestartAtPosition() throws Exception {
        Play p = new Play();
        p.shell.StartPlay(p.server.base + "/media/movie1_800.mp4", Map.of("Referer", "app"));
        p.await(PREPARED);
        assertEquals("/media/movie1_800.mp4", p.source());
        assertTrue(p.shell.IsPlaying());
        p.shell.stop();
        // Restarting at 4000 and idling 1000 ms gives a position of 5000.
        p.shell.RestartPlay(4000);
        p.idle(1000);
        assertEquals(5000, p.shell.getCurrentPosition());
        assertTrue(p.shell.IsPlaying() && !p.shell.IsStop());
    }

    @Test
    public void stopDuringTheCdnCheckKeepsThePlayerStopped() throws Exception {
        Play p = new Play();
        p.shell.StartPlay("movie1", "", 0, false);
        // stop is issued while the CDN check is still running.
        TestBackend.waitFor(() -> p.shell.mCdnChecking);
        p.shell.stop();
        // The media GET marks the check request; the 500 ms real sleep and the idle let its late
        // completion run, and the player must still not be prepared.
        TestBackend.waitFor(() -> !p.server.received("GET /media/movie1_400.mp4").isEmpty());
        Thread.sleep(500);
        p.idle(1000);
        assertFalse(p.shell.IsPrepared());
        // The same shell can still start normally afterwards.
        p.start("movie1");
    }

    @Test
    public void controlsKeepStatesTrue() throws Exception {
        Play p = new Play();
        var s = p.shell;
        p.start("movie1");
        // A start without pre-roll leaves the ad state at AD_PreState_Skipped.
        assertEquals(VideoViewShell.AD_PreState_Skipped, s.GetAdState());
        assertFalse(s.IsShowAd() || s.IsPaused() || s.IsStop());
        s.pause();
        p.idle(1000);
        // The pause comes right after prepare, so the position stays 0 through the idle.
        assertTrue(s.IsPaused() && !s.IsPlaying() && s.getCurrentPosition() == 0);
        s.play();
        assertTrue(!s.IsPaused() && s.IsPlaying());
        s.onPause();
        assertTrue(s.IsPaused() && !s.IsPlaying());
        s.onResume();
        assertTrue(p.events.contains("onPaused"));
        s.play();
        s.seekTo(9999);
        p.await("onSeekComplete");
        // The seek to 9999 is expected to settle at 8000.
        assertEquals(8000, s.getCurrentPosition());
        s.stop();
        assertTrue(s.IsStop() && !s.IsPlaying() && !s.IsPrepared());
        s.reset();
        // reset returns the ad state to AD_PreState_None.
        assertEquals(VideoViewShell.AD_PreState_None, s.GetAdState());
        s.release();
        assertTrue(s.IsStop() && !s.IsShowAd() && s.mPlayerListener == null);
    }

    @Test
    public void rateSwitchKeepsPosition() throws Exception {
        Play p = new Play();
        p.start("movie1");
        p.idle(2000);
        assertEquals(2, p.shell.getAvailableVideorates().size());
        assertEquals(400, p.shell.getCurrentVideorate().bitrate);
        p.events.clear();
        // Clearing events first lets await match the prepare of the new rate, which resumes at the
        // 2000 ms reached before.
        p.shell.SetVideorate(1);
        p.await(PREPARED);
        assertEquals("/media/movie1_800.mp4", p.source());
        assertEquals(800, p.shell.getCurrentVideorate().bitrate);
        assertEquals(2000, p.shell.getCurrentPosition());
    }

    @Test
    public void layoutModesSizeVideo() throws Exception {
        Play p = new Play();
        p.start("movie1");
        var lp = p.shell.mVideoView.getView().getLayoutParams();
        String sizes = "";
        for (float[] mode : new float[][]{{1, 0}, {2, 0}, {3, 0}, {1, .5f}}) {
            p.shell.SetVideoLayout((int) mode[0], mode[1]);
            // Runs the posted layout work before the same LayoutParams object is read.
            p.idle(0);
            sizes += lp.width + "x" + lp.height + " ";
        }
        p.shell.onSizeChanged(400, 600, 1000, 500);
        p.idle(100);
        // On 1000x500 with a 320x240 video, mode 1 fits to 666x500 (320*500/240, truncated) and
        // mode 2 fills 1000x500. Mode 3 scales by width to 1000x750 (1000*240/320), and the scale
        // .5 halves the fit to 333x250. At 400x600 the fit is 400x300, halved to 200x150.
        assertEquals("666x500 1000x500 1000x750 333x250 200x150", sizes + lp.width + "x" + lp.height);
    }

    @Test
    public void errorsReachListener() throws Exception {
        Play p = new Play();
        p.start("movie1");
        // A player error reaches the listener as onError[2002, 1] and leaves the shell neither
        // prepared nor playing.
        p.player.invokeErrorListener(1, -1004);
        assertTrue(p.events.contains("onError[2002, 1]"));
        assertFalse(p.shell.IsPrepared() || p.shell.IsPlaying());
        p.shell.StartPlay("broken3", "", 0, false);
        p.await("onError[2001, 0]");
        // Playback stalls from 1000 ms for 9000 ms, so progress stops during the idle.
        p.stall(1000, 9000);
        p.start("movie1");
        p.idle(3000);
        // Moving the last progress time back 120000 ms makes the next idle report onError[2002,
        // -4001].
        p.shell.mLastProgressTime -= 120000;
        p.idle(1000);
        assertTrue(p.events.contains("onError[2002, -4001]"));
    }

    @Test
    public void playlistParserCases() {
        Playlist m = PlaylistParser.parse(new ByteArrayInputStream(("#EXTM3U\n#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=1,BANDWIDTH=9\n"
                + "a/b.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=5\nhttp://c/d\n").getBytes()), "http://h/p/m.m3u8");
        assertEquals("MASTER 9 http://h/p/a/b.m3u8 5 http://c/d", m.type + " " + m.variants.get(0).bandwidth + " "
                + m.variants.get(0).url + " " + m.variants.get(1).bandwidth + " " + m.variants.get(1).url);
        // A body with segments and no stream entries parses as MEDIA.
        assertEquals(PlaylistType.MEDIA, PlaylistParser.parse(new ByteArrayInputStream("#EXTINF:10,\nseg0.ts".getBytes()), "http://h/").type);
    }

    @Test
    public void versionChannelUa() {
        assertEquals(312, VideoViewShell.getVersionCode());
        assertEquals("", VideoViewShell.getChannel());
        var app = RuntimeEnvironment.getApplication();
        assertFalse(new VideoViewShell(app).getUA(app).isEmpty());
    }
}
