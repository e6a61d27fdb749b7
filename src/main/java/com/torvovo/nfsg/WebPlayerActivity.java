package com.torvovo.nfsg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.bugly.crashreport.CrashReport;

import layaair.game.Market.GameEngine;

/** The game's player screen: starts the game engine, whose script calls WebviewBind. */
public class WebPlayerActivity extends AppCompatActivity {

    GameEngine mPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebviewBind.mMainActivity = this;
        // Debug mode logs each report that Bugly records.
        CrashReport.initCrashReport(getApplicationContext(), getAppMetaDataString(this, "BUGLY_APPID", ""), true);

        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_option("gameUrl", getAppMetaDataString(this, "gameUrl", ""));
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());
    }

    /** The string that the application's manifest meta-data holds under key, else defaultValue. */
    public String getAppMetaDataString(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString(key);
            return value == null ? defaultValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
