package cn.evranex.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server's key/value settings, kept in shared preferences.
 */
final class ConfigStore {
    private static ConfigStore instance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences("AdConfigStore", Context.MODE_PRIVATE);
    }

    static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    final void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
