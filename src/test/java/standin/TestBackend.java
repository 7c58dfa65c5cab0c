package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import cn.com.qualezo.sdk.core.AdController;
import com.lanvezo.app.info.SdkInfo;
import com.lorvatec.monitor.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the backend stand-in once on its default port, trusts its certificate, points the SDKs' server settings
 * at it, makes every media source playable (10 s, prepared at once), and waits for async work.
 */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(10001);
            HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
        }
        SdkInfo.server = server.base;
        AdController.server = server.base;
        Arrays.fill(Config.hosts, "127.0.0.1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        return server;
    }

    /** Idles the main looper until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
