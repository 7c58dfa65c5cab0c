/*
 * Checks the stats reports the player posts while a Play's shell is driven through init, VOD, live
 * and error cases. session() waits until a request received after the Play's mark contains a
 * marker string. It then parses every POST /report/stats body, finds the newest one holding the
 * marker, and returns all records sharing its "session" value in arrival order. events() joins
 * their "event" names so a whole sequence is checked in one assert. Tests that change the static
 * ReportConfig URLs put reportUrl back before reading results.
 */
package com.lanvezo.app.stats;

import static com.lanvezo.app.view.Play.PREPARED;
import static org.junit.Assert.*;

import com.lanvezo.app.report.DeviceReporter;
import com.lanvezo.app.report.ReportConfig;
import com.lanvezo.app.tracker.VideoTracker;
import com.lanvezo.app.view.Play;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /** The records of the session of the latest record holding last. */
    static List<JSONObject> session(Play p, String last) throws Exception {
        // Skipping p.mark requests ignores reports from earlier Plays on the same server, so an
        // old marker cannot end the wait early.
        TestBackend.waitFor(() -> p.server.received("").stream().skip(p.mark).anyMatch(r -> r.contains(last)));
        List<JSONObject> all = new ArrayList<>();
        for (String r : p.server.received("POST /report/stats")) {
            // Everything before the first '{' is the request line text, so only the JSON body is
            // parsed.
            all.add(new JSONObject(r.substring(r.indexOf('{'))));
        }
        // reduce((x, y) -> y) keeps the last match, so when several sessions hold the marker the
        // newest wins; get() throws if no stats body contains it.
        Object session = all.stream().filter(o -> o.toString().contains(last)).reduce((x, y) -> y).get().get("session");
        // opt gives null for a record without a session key, and equals(null) is false, so such
        // records drop out.
        return all.stream().filter(o -> session.equals(o.opt("session"))).collect(Collectors.toList());
    }

    static String events(List<JSONObject> list) {
        // A record with no event adds an empty name, which shows up as a doubled space in the
        // joined string.
        return list.stream().map(o -> o.optString("event")).collect(Collectors.joining(" "));
    }

    @Test
    public void initReportsAndEmptyUrls() throws Exception {
        Play p = new Play();
        String url = ReportConfig.reportUrl;
        ReportConfig.deviceUrl = "";
        ReportConfig.reportUrl = "";
        // Reporting runs with both URLs empty, and the play's reportUrl points at port 1 until
        // after prepare, yet the assert below expects exactly these four posts in this order.
        DeviceReporter.report(RuntimeEnvironment.getApplication());
        p.shell.StartPlay("movie1", "", 0, false);
        ReportConfig.reportUrl = "http://127.0.0.1:1/down";
        p.await(PREPARED);
        ReportConfig.reportUrl = url;
        p.shell.stop();
        // Used only as a wait for the stop record to arrive.
        session(p, "\"stop\"");
        // Each report request is rewritten to "<kind> <event>"; for example, a stats post carrying
        // "event":"stop" becomes "stats stop".
        assertEquals("[device device, stats launch, stats usage, stats stop]", p.server.received("").stream().skip(p.mark)
                .filter(r -> r.startsWith("POST /report")).map(r -> r.replaceAll("POST /report/(\\w+) .*\"event\":\"(\\w+)\".*", "$1 $2")).collect(Collectors.toList()).toString());
    }

    @Test
    public void vodEventsInOrder() throws Exception {
        Play p = new Play();
        // Media made from now on stalls for 500 ms at 1000 ms, so idling 2000 ms gives the single
        // buffer underrun counted as bufferCount 1 on the stop record.
        p.stall(1000, 500);
        p.start("movie1");
        p.idle(2000);
        p.shell.pause();
        p.shell.play();
        p.shell.seekTo(3000);
        p.shell.SetVideorate(1);
        // Clearing events makes await wait for the prepare after the rate switch instead of
        // matching the first one.
        p.events.clear();
        p.await(PREPARED);
        p.shell.stop();
        var l = session(p, "\"stop\"");
        assertEquals("start load_bitrate prepared pause resume seek load_bitrate switch_bitrate prepared stop", events(l));
        // Indexes follow the event string above: 1 is the first load_bitrate, 5 is seek, 7 is the
        // second load_bitrate and 9 is stop.
        assertEquals(Arrays.asList(400, 3000, 800, 1, VideoTracker.getPlayedTime()).toString(), Arrays.asList(l.get(1).get("bitrate"),
                l.get(5).get("position"), l.get(7).get("bitrate"), l.get(9).get("bufferCount"), l.get(9).get("playedTime")).toString());
    }

    @Test
    public void liveEventsViaLiveStats() throws Exception {
        Play p = new Play();
        p.shell.StartPlayLive("cctv1", "20240101", "m1");
        p.await(PREPARED);
        assertEquals("/media/playback_cctv1_0101.m3u8", p.source());
        p.shell.pause();
        p.shell.play();
        p.shell.stop();
        var l = session(p, "\"stop\"");
        assertEquals("start prepared pause resume stop", events(l));
        // The first live record carries type "live" and the channel name as its url, not the media
        // path.
        assertEquals("live cctv1", l.get(0).get("type") + " " + l.get(0).get("url"));
    }

    @Test
    public void errorsReported() throws Exception {
        Play p = new Play();
        p.start("movie1");
        p.player.invokeErrorListener(1, -1004);
        // In the session holding play_error, index 3 is the record expected to carry the error
        // fields.
        var e = session(p, "play_error").get(3);
        String url = p.server.base + "/media/movie1_400.mp4";
        assertEquals(Arrays.asList(url, VideoTracker.getPlayedTime(), 0, 1, -1004, url, "200").toString(), Arrays.asList(e.get("url"),
                e.get("playedTime"), e.get("bufferCount"), e.get("what"), e.get("extra"), e.getJSONArray("cdnUrls").get(0),
                e.getJSONArray("cdnCodes").get(0)).toString());
        p.shell.StartPlay("nokey", "", 0, false);
        // A start with an unknown key is expected to post an sdk_error record whose code is -1001.
        assertEquals(-1001, session(p, "sdk_error").get(1).get("code"));
    }
}
