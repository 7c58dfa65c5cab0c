/*
 * Drives the example activity under Robolectric against a local backend, moving the paused main
 * looper's clock by hand between steps. Each step waits on a string in ExampleActivity's log or on
 * the shell's state before acting, so the steps stay in order: pre-roll, main video, pause ad, a
 * 30 s absence, then upload and stop.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.lanvezo.app.view.VideoViewShell;
import com.lorvatec.monitor.LorvatecMonitorAgent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;
import standin.TestBackend;

/**
 * The host's part for the example, run with `mvn -B test -Dtest=ExampleRun`: starts the backend stand-in,
 * points the SDKs at it, makes media playable and drives ExampleActivity under Robolectric through the
 * pre-roll, some seconds of the video, the pause ad, the activity's pause and resume, and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        BackendServer server = TestBackend.start();
        // setup() takes the activity through create, start and resume, so onCreate has already
        // wired the shell and started its init.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        VideoViewShell shell = activity.shell;
        TestBackend.waitFor(() -> ExampleActivity.log.contains("onAdBegin") && shell.IsPrepared());
        // Advances the main looper's clock by 3 s and runs every task that falls due, so the ad
        // plays for a while.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the device plays the ad to its end
        VideoView ad = (VideoView) ((ViewGroup) shell.getChildAt(shell.getChildCount() - 1)).getChildAt(0);
        // The lookup before this assumes the shell's last child is a ViewGroup whose first child
        // is the ad's VideoView; any other layout fails that cast.
        shadowOf(ad).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("playing: " + shell.IsPlaying() + " at " + shell.getCurrentPosition() + " ms");
        shell.pause();
        TestBackend.waitFor(() -> ExampleActivity.log.contains("onPausingAdShow true"));
        shell.play();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the user leaves the app for the monitor's 30 s session gap, then comes back: the ended session is uploaded
        controller.pause();
        // Both clocks move 30 s: the sleep moves real time, and idleMainLooper moves the looper's
        // clock and runs its due tasks.
        Thread.sleep(30000);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        controller.resume();
        // Waits until the backend has recorded at least one request matching POST / .
        TestBackend.waitFor(() -> !server.received("POST / ").isEmpty());
        shell.stop();
        LorvatecMonitorAgent.getInstance().onKillProcess();
        Thread.sleep(500);
        System.out.println("callbacks: " + ExampleActivity.log);
        System.out.println("the backend stand-in received:");
        synchronized (server.received) {
            server.received.forEach(request -> System.out.println("  " + request));
        }
    }
}
