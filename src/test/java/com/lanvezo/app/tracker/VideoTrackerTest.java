/*
 * Checks the play record VideoTracker keeps in the "com.lanvezo.player.videotracker" preferences
 * under KEY. The record is one comma-separated line of six fields: key, start value, played time,
 * two counters and session id. Play writes it and stop clears it.
 */
package com.lanvezo.app.tracker;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.view.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTrackerTest {
    static final String KEY = "VideoTrackerInfo";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lanvezo.player.videotracker", Context.MODE_PRIVATE);
    }

    static String stored() {
        return prefs().getString(KEY, null);
    }

    @Test
    public void shellPlayStoresSession() throws Exception {
        // A leftover record is seeded so the next assert can show that building a Play removes it.
        prefs().edit().putString(KEY, "old,1,2,3,4,s").commit();
        Play p = new Play();
        assertNull(stored());
        p.start("movie1");
        // Real time passes here, and the played-time field is expected to be at least these 30 ms.
        Thread.sleep(30);
        p.idle(1000);
        String[] record = stored().split(",");
        // The first field is the key with a prefix and a trailing underscore; the record has six
        // fields.
        assertEquals("AcmePlayerSDK_movie1_ 6", record[0] + " " + record.length);
        int played = Integer.parseInt(record[2]);
        p.shell.stop();
        assertNull(stored());
        assertTrue(played >= 30 && VideoTracker.getPlayedTime() >= played);
    }

    @Test
    public void playedTimeRulesAndFormat() {
        // Clears the static flag so init runs again for this application.
        ReflectionHelpers.setStaticField(VideoTracker.class, "initialized", false);
        VideoTracker.init(RuntimeEnvironment.getApplication());
        VideoTracker.startSession("m");
        VideoTracker.beginPlayback(1000, 0);
        SessionInfo s = ReflectionHelpers.getStaticField(VideoTracker.class, "session");
        // Each gap moves the last tick back before updateProgress. 3000 + 3000 = 6000 is expected,
        // so the 6000 ms gap adds nothing.
        for (long gap : new long[]{3000, 6000, 3000}) {
            s.lastTickTime -= gap;
            VideoTracker.updateProgress(gap);
        }
        assertEquals(6000, s.playedTime, 50);
        assertEquals("m,1000," + s.playedTime + ",0,1," + s.sessionId, stored());
        s.lastTickTime -= 4000;
        // The stop adds the 4000 ms since the last tick: 6000 + 4000 = 10000.
        assertEquals(10000, VideoTracker.stopPlayback(), 100);
        // Records with five fields, a non-numeric third field, or two fields are left in place by
        // discardSession.
        for (String bad : new String[]{"m,1,2,3,4", "m,1,x,3,4,s", "m,1"}) {
            prefs().edit().putString(KEY, bad).commit();
            VideoTracker.discardSession();
            assertEquals(bad, stored());
        }
    }
}
