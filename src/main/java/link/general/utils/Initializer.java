package link.general.utils;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import link.general.TotalApp;

/**
 * Run when a screen comes to the front: tells crash reports which user, domain and screen they
 * come from.
 */
public class Initializer {

    public static void init(Activity activity) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(TotalApp.AID != null ? TotalApp.AID : "");
        crashlytics.setCustomKey("domain", TotalApp.getDomain());
        crashlytics.setCustomKey("acl", TotalApp.ACL != null ? TotalApp.ACL : "");
        crashlytics.setCustomKey("screen", activity.getClass().getSimpleName());
    }
}
