/*
 * Shows a short Crouton banner on an activity, with the CONFIRM style for success and ALERT for
 * failure; the last three helpers pick a fixed string resource.
 */
package link.general.utils;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;

/**
 * Short messages shown at the top of a screen (Crouton): green for success, red for failure.
 */
public class CroutonUtils {

    public static void showMsgSuccess(Activity activity, String message) {
        if (activity != null) {
            // A null activity shows nothing and raises no error.
            Crouton.makeText(activity, message, Style.CONFIRM).show();
        }
    }

    public static void showMsgFailure(Activity activity, String message) {
        if (activity != null) {
            Crouton.makeText(activity, message, Style.ALERT).show();
        }
    }

    public static void showSaved(Activity activity) {
        if (activity != null) {
            // The check is needed here as well, because getString would fail on a null activity
            // before showMsgSuccess could skip it.
            showMsgSuccess(activity, activity.getString(R.string.crouton_saved));
        }
    }

    public static void showDeleted(Activity activity) {
        if (activity != null) {
            showMsgSuccess(activity, activity.getString(R.string.application_alert_deleted));
        }
    }

    public static void showError(Activity activity) {
        if (activity != null) {
            showMsgFailure(activity, activity.getString(R.string.error_smth));
        }
    }
}
