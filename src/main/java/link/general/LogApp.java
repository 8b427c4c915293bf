package link.general;

import android.util.Log;

import link.babysdays.BuildConfig;

/**
 * Debug logging that is written only in debug builds; release builds drop every call.
 */
public class LogApp {

    public static void debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
