/*
 * Builds one button_tap event per call, with the tap's id name, text and screen, and logs it
 * through the view's own context.
 */
package link.general.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Button taps reported to Firebase Analytics, by the button's id name and its text.
 */
public class Analytics {

    public static void sendButtonTap(View view) {
        Bundle params = new Bundle();
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make this lookup throw, and then the raw id number is
                // sent instead.
                params.putString("button_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignore) {
                params.putString("button_id", String.valueOf(view.getId()));
            }
        }
        if (view instanceof TextView) {
            params.putString("button_text", String.valueOf(((TextView) view).getText()));
        }
        // The screen is the simple class name of the view's context.
        params.putString("screen", view.getContext().getClass().getSimpleName());
        FirebaseAnalytics.getInstance(view.getContext()).logEvent("button_tap", params);
    }
}
