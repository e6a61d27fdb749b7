package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LayaAir game engine, which is not rebuilt: it takes its options, logs its start and
 * gives a plain placeholder view where the game would draw.
 */
public class GameEngine {
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private View view;

    public GameEngine(Context context) {
        this.context = context;
    }

    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    public void game_plugin_init(int downloadThreads) {
        Log.i("LayaConch", "start " + options + ", " + downloadThreads + " download threads");
        view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public View game_plugin_get_view() {
        return view;
    }
}
