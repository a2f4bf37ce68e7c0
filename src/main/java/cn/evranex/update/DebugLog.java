package cn.evranex.update;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class DebugLog {

    public static void log(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }
}
