package layaair.game.browser;

import android.util.Log;

/** Stand-in for the LayaAir runtime's script bridge, which is not rebuilt: it logs each script it is given. */
public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("LayaConch", "RunJS " + script);
    }
}
