// Stand-in for the outside Msdk SDK that the player's view initialises; the real SDK can't be had.
// It keeps what it was given and logs it.
package msdk.lib;

import android.content.Context;
import android.util.Log;

public final class Msdk {
    public static String id;

    public static void init(Context context, String appId) {
        id = appId;
        Log.i("Msdk", "stand-in init, id=" + appId);
    }
}
