/*
 * Hosts a video shell as the whole content view, wires it and a monitor agent into the activity
 * lifecycle, and starts playback only once the shell's application-context init reports success.
 * Every player and ad callback is appended to the shared static log and echoed to standard output,
 * so a driver can wait on exact strings such as onPausingAdShow true.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.lanvezo.app.view.InitShellApplicationContextListener;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lorvatec.monitor.LorvatecMonitorAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An app's player screen: inits the SDK, plays a video with its pre-roll, and logs every callback. */
public class ExampleActivity extends Activity implements InitShellApplicationContextListener, VideoViewListener {
    /**
     * Static and synchronized so a driver can poll it while callbacks add to it; entries are the
     * exact strings passed to log(), e.g. onAdCountDown(5) adds "onAdCountDown 5".
     */
    static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /**
     * Package-private so code in this package can drive the shell directly.
     */
    VideoViewShell shell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shell = new VideoViewShell(this);
        setContentView(shell);
        shell.initActivity(this);
        shell.setPlayerEventListner(this);
        shell.SetAdCountDownCallbackEnable(true);
        LorvatecMonitorAgent.getInstance().onCreate(this);
        LorvatecMonitorAgent.getInstance().initLorvatec(this, "example-app-key", "example-secret");
        // Runs last, after the shell is wired to this activity and its listener, because success
        // leads to onInitComplete, which calls StartPlay on the shell.
        VideoViewShell.InitShellApplicationContext(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shell.onResume();
        LorvatecMonitorAgent.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the shell and agent before super.onPause, the reverse of onResume, where super
        // runs first.
        shell.onPause();
        LorvatecMonitorAgent.getInstance().onPause();
        super.onPause();
    }

    private static void log(String event) {
        log.add(event);
        System.out.println("callback: " + event);
    }

    @Override
    public void onInitComplete() {
        log("onInitComplete");
        // Playback starts only here, so after onInitFailed nothing is played.
        shell.StartPlay("movie1", "", 0, true);
    }

    @Override
    public void onInitFailed() {
        log("onInitFailed");
    }

    @Override
    public void onPrepared(long duration, int width, int height) {
        log("onPrepared " + duration + " ms");
    }

    @Override
    public void onPaused() {
        log("onPaused");
    }

    @Override
    public void onBufferStart() {
        log("onBufferStart");
    }

    @Override
    public void onBufferEnd() {
        log("onBufferEnd");
    }

    @Override
    public void onSeekComplete() {
        log("onSeekComplete");
    }

    @Override
    public void onCompletion() {
        log("onCompletion");
    }

    @Override
    public void onError(int error, int what) {
        log("onError " + error + " " + what);
    }

    @Override
    public void onAdBegin() {
        log("onAdBegin");
    }

    @Override
    public void onAdEnd() {
        log("onAdEnd");
    }

    @Override
    public void onAdCancel() {
        log("onAdCancel");
    }

    @Override
    public void onAdCountDown(int seconds) {
        log("onAdCountDown " + seconds);
    }

    @Override
    public void onPausingAdShow(boolean show) {
        log("onPausingAdShow " + show);
    }

    @Override
    public void onPausingAdCloseButtonClick() {
        log("onPausingAdCloseButtonClick");
    }
}
