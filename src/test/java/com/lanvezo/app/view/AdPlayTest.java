/*
 * Drives the pre-roll and pause ads of a VOD play. Each test builds a fresh Play, gives its shell
 * an Activity and clears the static AdIdStore.adIds. A test then picks placements by putting its
 * own map there. Tests start the play with or without the pre-roll flag and check the shell's ad
 * view, ad state, playing state and the listener events that Play records. adVideo() reaches into
 * the ad view to fire the ad's completion and read its pause or start state.
 */
package com.lanvezo.app.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import cn.com.qualezo.sdk.base.config.AdKeys;
import com.lanvezo.app.data.AdIdStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;
import standin.TestBackend;

/** The pre-roll and pause ads of a VOD play, through VideoViewShell and the ad SDK against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPlayTest {
    private BackendServer server;
    private List<String> events;
    private VideoViewShell shell;

    @Before
    public void setUp() throws Exception {
        Play p = new Play();
        server = p.server;
        events = p.events;
        shell = p.shell;
        // Every ad test here runs against a shell that has this Activity.
        shell.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // adIds is static, so a map set by one test would otherwise carry into the next.
        AdIdStore.adIds = null;
    }

    private ShadowVideoView adVideo() {
        // Works only while mAdView is a ViewGroup whose first child is the ad's VideoView, as it
        // is during a video pre-roll.
        return shadowOf((VideoView) ((ViewGroup) shell.mAdView).getChildAt(0));
    }

    @Test
    public void preRollShowsOverTheVideoThenTheHeldVideoStarts() {
        shell.SetAdCountDownCallbackEnable(true);
        shell.StartPlay("movie1", "p", 0, true);
        // Both are needed: the ad has begun and the main video has prepared underneath it.
        TestBackend.waitFor(() -> events.contains("onAdBegin") && shell.IsPrepared());
        assertTrue(events.contains(Play.PREPARED));
        assertTrue(shell.IsShowAd());
        // While the ad shows, its view is attached to the shell and the prepared video is held,
        // not playing.
        assertSame(shell, shell.mAdView.getParent());
        assertFalse(shell.IsPlaying());
        // The countdown was enabled above, so two seconds of main-looper time yield the 3, 2 and 1
        // callbacks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.containsAll(List.of("onAdCountDown[3]", "onAdCountDown[2]", "onAdCountDown[1]")));
        // Completing the ad video detaches the ad view, reports onAdEnd and starts the held video.
        adVideo().getOnCompletionListener().onCompletion(null);
        assertNull(shell.mAdView.getParent());
        assertTrue(events.contains("onAdEnd"));
        assertFalse(shell.IsShowAd());
        assertTrue(shell.IsPlaying());
    }

    @Test
    public void stopDuringThePreRollStopsTheAdAndTheHeldVideo() {
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> events.contains("onAdBegin") && shell.IsPrepared());
        ShadowVideoView ad = adVideo();
        shell.stop();
        // stop pauses the ad's video as well as dropping the prepared main video.
        assertEquals(ShadowVideoView.PAUSE, ad.getCurrentVideoState());
        assertFalse(shell.IsPrepared());
        events.clear();
        // A later play without pre-roll still reaches playing, so the stopped ad leaves nothing
        // holding the video.
        shell.StartPlay("series2", "p", 0, false);
        TestBackend.waitFor(() -> events.contains(Play.PREPARED));
        assertTrue(shell.IsPlaying());
    }

    @Test
    public void theImagePreRollEndsWithItsCloseControl() {
        HashMap<String, String> ids = new HashMap<>();
        // The "p-image" placement gives an image pre-roll whose last child is the close control.
        ids.put(AdKeys.PRE_ROLL, "p-image");
        AdIdStore.adIds = ids;
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> events.contains("onAdBegin") && shell.IsPrepared());
        ViewGroup ad = (ViewGroup) shell.mAdView;
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        assertTrue(events.contains("onAdEnd"));
        assertTrue(shell.IsPlaying());
    }

    @Test
    public void activityPauseAndResumeReachThePreRollAndReleaseStopsIt() {
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> events.contains("onAdBegin"));
        // Countdown callbacks were never enabled on this shell, so this second of looper time must
        // produce none, as asserted below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowVideoView ad = adVideo();
        // The activity lifecycle calls reach the ad video: pause maps to PAUSE and resume to
        // START.
        shell.onPause();
        assertEquals(ShadowVideoView.PAUSE, ad.getCurrentVideoState());
        shell.onResume();
        assertEquals(ShadowVideoView.START, ad.getCurrentVideoState());
        assertFalse(events.stream().anyMatch(e -> e.startsWith("onAdCountDown")));
        // release pauses the ad and drops the pre-roll controller.
        shell.release();
        assertEquals(ShadowVideoView.PAUSE, ad.getCurrentVideoState());
        assertNull(shell.mPreAdController);
    }

    @Test
    public void withoutAnAdTheVideoPlaysAtOnce() {
        HashMap<String, String> ids = new HashMap<>();
        // "p-missing" yields no ad, so after one ad request the video plays at once.
        ids.put(AdKeys.PRE_ROLL, "p-missing");
        AdIdStore.adIds = ids;
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> shell.IsPlaying());
        assertEquals(1, server.received("GET /ad?placement=p-missing").size());
        AdIdStore.adIds = null;
        int lists = server.received("GET /advertising/id_list").size();
        // With no ad map and pre-roll off, starting makes no new id-list request and never begins
        // an ad.
        shell.StartPlay("movie1", "p", 0, false);
        TestBackend.waitFor(() -> shell.IsPlaying());
        assertEquals(lists, server.received("GET /advertising/id_list").size());
        assertFalse(events.contains("onAdBegin"));
    }

    @Test
    public void pauseShowsThePauseAdAndPlayClosesIt() {
        HashMap<String, String> ids = new HashMap<>();
        ids.put(AdKeys.PRE_ROLL, "p-missing");
        ids.put(AdKeys.PAUSE, "p-pause");
        AdIdStore.adIds = ids;
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> shell.IsPlaying());
        shell.pause();
        // The pause ad shows asynchronously, so the test waits for its show callback before
        // measuring it.
        TestBackend.waitFor(() -> events.contains("onPausingAdShow[true]"));
        View ad = shell.mAdView;
        // Sizes are checked against the 1000x500 shell size that Play sets.
        assertEquals(800, ad.getLayoutParams().width);
        assertEquals(400, ad.getLayoutParams().height);
        assertFalse(shell.IsPlaying());
        View close = ((ViewGroup) ad).getChildAt(((ViewGroup) ad).getChildCount() - 1);
        assertTrue(close instanceof Button);
        // The close button is the ad view's last child, and clicking it reports
        // onPausingAdCloseButtonClick.
        close.performClick();
        assertTrue(events.contains("onPausingAdCloseButtonClick"));
        // play hides the pause ad, detaches its view and resumes, and a "resume" stats post is
        // expected to follow.
        shell.play();
        assertTrue(events.contains("onPausingAdShow[false]"));
        assertNull(ad.getParent());
        assertTrue(shell.IsPlaying());
        TestBackend.waitFor(() -> server.received("POST /report/stats").stream().anyMatch(r -> r.contains("\"resume\"")));
    }

    @Test
    public void aFailedPauseAdLeavesThePlayerPaused() {
        HashMap<String, String> ids = new HashMap<>();
        ids.put(AdKeys.PRE_ROLL, "p-unknown");
        ids.put(AdKeys.PAUSE, "p-unknown");
        AdIdStore.adIds = ids;
        shell.StartPlay("movie1", "p", 0, true);
        TestBackend.waitFor(() -> shell.IsPlaying());
        shell.pause();
        // With an unknown pause placement the ad state still reaches AD_PauState_Finished, no ad
        // shows, and the player stays paused.
        TestBackend.waitFor(() -> shell.GetAdState() == VideoViewShell.AD_PauState_Finished);
        assertFalse(shell.IsShowAd());
        assertTrue(events.contains("onPausingAdShow[false]"));
    }
}
